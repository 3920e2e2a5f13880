package com.fenmevik.stafftrendy.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of every screen's view. Events go to the result listener (its controller); an adapter's
 * event goes on as the same fragment event, and the view's lifecycle is told to the controller.
 */
public class MyFragment extends Fragment implements OnAdapterEvent {
    private OnFragEvent resultListener;
    private Controller controller;

    /**
     * Returns this so it can be chained; it must be set before any event, or FragmentEvent throws.
     */
    public MyFragment setResultListener(OnFragEvent resultListener) {
        this.resultListener = resultListener;
        return this;
    }

    public void setController(Controller controller) {
        this.controller = controller;
    }

    public Controller getController() {
        return controller;
    }

    public void FragmentEvent(int code, int status, MVCData data) {
        // A null result listener throws NullPointerException here.
        resultListener.onFragEvent(code, status, data);
    }

    @Override
    public void onAdapterEvent(int code, int status, MVCData data) {
        FragmentEvent(code, status, data);
    }

    /**
     * True lets the controller close; a screen that handles back itself returns false.
     */
    public Boolean onBackPress() {
        return true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The controller must be set before the view is created; a null controller throws here and
        // in onResume and onStop.
        controller.onViewCreated();
    }

    @Override
    public void onResume() {
        super.onResume();
        controller.onFragmentResum();
    }

    @Override
    public void onStop() {
        super.onStop();
        controller.onFragmentStop();
    }
}

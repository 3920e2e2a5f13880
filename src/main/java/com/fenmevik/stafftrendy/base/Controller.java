/*
 * Base class for a screen controller that owns one fragment, reports screen views to analytics and
 * passes events between the fragment, the manager and a listener. ControllerManager calls start
 * with the activity. start asks the subclass for its fragment through setFragment, links that
 * fragment back to this controller, sends one screen view named after the subclass, calls run()
 * and marks the controller as running. onHide, close and onFragmentStop turn the run flag off, and
 * onFragmentResum turns it back on.
 */
package com.fenmevik.stafftrendy.base;

import android.app.Activity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenmevik.stafftrendy.AnalyticsTrackers;

public abstract class Controller implements OnFragEvent, OnResult, OnConEvent{
    private Activity activity;
    private MyFragment fragment;
    private OnConEvent conEventListener;
    private MVCData mvcData;
    Tracker tracker = null;
    /**
     * The guard checked by onResult; it stays false until start has finished.
     */
    private Boolean run = false;

    public Controller(){

    }
    public Controller(OnConEvent conEventListener){
        this.conEventListener = conEventListener;
    }

    //Events
    public void setConEventListener(OnConEvent conEventListener) {
        this.conEventListener = conEventListener;
    }

    /**
     * Called on each start. The returned fragment must not be null, because start calls methods on
     * it straight away.
     */
    public abstract MyFragment setFragment();

    //Getters
    public Activity getActivity() {
        return activity;
    }

    public String getString(int id){ return activity.getString(id);}

    public String getString(int id, int value){ return activity.getString(id, value);}

    public MyFragment getFragment(){
        return  fragment;
    }

    public void onFragmentStop(){
        run = false;
    }

    public void onFragmentResum(){
        run = true;
    }

    //Start controller
    void start(Activity activity) {
        // The activity is set first so that subclasses can use getActivity and getString inside
        // setFragment. The tracker is fetched before track, which needs it.
        this.activity = activity;
        this.fragment = setFragment();
        this.fragment.setResultListener(this);
        this.fragment.setController(this);

        // Get tracker.
        tracker = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);

        track();
        run();
        run = true;
    }

    /**
     * Tracks a screen view in the analytics app.
     */
    private void track() {
        tracker.setScreenName(this.getClass().getSimpleName());
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Tracks a custom event with the given category and action.
     *
     * @param category String the category being tracked.
     * @param action String the action that triggered the event.
     */
    public void trackEvent(String category, String action) {
        // start must have run first; until then the tracker is null.
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .build());
    }

    //Functions
    public void ControlerEvent(int code, int status, MVCData data) {
        // Needs a listener from the constructor or from setConEventListener; without one this
        // throws a NullPointerException.
        conEventListener.onConEvent(code, status, data);
    }

    public void onTask(ControllerTask task){}
    public void run() {}
    public void onViewCreated(){}
    public void resume(){}
    public void onHide(){
        run = false;
    }
    public void close(){
        run = false;
    }

    public Boolean isRun() {
        return run;
    }

    /**
     * true means the controller may be closed. The fragment can refuse by returning false; with no
     * fragment the answer is true.
     */
    public Boolean onBackPress(){
        Boolean backControllerClose = true;
        if(getFragment() != null){
            backControllerClose = getFragment().onBackPress();
        }

        return backControllerClose;
    }

    public Controller setMvcData(MVCData mvcData) {
        this.mvcData = mvcData;
        return this;
    }

    public MVCData MVCData(){
        return mvcData;
    }

    //Fragment Event
    @Override
    public void onFragEvent(int code, int status, MVCData data){
    }

    //Result
    @Override
    public void onResult(int code, int status, MVCData data) {
        // The early return only ends this base body. Overrides that call super still need their
        // own run check.
        if(run == false){
            return;
        }
    }

    @Override
    public void onConEvent(int code, int status, MVCData data) {

    }
}

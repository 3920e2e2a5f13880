/*
 * Shows the text of an Info model and switches the loader to its content state. Either setData or
 * onCreateView may come first: each one shows the text once both the model and the loader view
 * exist.
 */
package com.fenmevik.stafftrendy.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenmevik.stafftrendy.LoaderView;
import com.fenmevik.stafftrendy.R;
import com.fenmevik.stafftrendy.base.MyFragment;
import com.fenmevik.stafftrendy.model.Info;

public class FInfo extends MyFragment {
    View view;
    LoaderView loaderView;
    Info model;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(view==null) {
            view = inflater.inflate(R.layout.f_info, container,false);
            loaderView=new LoaderView(view);
            // Covers the case where setData ran before the view was built.
            if(model!=null){
                loaderView.setState(LoaderView.STATE_CONTAINER);
                ((TextView)view.findViewById(R.id.text)).setText(model.getText());
            }
        }
        return view;
    }
    public void setData(Info model){
        this.model=model;
        // Before the view exists, the model is only stored, for onCreateView to show.
        if(loaderView!=null) {
            loaderView.setState(LoaderView.STATE_CONTAINER);
            ((TextView)view.findViewById(R.id.text)).setText(this.model.getText());
        }
    }
}

/*
 * Loading and error panel shown while a controller fetches data. The try-again button switches
 * back to loading and sends fragment event 0 with null data so the controller can retry. setPanel
 * needs the view to exist; any value other than PANEL_ERROR shows the loading panel.
 */
package com.fenmevik.stafftrendy.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenmevik.stafftrendy.R;
import com.fenmevik.stafftrendy.base.MyFragment;

public class FLoader extends MyFragment {
    View view;
    public static int PANEL_LOADING=0;
    public static int PANEL_ERROR=1;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(view==null) {
            view = inflater.inflate(R.layout.f_loader, container, false);
            view.findViewById(R.id.try_again).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // The loading panel is shown before the event so the user sees the retry start
                   // at once.
                   setPanel(PANEL_LOADING);
                   FragmentEvent(0,0,null);
                }
            });
        }
        return view;
    }
    public void setPanel(int panel){
        if(panel==PANEL_ERROR){
            view.findViewById(R.id.panel_loading).setVisibility(View.GONE);
            view.findViewById(R.id.panel_error).setVisibility(View.VISIBLE);
        }else{
            view.findViewById(R.id.panel_error).setVisibility(View.GONE);
            view.findViewById(R.id.panel_loading).setVisibility(View.VISIBLE);
        }
    }

}

/*
 * Switches a loading area among three looks by showing exactly one of its progress bar, content
 * container or empty label, chosen by an int state.
 */
package com.fenmevik.stafftrendy;

import android.view.View;

public class LoaderView {
    public static final int STATE_EMPTY = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_CONTAINER = 2;
    /**
     * Starts as empty, though the views change only when setState is called.
     */
    int state = STATE_EMPTY;
    View view;
    public LoaderView(View view){
        this.view = view;
    }

    public int getState(){
        return state;
    }
    public void setState(int state){
        this.state = state;
        // With a null view the state is still stored, so getState works without a layout. Values
        // outside the three constants leave the views untouched.
        if(this.view != null){
            switch(state){
                case STATE_EMPTY:
                    this.view.findViewById(R.id.progressBar).setVisibility(View.GONE);
                    this.view.findViewById(R.id.container).setVisibility(View.GONE);
                    this.view.findViewById(R.id.label_empty).setVisibility(View.VISIBLE);
                    break;
                case STATE_LOADING:
                    this.view.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                    this.view.findViewById(R.id.container).setVisibility(View.GONE);
                    this.view.findViewById(R.id.label_empty).setVisibility(View.GONE);
                    break;
                case STATE_CONTAINER:
                    this.view.findViewById(R.id.progressBar).setVisibility(View.GONE);
                    this.view.findViewById(R.id.container).setVisibility(View.VISIBLE);
                    this.view.findViewById(R.id.label_empty).setVisibility(View.GONE);
                    break;
            }
        }

    }
}

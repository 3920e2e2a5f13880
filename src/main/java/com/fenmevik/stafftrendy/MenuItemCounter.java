/*
 * Drives a numeric badge in a drawer menu row: it looks up the badge text and icon views inside
 * the row once, then updates the text through a stored count that can be changed directly or by
 * one at a time.
 */
package com.fenmevik.stafftrendy;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class MenuItemCounter {
    int count = 0;
    View container;
    TextView text;
    ImageView image;

    public MenuItemCounter(View container, int image, int text) {
        this.container = container;
        this.text = (TextView) container.findViewById(text);
        this.image = (ImageView) container.findViewById(image);
        setCount(count);
    }

    public void addCount(){
        setCount(count + 1);
    }
    public void decCount(){
        setCount(count - 1);
    }

    /**
     * A count of zero or less hides the badge but is still stored; e.g. decCount from 0 stores -1,
     * and one addCount then gives 0, which stays hidden.
     */
    public void setCount(int count) {
        this.count = count;
        if (count <= 0) {
            this.text.setVisibility(View.INVISIBLE);
        }else {
            this.text.setVisibility(View.VISIBLE);
            this.text.setText( count + "");
        }
    }

    public int getCount() {
        return count;
    }

    public void setImage(int drawable){
        this.image.setBackgroundResource(drawable);
    }
}

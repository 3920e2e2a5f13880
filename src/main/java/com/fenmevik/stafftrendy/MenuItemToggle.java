/*
 * Shows or hides one text view inside a drawer menu row to match a boolean state; the view is
 * found once in the constructor.
 */
package com.fenmevik.stafftrendy;

import android.view.View;
import android.widget.TextView;

public class MenuItemToggle {
    Boolean state;
    View container;
    TextView text;

    public MenuItemToggle(View container, int text) {
        this.container = container;
        this.text = (TextView) container.findViewById(text);
    }

    public void setState(Boolean state) {
        this.state = state;
        this.text.setVisibility(state? View.VISIBLE : View.INVISIBLE);
    }
}

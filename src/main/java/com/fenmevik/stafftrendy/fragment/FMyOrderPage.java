/*
 * Uses FList with the order page layout and adds a messages button, event 1, with a badge. The
 * badge shows the count that the order message manager holds for the controller's order id.
 */
package com.fenmevik.stafftrendy.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenmevik.stafftrendy.MenuItemCounter;
import com.fenmevik.stafftrendy.R;
import com.fenmevik.stafftrendy.base.App;
import com.fenmevik.stafftrendy.controller.MyOrderPage;

/**
 * An order's items with a messages button (event 1) that counts the order's unseen messages.
 */
public class FMyOrderPage extends FList {
    MenuItemCounter messCounter;

    public FMyOrderPage() {
        setListId(R.layout.f_myorderpage);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The listener and counter are built only on the first call. The count is refreshed on
        // every call, so returning to the page shows the current number.
        if (messCounter == null) {
            view.findViewById(R.id.btn_messages).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentEvent(1, 0, null);
                }
            });
            messCounter = new MenuItemCounter(view.findViewById(R.id.btn_messages), R.id.image_messages, R.id.label_mess_count);
        }
        setMessCount();
        return view;
    }

    public void setMessCount() {
        // Needs a MyOrderPage controller whose model is set; the model's id selects this order's
        // count.
        messCounter.setCount(App.getInstance().getOrderMessageManager().getMesCount(((MyOrderPage) getController()).model.getId()));
    }
}

/*
 * Lays out the Views made by a StaticAdapter as a grid inside a vertical LinearLayout. Each row is
 * a horizontal LinearLayout holding up to collCount children. The adapter calls clearList and then
 * onCreatedView once per item, and TableManager appends each View to the last row or opens a new
 * one.
 */
package com.fenmevik.stafftrendy.base;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class StaticGrid implements StaticAdapter.ViewGeneratorListener {
    LinearLayout tableLayout;
    Activity activity;
    /**
     * Read each time a row is checked, so setCollCount affects views added on the next rebuild.
     */
    int collCount = 2;
    TableManager tableManager;
    StaticAdapter staticAdapter;

    public StaticGrid(Activity activity, LinearLayout linearLayout) {
        this.tableLayout = linearLayout;
        this.activity = activity;
        tableManager = new TableManager();
    }

    public void setAdapter(StaticAdapter staticAdapter) {
        this.staticAdapter = staticAdapter;
        // The listener must be registered before notifyDataSetChanged, which immediately calls it
        // back.
        staticAdapter.setViewGeneratorListener(this);
        staticAdapter.notifyDataSetChanged();
    }

    public void setCollCount(int collCount)
    {
        this.collCount = collCount;
    }


    @Override
    public void onCreatedView(View view) {
        tableManager.addView(view);
    }

    @Override
    public void clearList() {
        tableManager.clear();
    }

    private class TableManager {
        ArrayList<LinearLayout> rows;
        ArrayList<View> items;
        /**
         * Must run before addView, since it creates the lists addView and getRowView use; the
         * adapter's rebuild always calls it first.
         */
        public void clear() {
            items = new ArrayList<>();
            rows = new ArrayList<>();
            tableLayout.removeAllViews();
        }

        public void addView(View item){
            getRowView().addView(item);
            items.add(item);
        }

        /**
         * Returns the last row while it has fewer than collCount children, or else creates and
         * attaches a new row. Example with collCount 2 and five views: the rows hold 2, 2 and 1
         * children.
         */
        private LinearLayout getRowView() {
            LinearLayout row;
            if (rows.size() == 0) {
                row = new LinearLayout(activity);
            }
            else {
                row = rows.get(rows.size() - 1);
                if (row.getChildCount() != collCount) {
                    return row;
                }
                else
                    row = new LinearLayout(activity);
            }
            row.setVerticalGravity(Gravity.NO_GRAVITY);
            rows.add(row);
            tableLayout.addView(row);
            return row;
        }
    }

}

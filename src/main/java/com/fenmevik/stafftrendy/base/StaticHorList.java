/*
 * Shows a StaticAdapter's Views in one LinearLayout and makes each clickable to toggle a
 * selection. Each rebuild clears the layout, forgets the selection and wraps every new View in a
 * ViewItem. The ViewItem's id is the View's order of arrival, which matches the adapter position.
 * Clicks flip the ViewItem's flag, swap the background between two drawable resources and update
 * selectedItems. In single-select mode they first deselect any earlier item. Selected items are
 * mapped back to adapter models through their ids.
 */
package com.fenmevik.stafftrendy.base;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class StaticHorList implements StaticAdapter.ViewGeneratorListener {
    LinearLayout tableLayout;
    Activity activity;
    TableManager tableManager;
    StaticAdapter adapter;
    /**
     * Applied as both left and right margin of each item, so neighbours end up twice this far
     * apart.
     */
    int deviderWidth = 0;
    /**
     * Holds checked ViewItems in click order; getSelectedItem returns the first.
     */
    ArrayList<ViewItem> selectedItems = new ArrayList<>();
    Boolean singleSelect = true;
    int drawableDefault, drawableSelected;
    public StaticHorList(Activity activity, LinearLayout linearLayout) {
        this.tableLayout = linearLayout;
        tableLayout.setVerticalGravity(Gravity.NO_GRAVITY);
        this.activity = activity;
        tableManager = new TableManager();
    }

    public void setAdapter(StaticAdapter staticAdapter) {
        this.adapter = staticAdapter;
        staticAdapter.setViewGeneratorListener(this);
        staticAdapter.notifyDataSetChanged();
    }


    public void setDeviderWidth(int deviderWidth) {
        this.deviderWidth = deviderWidth;
    }

    public void setSingleSelect(Boolean singleSelect) {
        this.singleSelect = singleSelect;
    }

    /**
     * Resets the flags; the rebuild it triggers makes new ViewItems and empties selectedItems.
     */
    public void clearSelect() {
        Boolean flag = false;
        for (int i = 0; tableManager.items.size() > i; i++) {
            ViewItem item = tableManager.items.get(i);
            if (item.checked) {
                item.checked = false;
                flag = true;
            }
        }
        if (flag)
            adapter.notifyDataSetChanged();
    }

    /**
     * Converts each selected ViewItem id to its model through adapter.getItem. This works because
     * ids are assigned 0, 1, 2… in adapter order.
     */
    public ArrayList getSelectedItems() {
        ArrayList result = new ArrayList();
        for (int i = 0; selectedItems.size() > i; i++) {
            result.add(adapter.getItem(selectedItems.get(i).id));
        }
        return result;
    }

    public Object getSelectedItem() {
        return selectedItems.size() == 0 ? null : adapter.getItem(selectedItems.get(0).id);
    }

    /**
     * Both are resource ids. Until set they are 0, which setBackgroundResource treats as clearing
     * the background.
     */
    public void setDravable(int def, int selected) {
        drawableSelected = selected;
        drawableDefault = def;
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
        /**
         * Reset on each clear, so ids restart at 0 for every rebuild.
         */
        int counter = 0;
        ArrayList<ViewItem> items;
        public void clear() {
            counter = 0;
            items = new ArrayList<>();
            // Selection cannot survive a rebuild, because the old ViewItems are discarded along
            // with their views.
            selectedItems.clear();

            tableLayout.removeAllViews();
        }


        public void addView(View item){
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag was set to the id by the ViewItem constructor, so the lookup finds
                    // the wrapper for the clicked view.
                    ViewItem item = getItemById((Integer) v.getTag());
                    item.checked = !item.checked;
                    if (item.checked) {
                        if (singleSelect)
                            for (int i = selectedItems.size(); i > 0; i--) {
                                if (selectedItems.get(i -1).checked) {
                                    selectedItems.get(i - 1).view.setBackgroundResource(drawableDefault);
                                    selectedItems.get(i - 1).checked = false;
                                    selectedItems.remove(i - 1);
                                }
                            }
                        selectedItems.add(item);
                        item.view.setBackgroundResource(drawableSelected);
                    }
                    else {
                        selectedItems.remove(item);
                        item.checked = false;
                        item.view.setBackgroundResource(drawableDefault);
                    }
                    if (staticHorListEvent != null)
                        staticHorListEvent.onChangeState(v, item.position, item.checked);
                }
            });
            tableLayout.addView(item);
            // The item has just been added to a LinearLayout, so its layout params are of that
            // type and the cast holds.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)item.getLayoutParams();
            lp.setMargins(deviderWidth,0,deviderWidth,0);
            items.add(new ViewItem(counter++, item));
        }

        private ViewItem getItemById(int id) {
            for (int i = 0; items.size() > i; i++) {
                ViewItem vi = items.get(i);
                if (vi.id == id) {
                    // Stores the current index, which is passed to the listener as the position.
                    vi.position = i;
                    return vi;
                }
            }
            return null;
        }

    }

    StaticHorListEvent staticHorListEvent;

    public interface StaticHorListEvent {
        void onChangeState(View view, int position, Boolean chacked);
    }

    /**
     * Pairs a View with its id and checked flag. The constructor writes the id into the View's tag
     * for click lookup.
     */
    private class ViewItem {
        View view;
        int id, position;
        Boolean checked = false;
        public ViewItem(int id, View view) {
            this.view = view;
            this.id = id;
            view.setTag(id);
        }
    }

    public void setStaticHorListEvent(StaticHorListEvent staticHorListEvent) {
        this.staticHorListEvent = staticHorListEvent;
    }

}

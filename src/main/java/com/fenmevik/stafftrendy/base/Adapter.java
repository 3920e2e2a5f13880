/*
 * A list adapter base that holds an untyped list of models and forwards item events to one
 * listener. Each method that changes the list calls notifyDataSetChanged afterwards, so any
 * attached list view redraws. getCount, getItem and getItemId read straight from that list, and an
 * item's id is its position. The base getView returns null, so rows have to come from a subclass
 * override.
 */
package com.fenmevik.stafftrendy.base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class Adapter extends BaseAdapter {

    private Activity activity;
    private OnAdapterEvent adapterEventListener;

    /**
     * The list starts empty, so the add methods work without a list being passed in. The second
     * constructor and refresh replace it with the caller's own list object, which the add and
     * remove methods then change in place.
     */
    ArrayList models = new ArrayList();

    public Adapter(Activity activity){
        this.activity = activity;
    }

    public Adapter(Activity activity, ArrayList models){
        this.activity = activity;
        this.models = models;
    }

    public Adapter setAdapterEventListener(OnAdapterEvent listener){
        adapterEventListener = listener;
        return this;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getString(int id){
        return activity.getString(id);
    }

    //ADAPTER
    public void AdapterEvent(int code, int status, MVCData data) {
        // A listener must be set through setAdapterEventListener first; with none set, this call
        // throws a NullPointerException.
        adapterEventListener.onAdapterEvent(code, status, data);
    }

    public ArrayList getModels(){
        return models;
    }

    //Functions
    public void refresh(ArrayList models){
        // The list is swapped in without copying, so later changes the caller makes to it show up
        // after the next notify.
        this.models = models;

        notifyDataSetChanged();
    }

    public void addItems(ArrayList models){
        this.models.addAll(models);

        notifyDataSetChanged();
    }

    public void addItem(Model models){
        this.models.add(models);

        notifyDataSetChanged();
    }

    public void addItem(int position, Model models){
        this.models.add(position, models);

        notifyDataSetChanged();
    }

    public void removeItem(int position){
        models.remove(position);

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift after removeItem or a positional addItem.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        return null;
    }
}

/*
 * Base for adapters that build plain Views, not recycled ones, from a raw list of models. Every
 * change to the list calls notifyDataSetChanged. That call tells the registered
 * ViewGeneratorListener to clear its container, then feeds it one fresh View per position from
 * onCreateView. StaticGrid and StaticHorList register themselves as that listener in their
 * setAdapter. Subclasses override onCreateView and can report events through AdapterEvent.
 */
package com.fenmevik.stafftrendy.base;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;

public abstract class StaticAdapter {
    /**
     * Starts as an empty list, so a null argument in the constructor still leaves a usable list.
     */
    ArrayList models = new ArrayList();
    Activity activity;

    public StaticAdapter(Activity activity, ArrayList models) {
        this.activity = activity;
        if (models != null)
            this.models = models;
    }

    private OnAdapterEvent adapterEventListener;

    public StaticAdapter setFragEventListener(OnAdapterEvent adapterEventListener) {
        this.adapterEventListener = adapterEventListener;
        return this;
    }


    /**
     * Requires setFragEventListener to have been called, or the call throws NullPointerException.
     */
    public void AdapterEvent(int code, int status, MVCData data) {
        adapterEventListener.onAdapterEvent(code, status, data);
    }

    /**
     * Rebuilds every View from scratch, even when one item changed. It needs a
     * ViewGeneratorListener, which a container's setAdapter sets before calling this.
     */
    public void notifyDataSetChanged() {
        viewGeneratorListener.clearList();
        for (int i = 0; this.getCount()> i; i++)
            viewGeneratorListener.onCreatedView(this.onCreateView(i));
    }

    public Activity getActivity() {
        return activity;
    }

    public String getString(int id) {
        return activity.getString(id);
    }

    public void setModels(ArrayList models) {
        this.models = models;
    }

    public ArrayList getModels() {
        return models;
    }

    /**
     * A null list is ignored and nothing is rebuilt, unlike setModels, which stores the list
     * without rebuilding.
     */
    public void refresh(ArrayList models)
    {
        if (models != null) {
            this.models = models;
            notifyDataSetChanged();
        }
    }

    public void addItems(ArrayList models)
    {
        this.models.addAll(models);
        notifyDataSetChanged();
    }
    public void addItem(Object model)
    {
        this.models.add(model);
        notifyDataSetChanged();
    }
    public void addItem(int position, Object model)
    {
        this.models.add(position, model);
        notifyDataSetChanged();
    }
    public void removeItem(int position)
    {
        this.models.remove(position);
        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        return models.get(position);
    }

    public Integer getCount() {
        return models.size();
    }

    /**
     * Subclasses override this. The default null would be handed straight to the container.
     */
    public View onCreateView(int position) {
        return null;
    }



    public interface ViewGeneratorListener {
        void clearList();
        void onCreatedView(View view);
    }

    public void setViewGeneratorListener(ViewGeneratorListener viewGeneratorListener) {
        this.viewGeneratorListener = viewGeneratorListener;
    }

    private ViewGeneratorListener viewGeneratorListener;
}

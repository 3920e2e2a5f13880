/*
 * Wraps an Android Spinner so it shows either a lone title entry or a list of Model objects, and
 * tracks which Model is chosen. After construction the spinner holds only the title. setData fills
 * it using names supplied by an SFAdapter callback, and installs a listener that keeps
 * selectedModel in step with the spinner position. setModelById moves the selection
 * programmatically, and getSelectedModel reads it back.
 */
package com.fenmevik.stafftrendy.base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.fenmevik.stafftrendy.R;

import java.util.ArrayList;

public class SpinnerField {
    Spinner spinner;
    Activity activity;
    ArrayList<String> modelsList;
    ArrayList<Model> models;
    /**
     * Stays null until setData runs. It becomes null again only when the spinner reports nothing
     * selected.
     */
    Model selectedModel = null;
    public SpinnerField(Activity activity, String title, Spinner view) {
        spinner = view;
        spinner.setPrompt(title);
        this.activity = activity;
        setClearData(title);
    }

    /**
     * Replaces the adapter with one holding just the title. models and selectedModel keep their
     * earlier values.
     */
    public SpinnerField setClearData(String title) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.add(title);
        spinner.setAdapter(adapter);
        return this;
    }

    /**
     * The list must be non-empty, because models.get(0) throws on an empty list. Spinner position
     * i maps to models.get(i), since the names are added in the same order.
     */
    public SpinnerField setData(ArrayList<Model> models, final SFAdapter sfAdapter) {
        modelsList = new ArrayList<String>();
        this.models = models;
        selectedModel = models.get(0);
        // Names come from the callback by index only. The callback must be able to answer for
        // every position from 0 up to models.size() - 1.
        for (int i = 0; models.size() > i; i++)
            modelsList.add(sfAdapter.getName(i));
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.spinner_item, modelsList) {

            // The overridden views simply return the default views from ArrayAdapter.
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                return v;
            }

            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                return v;
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        selectedModel = models.get(0);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The field is read at callback time, so a later setData call changes which list
                // the positions index into.
                if (SpinnerField.this.models.size() > 0) {
                    selectedModel = SpinnerField.this.models.get(position);
                }
            }
            public void onNothingSelected(AdapterView<?> parent) {
                selectedModel = null;
            }
        });
        return this;
    }

    /**
     * Linear scan that selects the first Model whose id matches. If no Model matches, both the
     * spinner and selectedModel are left unchanged.
     */
    public void setModelById(int id) {
        int i = 0;
        while (models.size() > i) {
            if (models.get(i).getId() == id) {
                spinner.setSelection(i);
                selectedModel = models.get(i);
                break;
            }
            i++;
        }
    }

    public Model getSelectedModel() {
        return selectedModel;
    }
    /**
     * Supplies the display label for the model at a given position.
     */
    public interface SFAdapter {
        String getName(int position);
    }

}

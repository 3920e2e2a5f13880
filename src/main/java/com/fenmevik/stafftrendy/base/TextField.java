/*
 * Wraps an EditText with a minimum-length check and an error look. A failed check swaps the
 * background of the EditText, or of an enclosing root view, to an error drawable and shows a
 * Toast. Any later text edit restores the background saved at construction. isError is shared
 * between check, setErrorState and the TextWatcher, so the restore happens only once after each
 * error.
 */
package com.fenmevik.stafftrendy.base;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.fenmevik.stafftrendy.R;

public class TextField {
    EditText editText;
    int min;
    ViewGroup root;
    /**
     * The default background is captured once in init, before any error drawable is applied.
     */
    Drawable defaultDrawable, errorDrawable;
    String errorMessage = "";
    Activity activity;
    /**
     * Set only by check failures and setErrorState. Cleared by the next text change.
     */
    Boolean isError = false;
    Boolean enabled = true;

    public TextField(Activity activity, ViewGroup root, EditText editText) {
        this.activity = activity;
        this.root = root;
        this.editText = editText;
        init();
    }

    public TextField(Activity activity, EditText editText) {
        this.editText = editText;
        this.activity = activity;
        init();
    }

    /**
     * The root, when given, takes the background changes instead of the EditText.
     */
    private void init() {
        if (root == null)
            defaultDrawable = editText.getBackground();
        else
            defaultDrawable = root.getBackground();

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isError) {
                    isError = false;
                    // Without an error drawable the background was never changed, so nothing needs
                    // restoring.
                    if (errorDrawable != null) {
                        if (root == null)
                            editText.setBackgroundDrawable(defaultDrawable);
                        else
                            root.setBackgroundDrawable(defaultDrawable);
                    }
                }
            }
        });
    }

    public void setText(String text) {
        editText.setText(text);
    }

    /**
     * Disabled fields are drawn at half opacity as well as made non-editable.
     */
    public void setEnabled(Boolean state) {
        enabled = state;
        editText.setEnabled(enabled);
        if (enabled)
            editText.setAlpha(1f);
        else
            editText.setAlpha(0.5f);
    }


    public TextField setErrorDrawable(Drawable errorDrawable) {
        this.errorDrawable = errorDrawable;
        return this;
    }

    public TextField setErrorMessage(String message) {
        this.errorMessage = message;
        return this;
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * min defaults to 0, which makes check always pass until this is called.
     */
    public TextField setMin(int min) {
        this.min = min;
        return this;
    }

    /**
     * Passes when the length is at least min. Example with min 3: "ab" fails and shows the
     * formatted minimum-length message. Empty text fails and shows errorMessage only if one was
     * set.
     */
    public Boolean check() {
        if (editText.getText().length() >= min)
            return true;
        else {
            if (errorDrawable != null) {
                if (root == null)
                    editText.setBackgroundDrawable(errorDrawable);
                else
                    root.setBackgroundDrawable(errorDrawable);
            }
            if (editText.getText().length() > 0)
                Toast.makeText(activity, activity.getString(R.string.error_min_strlen, min), Toast.LENGTH_SHORT).show();
            else if (errorMessage.length() > 0)
                Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
            isError = true;
            return false;
        }
    }

    /**
     * Marks an error without any Toast, for failures found outside check.
     */
    public void setErrorState() {
        isError = true;
        if (errorDrawable != null) {
            if (root == null)
                editText.setBackgroundDrawable(errorDrawable);
            else
                root.setBackgroundDrawable(errorDrawable);
        }
    }

    public String getText() {
        return editText.getText().toString();
    }

    /**
     * Throws NumberFormatException for empty or non-numeric text.
     */
    public Integer getInt() {
        return Integer.parseInt(editText.getText().toString());
    }
}

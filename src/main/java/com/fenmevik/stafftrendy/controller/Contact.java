/*
 * Shows a static contact screen: run only sets the toolbar title, and neither server results nor
 * fragment events are handled, so both callbacks are empty.
 */
package com.fenmevik.stafftrendy.controller;

import android.support.v7.widget.Toolbar;

import com.fenmevik.stafftrendy.R;
import com.fenmevik.stafftrendy.base.App;
import com.fenmevik.stafftrendy.base.Controller;
import com.fenmevik.stafftrendy.base.MVCData;
import com.fenmevik.stafftrendy.base.MyFragment;
import com.fenmevik.stafftrendy.fragment.FContact;

public class Contact extends Controller {
    @Override
    public MyFragment setFragment() {
        return new FContact();
    }

    @Override
    public void run() {
        resume();
    }

    @Override
    public void resume() {
        // The toolbar is a single object shared through App, so each screen sets its own title
        // when it resumes.
        final Toolbar toolbar = (Toolbar) App.getInstance().getObject("toolbar");
        toolbar.setTitle(getString(R.string.contact_title));
    }

    @Override
    public void onResult(int code, int result, MVCData data) {
    }

    @Override
    public void onFragEvent(int code, int result, MVCData data) {
    }
}

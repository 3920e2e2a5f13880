/*
 * Shows images of a single product passed in through the MVC data: run hands the Product to the
 * fragment, and resume titles the toolbar with the product's name. No results or fragment events
 * are handled.
 */
package com.fenmevik.stafftrendy.controller;

import android.support.v7.widget.Toolbar;

import com.fenmevik.stafftrendy.base.App;
import com.fenmevik.stafftrendy.base.Controller;
import com.fenmevik.stafftrendy.base.MVCData;
import com.fenmevik.stafftrendy.base.MyFragment;
import com.fenmevik.stafftrendy.fragment.FImagePage;
import com.fenmevik.stafftrendy.model.Product;

public class ImagePage extends Controller {
    Product model;

    @Override
    public MyFragment setFragment() {
        return new FImagePage();
    }

    @Override
    public void run() {
        // resume reads model for the title, so model has to be set here before resume is called.
        model = (Product)MVCData().getData();
        ((FImagePage)getFragment()).setModel(model);

        resume();
    }

    @Override
    public void resume() {
        final Toolbar toolbar = (Toolbar) App.getInstance().getObject("toolbar");
        toolbar.setTitle(model.getName());

    }

    @Override
    public void onResult(int code, int result, MVCData data) {

    }

    @Override
    public void onFragEvent(int code, int result, MVCData data) {

    }

}

/*
 * Shows one of a fixed set of information pages, chosen by an integer "id" in the MVC data. run
 * picks the toolbar title for ids 0 to 3, then requests the single Info record with that id. A
 * single-record result fills the fragment, and a cancelled result closes the screen.
 */
package com.fenmevik.stafftrendy.controller;

import android.support.v7.widget.Toolbar;

import com.fenmevik.stafftrendy.R;
import com.fenmevik.stafftrendy.base.App;
import com.fenmevik.stafftrendy.base.Controller;
import com.fenmevik.stafftrendy.base.MVCData;
import com.fenmevik.stafftrendy.base.MyFragment;
import com.fenmevik.stafftrendy.fragment.FInfo;
import com.fenmevik.stafftrendy.model.Info;

public class InfoPage extends Controller{

    String title;

    @Override
    public MyFragment setFragment() {
        return new FInfo();
    }

    @Override
    public void run() {
        int id = MVCData().getInt("id");

        // An id outside 0 to 3 leaves title null, yet the record with that id is still requested.
        switch (id){
            case 0:
                title=getActivity().getString(R.string.infopage_pay);
                break;
            case 1:
                title=getActivity().getString(R.string.infopage_delivery);
                break;
            case 2:
                title=getActivity().getString(R.string.infopage_how_order);
                break;
            case 3:
                title=getActivity().getString(R.string.infopage_news);
                break;
        }
        // resume runs before the request so the title shows while the record loads.
        resume();

        App.getInstance().getModelManager().getModelTransaction(Info.class,false,this)
                .addUrl("id", id)
                .setCode(0)
                .one();

    }

    @Override
    public void resume() {
        Toolbar toolbar = (Toolbar)App.getInstance().getObject("toolbar");
        toolbar.setTitle(title);
    }

    @Override
    public void onResult(int code, int result, MVCData data) {
        // Switches on result rather than code, since this controller sends only the one request
        // (code 0).
        switch (result){
            case STATUS_CANCEL:
                App.getInstance().getControllerManager().close();
                break;
            case STATUS_ONE:
                Info info = (Info)data.getData();
                ((FInfo)getFragment()).setData(info);
        }
    }

    @Override
    public void onFragEvent(int code, int result, MVCData data) {

    }

}

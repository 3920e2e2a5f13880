/*
 * News variant of InfoPage: a cancelled load closes the screen, and a single loaded Info is shown,
 * its time is stored under "last_news_time", and the drawer's news item state is set to false.
 */
package com.fenmevik.stafftrendy.controller;

import com.fenmevik.stafftrendy.base.App;
import com.fenmevik.stafftrendy.base.MVCData;
import com.fenmevik.stafftrendy.base.SharePref;
import com.fenmevik.stafftrendy.fragment.FInfo;
import com.fenmevik.stafftrendy.model.Info;

public class NewsPage extends InfoPage {

    @Override
    public void onResult(int code, int status, MVCData data) {
        if(status==STATUS_CANCEL){
            App.getInstance().getControllerManager().close();
            return;
        }
        if(status==STATUS_ONE){
            Info info=(Info)data.getData();
            // The time is stored as an Integer in shared preferences before the fragment shows the
            // item.
            SharePref.getInstance().putValue(getActivity(),"last_news_time",Integer.valueOf(info.getTime()));
            ((FInfo)getFragment()).setData(info);
            App.getInstance().getDrawerMenu().getNewsItem().setState(false);
        }
    }
}

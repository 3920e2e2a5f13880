/*
 * Lists the user's favourite products and removes them on request. run loads FavoriteItem records
 * under code 0 and fills the list fragment; any result that is not an array shows an empty list
 * instead. Tapping an item opens its product page. The delete event sends a DELETE, and on success
 * it drops the row and lowers the drawer favourite count. It also queues resume tasks with code 1
 * for ProductPage and MainPage so those screens can clear the favourite flag on their own copies.
 */
package com.fenmevik.stafftrendy.controller;

import android.support.v7.widget.Toolbar;

import com.fenmevik.stafftrendy.R;
import com.fenmevik.stafftrendy.adapter.FavoritetemAdapter;
import com.fenmevik.stafftrendy.base.App;
import com.fenmevik.stafftrendy.base.Controller;
import com.fenmevik.stafftrendy.base.ControllerTask;
import com.fenmevik.stafftrendy.base.HTTP;
import com.fenmevik.stafftrendy.base.MVCData;
import com.fenmevik.stafftrendy.base.MyFragment;
import com.fenmevik.stafftrendy.fragment.FList;
import com.fenmevik.stafftrendy.model.FavoriteItem;

import java.util.ArrayList;

public class Favorite extends Controller{

    @Override
    public MyFragment setFragment() {

        FList frag = new FList();
        // The fragment's item taps and delete requests reach onFragEvent through this listener.
        frag.setResultListener(this);
        return frag;
    }

    @Override
    public void run() {

        App.getInstance()
                .getModelManager()
                .getModelTransaction(FavoriteItem.class,false,this)
                .setCode(0)
                .load();

        resume();
    }

    @Override
    public void resume() {
        final Toolbar toolbar = (Toolbar) App.getInstance().getObject("toolbar");
        toolbar.setTitle(getString(R.string.title_favorite));
    }

    @Override
    public void onResult(int code, int result, MVCData data) {
        switch (code){
            case 0:
                // An empty adapter is set for every non-array result, so a failed load and an
                // empty favourites list look the same.
                if (result != STATUS_ARRAY){
                    ((FList)getFragment()).setAdapter(new FavoritetemAdapter(getActivity(), new ArrayList()));
                    return;
                }

                FavoritetemAdapter adapter=new FavoritetemAdapter(getActivity(), (ArrayList) data.getData());

                ((FList)getFragment()).setAdapter(adapter);

                break;

            case 1:
                if (result == STATUS_OK) {
                    ((FList) getFragment()).removeItem(data.getInt("position"));
                    App.getInstance().getDrawerMenu().getFavoriteItem().decCount();

                    // The tasks are queued rather than applied now; MainPage.onTask with code 1
                    // reads "id" from this same data and unmarks matching products.
                    App.getInstance().getControllerManager().getControllerTaskManager()
                            .setTask(ProductPage.class,new ControllerTask(
                                    ControllerTask.EVENT_RESUME,1,data));

                    App.getInstance().getControllerManager().getControllerTaskManager()
                            .setTask(MainPage.class,new ControllerTask(
                                    ControllerTask.EVENT_RESUME,1,data));
                }
        }
    }

    @Override
    public void onFragEvent(int code, int result, MVCData data) {

        switch (code){
            case 0:
                FavoriteItem item = (FavoriteItem)data.getData();
                App.getInstance().getControllerManager()
                        .run(new ProductPage().setMvcData(new MVCData(item.getItem())),true);
                break;
            case 1:
                FavoriteItem model = (FavoriteItem)data.getData();
                App.getInstance().getModelManager()
                        .getModelTransaction(FavoriteItem.class,true,this)
                        .addUrl("favorite_id",model.getId())
                        .setMethod(HTTP.DELETE)
                        .setCode(1)
                        .setData(data)
                        .command("delete");
                break;
        }

    }
}

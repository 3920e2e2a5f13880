/*
 * Lists the user's orders. run requests the "myorder" array with code 0, and onResult gives the
 * list both to the order message manager and to a MyOrderAdapter in the fragment. A click opens
 * MyOrderPage with the clicked item's data, and order-message pushes redraw the list on the UI
 * thread.
 */
package com.fenmevik.stafftrendy.controller;

import android.support.v7.widget.Toolbar;

import com.fenmevik.stafftrendy.R;
import com.fenmevik.stafftrendy.adapter.MyOrderAdapter;
import com.fenmevik.stafftrendy.base.App;
import com.fenmevik.stafftrendy.base.Controller;
import com.fenmevik.stafftrendy.base.ControllerTask;
import com.fenmevik.stafftrendy.base.MVCData;
import com.fenmevik.stafftrendy.base.MyFragment;
import com.fenmevik.stafftrendy.base.push.Push;
import com.fenmevik.stafftrendy.fragment.FList;
import com.fenmevik.stafftrendy.model.MyOrderModel;

import java.util.ArrayList;

public class OrderList extends Controller
{



    @Override
    public MyFragment setFragment() {
        return new FList();
    }

    @Override
    public void run() {
        App.getInstance().getModelManager() .getModelTransaction(MyOrderModel.class,false,this).setCode(0).commandArray("myorder");
        resume();
    }

    @Override
    public void resume() {
        ((Toolbar)App.getInstance().getObject("toolbar")).setTitle(getString(R.string.title_orderlist));
    }

    @Override
    public void onTask(ControllerTask task) {
        switch (task.getCode()){
            case -1: //push
                Push push=(Push) task.getData().getData();
                if(push.getType()==Push.MESSAGE_ORDER){
                  getActivity().runOnUiThread(new Runnable() {
                      @Override
                      public void run() {
                          ((FList) getFragment()).getAdapter().notifyDataSetChanged();
                      }
                  });
                }
                break;
        }
    }

    @Override
    public void onResult(int code, int status, MVCData data) {
        switch (code){
            case 0:
                // Any status other than STATUS_ARRAY, errors included, leaves an empty list, so
                // the manager and the adapter always get a non-null list.
                ArrayList<MyOrderModel> models=new ArrayList<>();
                if(status==STATUS_ARRAY){
                    models=(ArrayList<MyOrderModel>) data.getData();
                }
                App.getInstance().getOrderMessageManager().setOrders(models);
                ((FList)getFragment()).setAdapter(new MyOrderAdapter(getActivity(),models));
                break;
        }
    }

    @Override
    public void onFragEvent(int code, int status, MVCData data) {
        switch (code){
            case 0: //item click
                // The fragment's MVC data is passed on unchanged; MyOrderPage.run casts its data
                // to MyOrderModel.
                App.getInstance().getControllerManager().run(new MyOrderPage().setMvcData(data),true);
                break;
        }
    }

}

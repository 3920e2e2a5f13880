/*
 * Controller for one order's detail screen. run takes a MyOrderModel from its MVC data and builds
 * the title; onViewCreated adds a header, a footer and an item adapter to the FList-based
 * fragment. Item clicks open ProductPage, and the messages event opens OrderMessageList for this
 * order id. Order-message pushes and every resume after the first refresh the fragment's message
 * count.
 */
package com.fenmevik.stafftrendy.controller;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.fenmevik.stafftrendy.R;
import com.fenmevik.stafftrendy.adapter.MyOrderItemAdapter;
import com.fenmevik.stafftrendy.base.App;
import com.fenmevik.stafftrendy.base.Controller;
import com.fenmevik.stafftrendy.base.ControllerTask;
import com.fenmevik.stafftrendy.base.MVCData;
import com.fenmevik.stafftrendy.base.MyFragment;
import com.fenmevik.stafftrendy.base.push.Push;
import com.fenmevik.stafftrendy.fragment.FList;
import com.fenmevik.stafftrendy.fragment.FMyOrderPage;
import com.fenmevik.stafftrendy.model.MyOrderModel;
import com.fenmevik.stafftrendy.model.OrderItem;

public class MyOrderPage  extends Controller{

    /**
     * Built once in run and reused by every resume.
     */
    String title;
    public MyOrderModel model;

    /**
     * onViewCreated can run more than once; header, footer and adapter are added only on the first
     * call.
     */
    Boolean isHeader=false;
    /**
     * The first resume is the one run calls, which skips setMessCount; later ones, such as the
     * resume task queued by OrderMessageList, call it.
     */
    Boolean firstStart=true;

    @Override
    public MyFragment setFragment() {
        return new FMyOrderPage();
    }

    @Override
    public void run() {
        model=(MyOrderModel) MVCData().getData();
        title=getString(R.string.label_myorder_name,model.getId());
        resume();
    }

    @Override
    public void onViewCreated() {
        if(!isHeader){
            isHeader=true;
            View header=getActivity().getLayoutInflater().inflate(R.layout.header_myorder,null);
            ((TextView)header.findViewById(R.id.order_status)).setText(model.getStatus());
            ((TextView)header.findViewById(R.id.order_date)).setText(model.getCreated());
            ((TextView)header.findViewById(R.id.order_delivery_date)).setText(model.getShipping());
            // The TTN panel is hidden when the TTN is empty; getTtn must not return null here.
            if(model.getTtn().length()>0){ ((TextView)header.findViewById(R.id.order_ttn)).setText(model.getTtn());
            }else header.findViewById(R.id.panel_ttn).setVisibility(View.GONE);
            View footer=getActivity().getLayoutInflater().inflate(R.layout.footer_myorderpage,null);
            ((TextView)footer.findViewById(R.id.order_total)).setText(model.getPriceStr(getActivity()));
            ((TextView)footer.findViewById(R.id.order_delivery)).setText(model.getDeliveryStr(getActivity()));
            ((FList)getFragment()).getList().addHeaderView(header,null,false);
            ((FList)getFragment()).getList().addFooterView(footer,null,false);
            ((FList)getFragment()).setAdapter(new MyOrderItemAdapter(getActivity(),model.getItems()));
        }
    }

    @Override
    public void onTask(ControllerTask task) {
        switch (task.getCode()){
            case -1: //push
                Push push=(Push) task.getData().getData();
                if(push.getType()==Push.MESSAGE_ORDER){
                    // The count is updated on the UI thread because the fragment's views are
                    // changed.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((FMyOrderPage)getFragment()).setMessCount();
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void resume() {
        ((Toolbar) App.getInstance().getObject("toolbar")).setTitle(title);
        if(firstStart) firstStart=false;
        else ((FMyOrderPage)getFragment()).setMessCount();
    }

    @Override
    public void onFragEvent(int code, int status, MVCData data) {
        switch (code){
            case 0: //item click
                OrderItem model=(OrderItem) data.getData();
                // The clicked OrderItem's product is passed to ProductPage as its MVC data.
                App.getInstance().getControllerManager().run(new ProductPage().setMvcData(new MVCData(model.getItem())),true);
                break;

            case 1: //open messages
                // The order id goes in the "order_id" tag, which OrderMessageList.run reads when
                // no "push" tag is set.
                App.getInstance().getControllerManager().run(new OrderMessageList().setMvcData(new MVCData().setTag("order_id",this.model.getId())),true);
                break;
        }
    }
}

/*
 * Checkout screen. run takes a CartModel from its MVC data, onViewCreated hands it to FOrderPage,
 * and the fragment's send event (code 1) posts the buyer's names, phone and delivery fields with
 * "createorder". On STATUS_OK it shows the order confirmation, sets the drawer cart count to 0 and
 * runs MainPage after clearing history. Any other status shows a server-error toast and stays on
 * the page.
 */
package com.fenmevik.stafftrendy.controller;

import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.fenmevik.stafftrendy.AlertMessage;
import com.fenmevik.stafftrendy.R;
import com.fenmevik.stafftrendy.base.App;
import com.fenmevik.stafftrendy.base.Controller;
import com.fenmevik.stafftrendy.base.HTTP;
import com.fenmevik.stafftrendy.base.MVCData;
import com.fenmevik.stafftrendy.base.MyFragment;
import com.fenmevik.stafftrendy.fragment.FOrderPage;
import com.fenmevik.stafftrendy.model.CartModel;

public class OrderPage extends Controller {


    /**
     * Shown by onViewCreated; sending uses the CartModel carried by the fragment event, not this
     * field.
     */
    CartModel model;

    @Override
    public MyFragment setFragment() {
        FOrderPage fragment=new FOrderPage();
        fragment.setResultListener(this);
        return fragment;
    }

    @Override
    public void run() {
        model=(CartModel) MVCData().getData();
        resume();
    }



    @Override
    public void onViewCreated() {
        ((FOrderPage)getFragment()).setData(model);
    }

    @Override
    public void resume() {
        ((Toolbar) App.getInstance().getObject("toolbar")).setTitle(getString(R.string.title_orderpage));
    }


    @Override
    public void onResult(int code, int status, MVCData data) {
        switch (code){
            case 1:
                // The cart count and history are left as they are when the order was not accepted.
                if(status!=STATUS_OK){
                    Toast.makeText(getActivity(),getString(R.string.mes_server_error),Toast.LENGTH_SHORT).show();
                    return;
                }
                AlertMessage.confirmOrder(getActivity());
                App.getInstance().getDrawerMenu().getCartItem().setCount(0);
                App.getInstance().getControllerManager().deleteHistory().run(new MainPage(),true);
                break;
        }
    }

    @Override
    public void onFragEvent(int code, int status, MVCData data) {
        switch (code){
            case 1: //send order
                // This local variable hides the field of the same name in this case.
                CartModel model=(CartModel) data.getData();
                App.getInstance().getModelManager().getModelTransaction(CartModel.class ,true,this).setMethod(HTTP.POST)
                        .addPost("user_fname",model.getFname())
                        .addPost("user_sname",model.getSname())
                        .addPost("user_mname",model.getMname())
                        .addPost("user_phone",model.getPhone())
                        .addPost("city",model.getCity())
                        .addPost("warehouse",model.getWarehouse())
                        .addPost("state",model.getState())
                        .setCode(1).command("createorder");
                break;

        }
    }
}

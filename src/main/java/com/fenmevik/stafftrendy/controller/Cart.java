/*
 * Shows the shopping cart and handles its actions through the server. Because run calls resume,
 * the "viewcart" request goes out on first show and on every resume, and the returned CartModel
 * refills the fragment. The cart returned after applying a coupon refills it the same way.
 * Removing an item asks for confirmation, sends a DELETE that carries the original event data, and
 * on success updates the list and the drawer cart count. Tapping an item opens its product page,
 * and event 4 opens the order page.
 */
package com.fenmevik.stafftrendy.controller;

import android.content.DialogInterface;
import android.support.v7.widget.Toolbar;

import com.fenmevik.stafftrendy.AlertMessage;
import com.fenmevik.stafftrendy.R;
import com.fenmevik.stafftrendy.base.App;
import com.fenmevik.stafftrendy.base.Controller;
import com.fenmevik.stafftrendy.base.HTTP;
import com.fenmevik.stafftrendy.base.MVCData;
import com.fenmevik.stafftrendy.base.MyFragment;
import com.fenmevik.stafftrendy.fragment.FCart;
import com.fenmevik.stafftrendy.model.CartItem;
import com.fenmevik.stafftrendy.model.CartModel;

public class Cart extends Controller{

    @Override
    public MyFragment setFragment() {

        return new FCart();
    }

    @Override
    public void run() {

        resume();
    }

    @Override
    public void resume() {

        // The result of this request is tagged code 0, which onResult treats as a full cart load.
        App.getInstance().getModelManager().getModelTransaction(CartModel.class,false,this)
                .setCode(0)
                .command("viewcart");

        Toolbar toolbar = (Toolbar)App.getInstance().getObject("toolbar");
        toolbar.setTitle(getString(R.string.title_cart));
    }

    @Override
    public void onResult(int code, int result, MVCData data) {
        // Base handling runs first, before the code-specific branches below.
        super.onResult(code, result, data);

        switch (code){
            case 0:
            // Coupon confirmation (code 2) returns a whole CartModel, so it shares the refill path
            // with the initial load.
            case 2:
                if (result == STATUS_OK){
                    CartModel model = (CartModel)data.getData();
                    ((FCart)getFragment()).setList(getActivity(),model);
                }
                break;
            case 1:
                if (result == STATUS_OK){
                    CartModel cartModel = (CartModel)data.getData();
                    // The position comes from the event data attached to the delete request
                    // through setData, and removeItem returns the new item count, which becomes
                    // the drawer menu badge.
                    int cartCount = ((FCart)getFragment()).removeItem(data.getInt("pos"),cartModel);
                    App.getInstance().getDrawerMenu().getCartItem().setCount(cartCount);
                }
                break;

            // Nothing in this class sends code 3; the coupon's cart (code 2) shows as a loaded one.
            case 3:
                if (result == STATUS_OK){
                    App.getInstance().setObject("cart_count",0);
                }
                break;

        }
    }

    @Override
    public void onFragEvent(int code, int result, final MVCData data) {
        switch (code){
            case 0:
                CartItem cart = (CartItem) data.getData();
                App.getInstance().getControllerManager()
                        .run(new ProductPage().setMvcData(new MVCData(cart.getItem())),true);

                break;
            case 1:
                AlertMessage.removeFromCart(getActivity(),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Only the positive button sends the delete; any other button just
                        // dismisses the dialog, and data is final so the listener can read the
                        // item id and pass the whole bundle on.
                        if (i == DialogInterface.BUTTON_POSITIVE){
                            App.getInstance()
                                    .getModelManager()
                                    .getModelTransaction(CartModel.class,true,Cart.this)
                                    .setMethod(HTTP.DELETE)
                                    .addUrl("cart_item_id",data.getInt("id"))
                                    .setData(data)
                                    .setCode(1)
                                    .command("delete");
                        }
                    }
                });

                break;

            case 3://Применить купон
                // The typed coupon code goes as a URL parameter, and the reply is tagged code 2 so
                // onResult redraws the cart with it.
                App.getInstance().getModelManager().getModelTransaction(CartModel.class,true,this)
                        .setMethod(HTTP.GET)
                        .addUrl("coupon_code", data.getStr("code"))
                        .setCode(2)
                        .command("confirmcoupon");
                break;

            case 4:
                // The fragment's event data is handed unchanged to the order page.
                App.getInstance().getControllerManager().run(new OrderPage().setMvcData(data),true);

                break;
        }
    }


}

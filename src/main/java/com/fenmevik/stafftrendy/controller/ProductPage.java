/*
 * Controller for a single product screen. run takes the Product from this controller's MVC data
 * and titles the toolbar with its name, and onViewCreated passes that model to an FProduct
 * fragment once. Fragment events arrive in onFragEvent, which either opens another controller or
 * starts a model transaction with this controller as listener. Transaction results come back
 * through onResult under the same codes: 0 for adding a favorite and 2 for adding to the cart.
 * onTask reacts to task code 1 when its id matches this product.
 */
package com.fenmevik.stafftrendy.controller;

import android.content.DialogInterface;
import android.support.v7.widget.Toolbar;

import com.fenmevik.stafftrendy.AlertMessage;
import com.fenmevik.stafftrendy.DialogParametr;
import com.fenmevik.stafftrendy.base.App;
import com.fenmevik.stafftrendy.base.Controller;
import com.fenmevik.stafftrendy.base.ControllerTask;
import com.fenmevik.stafftrendy.base.HTTP;
import com.fenmevik.stafftrendy.base.MVCData;
import com.fenmevik.stafftrendy.base.MyFragment;
import com.fenmevik.stafftrendy.base.OnResult;
import com.fenmevik.stafftrendy.fragment.FProduct;
import com.fenmevik.stafftrendy.model.CartItem;
import com.fenmevik.stafftrendy.model.FavoriteItem;
import com.fenmevik.stafftrendy.model.Product;

public class ProductPage extends Controller {
    /**
     * Set in run and read by every later method, so run must come before resume, onViewCreated and
     * any event.
     */
    Product model;
    /**
     * Makes sure the model is pushed into the fragment only on the first onViewCreated, not every
     * time the view is created again.
     */
    Boolean firstRun=true;
    @Override
    public MyFragment setFragment() {
        FProduct frag=new FProduct();
        // Makes this controller the fragment's result listener, so the fragment's button events
        // come back here.
        frag.setResultListener(this);
        return frag;
    }

    @Override
    public void run() {
        model=(Product)MVCData().getData();
        // Reuses resume so the toolbar title is set on the first start the same way as on a return
        // to this page.
        resume();
    }
    @Override
    public void resume() {
        ((Toolbar) App.getInstance().getObject("toolbar")).setTitle(model.getName());
    }
    @Override
    public void onViewCreated() {
        if(firstRun){
            firstRun=false;
            ((FProduct) getFragment()).setData(model);
        }
    }
    @Override
    public void onTask(ControllerTask task) {
        if(task.getCode()==1){
            // A task for a different product id is ignored; a matching one marks the favorite
            // button.
            if(task.getData().getInt("id").equals(model.getId())){
                ((FProduct)getFragment()).setFavoriteButton(true);
            }
        }
    }
    @Override
    public void onResult(int code, int status, MVCData mdata) {
        // Any status other than STATUS_OK is dropped without feedback to the user.
        if(status==STATUS_OK) {
            switch (code) {
                case 0:
                    // Inverts the stored flag, e.g. false becomes true, so the model matches the
                    // server after the create call.
                    model.setFavorite(model.getFavorite() ? false : true);
                    ((FProduct) getFragment()).setFavoriteButton(false);
                    // Raises the favorites counter in the drawer menu so it matches the item just
                    // added.
                    App.getInstance().getDrawerMenu().getFavoriteItem().addCount();
                    AlertMessage.addFavorite(getActivity(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The positive button opens the favorites list; any other choice only
                            // closes the dialog.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                App.getInstance().getControllerManager().run(new Favorite(), true);
                            }
                        }
                    });
                    break;
                case 2:
                    // Raises the cart counter in the drawer before asking the user where to go
                    // next.
                    App.getInstance().getDrawerMenu().getCartItem().addCount();
                    AlertMessage.addCartFinish(getActivity(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                App.getInstance().getControllerManager().run(new Cart(), true);
                            } else {
                                // Any non-positive choice clears the navigation history before
                                // opening the main page, so back does not return here.
                                App.getInstance().getControllerManager().deleteHistory().run(new MainPage(), true);
                            }
                        }
                    });
                    break;
            }
        }
    }
    /**
     * Posts the product id and the chosen parameter string under code 2, so the result lands in
     * onResult case 2; an empty string is sent when the product has no parameter to choose.
     */
    private void addCart(int id,String param){
        App.getInstance().getModelManager().getModelTransaction(CartItem.class,true,this)
                .setMethod(HTTP.POST)
                .setCode(2)
                .addPost("product_id",id)
                .addPost("parametr",param)
                .command("create");
    }
    @Override
    public void onFragEvent(int code, int status, MVCData mdata) {
        switch (code){
            case 1:
                // Code 1 from the fragment creates a favorite; the product id goes into the URL
                // rather than the POST body, and code 0 routes the result to onResult case 0.
                App.getInstance().getModelManager().getModelTransaction(FavoriteItem.class,true,this)
                        .setMethod(HTTP.POST).addUrl("product_id",model.getId())
                        .setCode(0)
                        .command("create");
            break;
            case 2:
                // Final so the dialog callback below can read the item after this method returns.
                final CartItem item=(CartItem)mdata.getData();
                // A parameter value of -1 means no choice is needed; any other value opens a
                // dialog, and its "parametr" result is what is sent to the cart.
                if(model.getParametr()!=-1){
                    DialogParametr dialogParametr =new DialogParametr(getActivity());
                    dialogParametr.show(model.getParametr(), new OnResult() {
                        @Override
                        public void onResult(int code, int status, MVCData mdata) {
                            addCart(item.getProductId(),mdata.getStr("parametr"));
                        }
                    });
                }else{
                    addCart(item.getProductId(),"");
                }
            break;
            case 3:
                // Codes 3, 4 and 5 open the same InfoPage with id tags 2, 0 and 1 respectively.
                App.getInstance().getControllerManager().run(new InfoPage().setMvcData(new MVCData().setTag("id",2)),true);
                break;
            case 4:
                App.getInstance().getControllerManager().run(new InfoPage().setMvcData(new MVCData().setTag("id",0)),true);
                break;
            case 5:
                App.getInstance().getControllerManager().run(new InfoPage().setMvcData(new MVCData().setTag("id",1)),true);
                break;
            case 6://view image
                // Reuses the fragment's own MVCData, keeping any tags it already set, and adds the
                // product and its name for the image viewer.
                App.getInstance().getControllerManager().run(new ImagePage()
                        .setMvcData(mdata
                                        .setData(model)
                                        .setTag("name",model.getName())
                        ),true);
                break;

        }
    }
}

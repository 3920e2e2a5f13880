/*
 * Product catalogue screen whose list pages through server results using the drawer's shared
 * ProductFilter. The fragment's paginator asks for pages as event 0. loadNextPage stops any
 * pending request and sends a GET with category, search word, page, type and link. onResult passes
 * array or empty results back to the paginator, or shows a retry panel. Search (event 2), filter
 * changes and back presses rewrite the filter and restart loading. Tasks with code 1 queued by
 * other screens clear favourite flags, and each fragment resume compares the server's app version
 * with a built-in one.
 */
package com.fenmevik.stafftrendy.controller;

import android.support.v7.widget.Toolbar;

import com.fenmevik.stafftrendy.AlertMessage;
import com.fenmevik.stafftrendy.ProductFilter;
import com.fenmevik.stafftrendy.R;
import com.fenmevik.stafftrendy.base.App;
import com.fenmevik.stafftrendy.base.Controller;
import com.fenmevik.stafftrendy.base.ControllerTask;
import com.fenmevik.stafftrendy.base.HTTP;
import com.fenmevik.stafftrendy.base.MVCData;
import com.fenmevik.stafftrendy.base.ModelManager;
import com.fenmevik.stafftrendy.base.MyFragment;
import com.fenmevik.stafftrendy.base.PaginatorList;
import com.fenmevik.stafftrendy.fragment.FMainPage;
import com.fenmevik.stafftrendy.model.Invite;
import com.fenmevik.stafftrendy.model.Product;

import java.util.ArrayList;

public class MainPage extends Controller {

    /**
     * Null only until the first run sets the default title, so a title given through setTitle
     * before run is kept.
     */
    String title;

    ProductFilter productFilter;
    /**
     * Lets the paginator be attached only on the first view creation, so later view creations do
     * not replace it.
     */
    Boolean firstRun=true;
    /**
     * The request currently loading a page, or null once the fragment reports completion as event
     * 3.
     */
    ModelManager.ModelTransaction transaction;

    @Override
    public MyFragment setFragment() {
        return new FMainPage()
                .setResultListener(this);
    }

    @Override
    public void run() {

        // Takes the drawer menu's filter object itself, so changes made to it there are seen by
        // later page requests.
        productFilter = App.getInstance().getDrawerMenu().getProductFilter();

        if (title == null){
            title = getString(R.string.mainpage_title);
        }

        resume();
    }

    @Override
    public void onViewCreated() {

        // The page size for the paginator comes from the session settings loaded during startup.
        if (firstRun){
            firstRun=false;

            ((FMainPage)getFragment()).setPaginatorList(new PaginatorList(getActivity())
                    .setItemsPageCount(App.getInstance().getAuthManager().getSession().getSettings().getListItemsCount()));

        }
    }

    @Override
    public void onTask(ControllerTask task) {
        // ControllerTask.EVENT_RESUME, 1
        if (task.getCode()==1){
            // Only products already loaded in the adapter are updated, and the loop does not stop
            // at the first match, so every loaded product with that id is unmarked.
            ArrayList<Product> models = ((FMainPage)getFragment()).getPaginatorList().getAdapter().getModels();
            if (models!=null){
                int id=task.getData().getInt("id");
                for (int i=0;models.size()>i;i++){
                    if (models.get(i).getId()==id){
                        models.get(i).setFavorite(false);
                    }
                }
            }
        }
    }

    /**
     * Updates the toolbar right away through resume and returns this so the call can be chained.
     */
    public MainPage setTitle(String title) {
        this.title=title;
        resume();
        return this;
    }

    @Override
    public Boolean onBackPress() {

        // With no category and no search word, back first tries to close the search panel: when
        // setSearchPanel(false) returns true the default back handling runs, otherwise the press
        // is consumed.
        if (productFilter.getCategory() == null &&
                productFilter.getSearchWord() == null) {

            if (((FMainPage)getFragment()).setSearchPanel(false)){
                return super.onBackPress();
            }else {
                return false;
            }
        }

        // With a filter active, back clears it and the discount link, and reloads the full list
        // instead of leaving.
        productFilter.setCategory(null);
        productFilter.setSearchWord(null);
        productFilter.setType(ProductFilter.TYPE_CATEGORY);
        title = getString(R.string.mainpage_title);
        resume();
        ((FMainPage)getFragment()).setSearchPanel(false);
        ((FMainPage)getFragment()).getPaginatorList().startLoading();
        return false;
    }

    @Override
    public void resume() {

        Toolbar toolbar = (Toolbar) App.getInstance().getObject("toolbar");
        toolbar.setTitle(title);
    }

    public void loadNextPage(int page){
        // A request still in flight is stopped before a new one replaces it in the field.
        if (transaction !=null){
            transaction.stop();
        }

            // Filter values go into the URL as they stand; for example, page 2 of a search for
            // "shirt" sends search=shirt and page=2, along with the current category id, type and
            // link.
            transaction=App.getInstance()
                    .getModelManager()
                    .getModelTransaction(Product.class,false,this)
                    .addUrl("category", productFilter.getCategoryId())
                    .addUrl("search", productFilter.getSearchWord())
                    .addUrl("page", page)
                    .addUrl("type", productFilter.getType())
                    .addUrl("link", productFilter.getLinkPos())
                    .setCode(0)
                    .setMethod(HTTP.GET);

        transaction.load();
    }

    /**
     * With the field cleared, the next loadNextPage has nothing to stop.
     */
    public void loadComplete(){
        transaction=null;
    }

    /**
     * Both invite calls use code 1, which onResult does not handle, so their replies cause nothing
     * here.
     */
    public void inviteUser(){
        App.getInstance().getModelManager()
                .getModelTransaction(Invite.class,false,this)
                .setMethod(HTTP.POST)
                .setCode(1)
                .command("invite");
    }
    public void inviteClose(){
        App.getInstance().getModelManager()
                .getModelTransaction(Invite.class,false,this)
                .setMethod(HTTP.POST)
                .setCode(1)
                .command("invite_close");
    }

    public void onFilterChange(ProductFilter filter){

        // Replaces the filter reference, so this object rather than the drawer's is what later
        // page requests read.
        productFilter=filter;

        ((FMainPage)getFragment()).getPaginatorList().startLoading();
    }

    @Override
    public void onResult(int code, int result, MVCData data) {
        switch (code){
            case 0:
                // STATUS_NULL is passed on like an array, so the paginator can handle an empty
                // page; any other result shows the retry panel.
                if (result == STATUS_ARRAY || result == STATUS_NULL){
                    ((FMainPage)getFragment()).getPaginatorList().loadingResult(result,data);
                } else {
                    ((FMainPage)getFragment()).tryPanel(true);
                }
                break;
        }
    }

    @Override
    public void onFragEvent(int code, int result, MVCData data) {
        switch (code){
            case 0:
                // The event data holds the requested page number as an int.
                loadNextPage((int)data.getData());
                break;

            case 1:
                App.getInstance().getControllerManager().run(new ProductPage().setMvcData(data),true);
                break;

            case 2://Search result key
                String s=data.getStr("search");
                // A null or empty search string clears the search word, and the list reloads under
                // the remaining filter.
                if (s != null && s.length() >0){
                    productFilter.setSearchWord(s);
                    ((FMainPage)getFragment()).getPaginatorList().startLoading();
                }else {
                    productFilter.setSearchWord(null);
                    ((FMainPage)getFragment()).getPaginatorList().startLoading();
                }

                break;

            case 3:
                loadComplete();
                break;
        }
    }

    @Override
    public void onFragmentResum() {
        // The expected version comes from the settings of the session loaded at startup.
        int ver=App.getInstance().getAuthManager().getSession().getSettings().getAppVersion();
        checkAppVersion(ver);
    }

    private void checkAppVersion(int ver){
        // The alert shows only when the server reports a number higher than this built-in one.
        int myver=21;

        if (myver < ver){
            AlertMessage.appVersion(getActivity());
        }
    }

}

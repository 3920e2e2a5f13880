/*
 * Builds the navigation drawer: a toggle bound to the toolbar, an expandable category list loaded
 * from the server, and a footer of buttons that open screens through the app's controller manager.
 * Category taps, the discount button and home all rewrite one shared ProductFilter. filterChange
 * then either updates the current MainPage in place or restarts MainPage with cleared history, and
 * notifies the registered listeners. starter must run before the other methods, since it creates
 * the listener list and the footer wrappers they use.
 */
package com.fenmevik.stafftrendy;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;

import com.fenmevik.stafftrendy.base.App;
import com.fenmevik.stafftrendy.base.Controller;
import com.fenmevik.stafftrendy.base.HTTP;
import com.fenmevik.stafftrendy.base.MVCData;
import com.fenmevik.stafftrendy.base.OnResult;
import com.fenmevik.stafftrendy.controller.Cart;
import com.fenmevik.stafftrendy.controller.Contact;
import com.fenmevik.stafftrendy.controller.Favorite;
import com.fenmevik.stafftrendy.controller.InfoPage;
import com.fenmevik.stafftrendy.controller.MainPage;
import com.fenmevik.stafftrendy.controller.NewsPage;
import com.fenmevik.stafftrendy.controller.OrderList;
import com.fenmevik.stafftrendy.controller.QuestionList;
import com.fenmevik.stafftrendy.model.CategoryItem;

import java.util.ArrayList;

public class DrawerMenu implements OnResult{
    ExListAdapter adapter;
    ExpandableListView list;
    Activity activity;
    View footer;
    MenuItemCounter cartItem;
    MenuItemCounter favoriteItem;
    MenuItemCounter orderItem;
    MenuItemCounter questionItem;
    MenuItemToggle newsItem;
    /**
     * Created once and mutated in place; MainPage and every listener receive this same instance.
     */
    ProductFilter productFilter = new ProductFilter();
    /**
     * Null until starter runs, so addOnFilterChangeListener fails if called earlier.
     */
    ArrayList<OnFilterChangeListener> listeners;
    public DrawerMenu(Activity activity) {
        this.activity = activity;
    }
    public void starter(Toolbar toolbar ){
        // drawe menu
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                activity, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Matches the hamburger icon to the drawer's current open or closed state.
        toggle.syncState();
        // listeners
        listeners = new ArrayList<>();
        // list
        this.list = (ExpandableListView) activity.findViewById(R.id.drawer_list);
        View header = activity.getLayoutInflater().inflate(R.layout.drawer_header, null);
        this.list.addHeaderView(header);
        footer = activity.getLayoutInflater().inflate(R.layout.drawer_footer, null);
        // открываем контролер по клику
        View.OnClickListener openListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.dw_btn_home:
                        // Home clears the category, search word and discount link, then opens the
                        // main page with history wiped.
                        productFilter.setCategory(null);
                        productFilter.setSearchWord(null);
                        productFilter.setType(ProductFilter.TYPE_CATEGORY);
                        openController(new MainPage());
                        break;
                    case R.id.dw_btn_1:
                        openNextController(new Cart());
                        break;
                    case R.id.dw_btn_queston:
                        openNextController(new QuestionList());
                        break;
                    case R.id.dw_btn_myorder:
                        openNextController(new OrderList());
                        break;
                    case R.id.dw_btn_2:
                        openNextController(new Favorite());
                        break;
                    case R.id.dw_btn_3:
                        // Discount view uses link mode at position 0 and is titled with the
                        // discount string. It is then routed like a category change.
                        productFilter.setType(ProductFilter.TYPE_LINK).setLinkPos(0);
                        filterChange(activity.getString(R.string.mainpage_title_discount));
                        break;
                    case R.id.dw_btn_8:
                        // NewsPage and InfoPage receive their page id through an MVCData tag named
                        // "id".
                        openNextController(new NewsPage().setMvcData(new MVCData().setTag("id", 3)));
                        break;
                    case R.id.dw_btn_7:
                        openNextController(new InfoPage().setMvcData(new MVCData().setTag("id", 2)));
                        break;
                    case R.id.dw_btn_4:
                        openNextController(new InfoPage().setMvcData(new MVCData().setTag("id", 0)));
                        break;
                    case R.id.dw_btn_5:
                        openNextController(new InfoPage().setMvcData(new MVCData().setTag("id", 1)));
                        break;
                    case R.id.dw_btn_6:
                        openNextController(new Contact());
                        break;
                }
            }
        };
        // Every footer button shares one listener that switches on the view id.
        footer.findViewById(R.id.dw_btn_home).setOnClickListener(openListener);
        footer.findViewById(R.id.dw_btn_1).setOnClickListener(openListener);
        footer.findViewById(R.id.dw_btn_2).setOnClickListener(openListener);
        footer.findViewById(R.id.dw_btn_3).setOnClickListener(openListener);
        footer.findViewById(R.id.dw_btn_5).setOnClickListener(openListener);
        footer.findViewById(R.id.dw_btn_6).setOnClickListener(openListener);
        footer.findViewById(R.id.dw_btn_7).setOnClickListener(openListener);
        footer.findViewById(R.id.dw_btn_8).setOnClickListener(openListener);
        footer.findViewById(R.id.dw_btn_4).setOnClickListener(openListener);
        footer.findViewById(R.id.dw_btn_queston).setOnClickListener(openListener);
        footer.findViewById(R.id.dw_btn_myorder).setOnClickListener(openListener);
        this.list.addFooterView(footer);
        this.list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Only groups without children act as a category; groups with children just
                // expand.
                if (adapter.models.get(groupPosition).getItems().size() == 0) {
                    onCategoryClick(adapter.getGroup(groupPosition));
                }
                // Returning false lets the list expand or collapse the group itself.
                return false;
            }
        });
        this.list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Children always count as categories; returning false keeps the list's default
                // click handling.
                onCategoryClick(adapter.getChild(groupPosition, childPosition));
                return false;
            }
        });
        // корзина
        cartItem = new MenuItemCounter(footer.findViewById(R.id.dw_btn_1), R.id.image_cart, R.id.label_cart_count);
        // избранные
        favoriteItem = new MenuItemCounter(footer.findViewById(R.id.dw_btn_2), R.id.image_like, R.id.label_like_count);
        // новые вопросы
        questionItem = new MenuItemCounter(footer.findViewById(R.id.dw_btn_queston), R.id.image_question, R.id.label_question_count);
        // новые статусы заказов
        orderItem = new MenuItemCounter(footer.findViewById(R.id.dw_btn_myorder), R.id.image_myorder, R.id.label_ordermes_count);
        // новая новость
        newsItem = new MenuItemToggle(footer.findViewById(R.id.dw_btn_8), R.id.label_news);
    }

    /**
     * These getters return null until starter has built the wrappers around the footer buttons.
     */
    public MenuItemCounter getCartItem() {
        return cartItem;
    }

    public MenuItemCounter getFavoriteItem() {
        return favoriteItem;
    }

    public MenuItemCounter getOrderItem() {
        return orderItem;
    }

    public MenuItemToggle getNewsItem() {
        return newsItem;
    }

    public MenuItemCounter getQuestionItem() {
        return questionItem;
    }

    /**
     * При клике по категории
     *
     * @param model - CategoryItem
     */
    private void onCategoryClick(CategoryItem model) {
        // Used for both childless groups and children; the category's name becomes the page title.
        productFilter.setCategory(model);
        productFilter.setType(ProductFilter.TYPE_CATEGORY);
        filterChange(model.getName());
    }

    /**
     * Открываем главный котнроллер отчистив историю
     */
    private void openController(Controller controller) {
        // Closes the drawer, then wipes the back stack so the controller starts as the only entry.
        App.getInstance().getDrawerMenu().close();
        App.getInstance().getControllerManager().deleteHistory().run(controller, true);
    }

    /**
     * Открываем контролер
     */
    private void openNextController(Controller controller) {
        // Skips opening a screen of the same class as the current one, so repeated taps don't
        // stack duplicates. InfoPage is exempt because it shows different pages depending on its
        // id tag.
        if (App.getInstance().getControllerManager().getCurrent().getClass() != controller.getClass() || controller.getClass() == InfoPage.class) {
            App.getInstance().getDrawerMenu().close();
            App.getInstance().getControllerManager().run(controller, true);
        }
    }

    /**
     * filterChange
     *
     * @param title - заголовок
     */
    private void filterChange(String title) {
        App.getInstance().getDrawerMenu().close();
        // Uses an exact class comparison, so a subclass of MainPage would take the restart branch.
        if(App.getInstance().getControllerManager().getCurrent().getClass() == MainPage.class){
          ((MainPage) App.getInstance().getControllerManager().getCurrent()).setTitle(title).onFilterChange(productFilter);
        }else{
            App.getInstance().getControllerManager().
                    deleteHistory().run(new MainPage().setTitle(title), true);
        }
        // Listeners run after the page update, in the order they were added.
        for (int i = 0; listeners.size() > i; i++) listeners.get(i).onChange(productFilter);
    }


    /**
     * Закрываем
     */
    public void close() {
        // Looks the drawer up again on each call instead of keeping a field.
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
    }

    /**
     * load menu
     */
    public void loadMenu() {
        // Asynchronous: the result arrives in onResult with code 0, matching setCode(0).
        App.getInstance()
                .getModelManager()
                .getModelTransaction(CategoryItem.class, false, this)
                .setCode(0)
                .setMethod(HTTP.GET)
                .load();
    }

    /**
     * Создаем меню Загрузка и отображение.
     */
    public void createMenu(ArrayList<CategoryItem> models) {
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.drawer_list);
        // The first load creates and attaches the adapter; later loads pass the new list to
        // refresh.
        if (this.adapter == null) {
            this.adapter = new ExListAdapter(activity, models);
            list.setAdapter(adapter);
        } else {
            adapter.refresh(models);
        }
    }

    /**
     * Главный метод обработчик
     * OnResult
     */
    @Override
    public void onResult(int code, int status, MVCData data) {
        switch (code) {
            case 0:
                // On error the menu keeps whatever it showed before. On success the data is cast,
                // unchecked, to a CategoryItem list.
                if (status != STATUS_ERROR) {
                    createMenu((ArrayList<CategoryItem>) data.getData());
                }
        }
    }

    /**
     * Добавляем обработчик изменений категорий
     */
    public DrawerMenu addOnFilterChangeListener(OnFilterChangeListener listener) {
        // Returns this for chaining; a listener added twice is called twice.
        this.listeners.add(listener);
        return this;
    }

    /**
     * Returns the shared instance, not a copy.
     */
    public ProductFilter getProductFilter(){
        return productFilter;
    }

    public interface OnFilterChangeListener {
        void onChange(ProductFilter filter);
    }
}

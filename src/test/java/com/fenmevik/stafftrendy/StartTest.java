/*
 * Tests of launch and the drawer: the first catalogue page and the category tree, drawer counters
 * taken from the login answer, the loader's error panel when there is no network or the login is
 * refused, and the footer's home button with the history cleared.
 */
package com.fenmevik.stafftrendy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fenmevik.stafftrendy.base.App;
import com.fenmevik.stafftrendy.controller.Cart;
import com.fenmevik.stafftrendy.controller.Loader;
import com.fenmevik.stafftrendy.controller.MainPage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The start and the drawer. */
public class StartTest extends ShopCase {

    @Test
    public void startLogsInAndShowsTheFirstPageAndTheDrawersCategories() {
        start();
        assertEquals("Каталог", title());
        assertEquals(Arrays.asList("Платье летнее", "Платье вечернее", "Шарф шерстяной", "Блуза белая"), products());
        // start waits only for products, so the drawer's adapter, which is filled separately, is
        // waited for here.
        waitUntil("the drawer's categories", () -> App.getInstance().getDrawerMenu().adapter != null);
        ExListAdapter categories = App.getInstance().getDrawerMenu().adapter;
        assertSame(categories, ((ExpandableListView) activity.findViewById(R.id.drawer_list)).getExpandableListAdapter());
        assertEquals(3, categories.getGroupCount());
        assertEquals("Женщинам", categories.getGroup(0).getName());
        assertEquals("Блузы", categories.getChild(0, 1).getName());
        assertEquals(0, categories.getChildrenCount(2));
    }

    @Test
    public void theDrawersCountersComeFromTheServerAtLogin() {
        start();
        assertEquals(View.INVISIBLE, drawerLabel(R.id.label_cart_count).getVisibility());
        openProduct(2);
        tap(R.id.btn_favorite);
        tap(R.id.btn_cart);
        // The cart call must have reached the server before restart, because the new login reads
        // the counts from the server rather than from the old activity.
        waitUntil("the cart answer", () -> server.calls.contains("POST cart/create"));
        restart();
        assertEquals("1", drawerLabel(R.id.label_cart_count).getText().toString());
        assertEquals("1", drawerLabel(R.id.label_like_count).getText().toString());
        assertEquals(View.VISIBLE, drawerLabel(R.id.label_like_count).getVisibility());
    }

    private TextView drawerLabel(int id) {
        return (TextView) App.getInstance().getDrawerMenu().footer.findViewById(id);
    }

    @Test
    public void withoutNetworkTheLoaderShowsItsErrorPanel() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the app sees no connection, so the Loader shows the error
        // panel, not the loading panel.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        waitFor(Loader.class);
        assertEquals(View.VISIBLE, screen(R.id.panel_error).getVisibility());
        assertEquals(View.GONE, screen(R.id.panel_loading).getVisibility());
    }

    @Test
    public void aRefusedLoginShowsTheErrorPanelAndTryAgainGetsThrough() {
        // While the route is in refused, ShopServer answers the login with 503; it is cleared
        // before try_again so the next login gets through.
        server.refused.add("POST session/login");
        launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        waitFor(Loader.class);
        waitUntil("the error panel", () -> screen(R.id.panel_error).getVisibility() == View.VISIBLE);
        server.refused.clear();
        tap(R.id.try_again);
        waitUntil("the catalogue", () -> current() instanceof MainPage && !products().isEmpty());
    }

    @Test
    public void aFooterButtonOpensItsScreenAndHomeComesBackWithTheHistoryCleared() {
        start();
        tapDrawer(R.id.dw_btn_1);
        waitFor(Cart.class);
        assertEquals("Корзина", title());
        tapDrawer(R.id.dw_btn_home);
        waitFor(MainPage.class);
        assertEquals("Каталог", title());
        // Back from the catalogue finishes the activity, which shows that the cart screen was not
        // kept in the history after home.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}

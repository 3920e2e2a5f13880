package com.fenmevik.stafftrendy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ExpandableListView;

import com.fenmevik.stafftrendy.base.App;
import com.fenmevik.stafftrendy.controller.Cart;
import com.fenmevik.stafftrendy.controller.Loader;
import com.fenmevik.stafftrendy.controller.MainPage;
import com.fenmevik.stafftrendy.model.CategoryItem;
import com.fenmevik.stafftrendy.model.Product;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 1 (start) and job 2 (drawer). */
public class StartTest extends ShopCase {

    @Test
    public void startLogsInFillsTheDrawerAndShowsTheFirstPage() {
        start();
        assertEquals("Каталог", title());
        assertEquals(java.util.Arrays.asList("Платье летнее", "Платье вечернее", "Блуза белая", "Блуза в полоску"), products());
        ExpandableListView drawer = (ExpandableListView) activity.findViewById(R.id.drawer_list);
        waitUntil("the drawer's categories", () -> App.getInstance().getDrawerMenu().adapter != null);
        ExListAdapter categories = App.getInstance().getDrawerMenu().adapter;
        assertEquals(3, categories.getGroupCount());
        assertEquals("Женщинам", categories.getGroup(0).getName());
        assertEquals("Блузы", categories.getChild(0, 1).getName());
        assertEquals(0, categories.getChildrenCount(2));
        assertSame(categories, drawer.getExpandableListAdapter());
        assertEquals(View.INVISIBLE, App.getInstance().getDrawerMenu().footer.findViewById(R.id.label_cart_count).getVisibility());
    }

    @Test
    public void withoutNetworkTheLoaderShowsItsErrorPanel() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        launch(new android.content.Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        waitFor(Loader.class);
        assertEquals(View.VISIBLE, screen(R.id.panel_error).getVisibility());
        assertEquals(View.GONE, screen(R.id.panel_loading).getVisibility());
    }
}

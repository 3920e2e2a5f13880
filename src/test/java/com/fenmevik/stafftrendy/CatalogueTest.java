/*
 * Drives MainActivity through ShopCase helpers and checks the catalogue end to end. It covers
 * paging, item labels and prices, drawer category filters, the sale list, search, back handling,
 * retry after a refused request, and the update and invite prompts. Tests call start(), sometimes
 * after seeding server.settings. They use waitUntil wherever loading is asynchronous and check
 * both the views and server.calls, the recorded requests.
 */
package com.fenmevik.stafftrendy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.fenmevik.stafftrendy.base.App;
import com.fenmevik.stafftrendy.controller.MainPage;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/** The catalogue: its paging, filters, search, back, retry and prompts, and the drawer's categories. */
public class CatalogueTest extends ShopCase {

    /** Scrolls the grid to its end; always true, so it can stand in a wait's condition. */
    private boolean scrollToEnd() {
        GridView grid = (GridView) grid();
        // Selects the last position, then measures and lays out at the current size, so the scroll
        // applies at once within a single wait check.
        grid.setSelection(grid.getCount() - 1);
        grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(grid.getHeight(), View.MeasureSpec.EXACTLY));
        grid.layout(grid.getLeft(), grid.getTop(), grid.getRight(), grid.getBottom());
        return true;
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilAShortPage() {
        start();
        // The first page holds 4 products. The data has 10, so paging goes 4, 8, then 10, with a
        // short last page of 2.
        assertEquals(4, products().size());
        waitUntil("the second page", () -> scrollToEnd() && products().size() >= 8);
        // Still at the end, the grid may go on to the last page at once.
        waitUntil("the last page", () -> scrollToEnd() && products().size() == 10);
        assertEquals("Ремень кожаный", products().get(9));
        scrollToEnd();
        settle();
        // Three GET product/index calls, one per page of 4, 4 and 2. The scroll after the short
        // page must not request a fourth.
        assertEquals(3, Collections.frequency(server.calls, "GET product/index"));
    }

    @Test
    public void theNewLabelAndTheStruckOldPriceShowForTheirProducts() {
        start();
        // More than one child means both the first cell (new product) and the second (on sale) are
        // laid out.
        waitUntil("the rows", () -> ((GridView) grid()).getChildCount() > 1);
        View newProduct = ((GridView) grid()).getChildAt(0);
        View saleProduct = ((GridView) grid()).getChildAt(1);
        assertEquals(View.VISIBLE, newProduct.findViewById(R.id.product_label).getVisibility());
        assertEquals(View.GONE, newProduct.findViewById(R.id.product_old_price).getVisibility());
        assertEquals(View.GONE, saleProduct.findViewById(R.id.product_label).getVisibility());
        TextView oldPrice = (TextView) saleProduct.findViewById(R.id.product_old_price);
        assertEquals(View.VISIBLE, oldPrice.getVisibility());
        assertEquals("$1,900", oldPrice.getText().toString());
        // The old price is struck through with the paint flag, not with text markup.
        assertTrue((oldPrice.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("$1,500", ((TextView) saleProduct.findViewById(R.id.product_price)).getText().toString());
    }

    private void tapCategory(int group, int child) {
        ExpandableListView drawer = (ExpandableListView) activity.findViewById(R.id.drawer_list);
        // A negative child taps the group header, otherwise the child within the group. The packed
        // position is converted to the flat position that performItemClick expects.
        long packed = child < 0 ? ExpandableListView.getPackedPositionForGroup(group)
                : ExpandableListView.getPackedPositionForChild(group, child);
        drawer.performItemClick(null, drawer.getFlatListPosition(packed), 0);
        waitUntil("the catalogue", () -> current() instanceof MainPage && !products().isEmpty());
    }

    @Test
    public void aCategoryFiltersTheCatalogueAndTitlesIt() {
        start();
        waitUntil("the drawer's categories", () -> App.getInstance().getDrawerMenu().adapter != null);
        // Group 2 filters at once, while group 0 below only expands and keeps the previous title.
        tapCategory(2, -1);
        waitUntil("the accessories", () -> products().equals(Arrays.asList("Шарф шерстяной", "Ремень кожаный")));
        assertEquals("Аксессуары", title());

        tapCategory(0, -1);
        assertTrue(((ExpandableListView) activity.findViewById(R.id.drawer_list)).isGroupExpanded(0));
        assertEquals("Аксессуары", title());

        tapCategory(0, 0);
        waitUntil("the dresses", () -> products().equals(Arrays.asList("Платье летнее", "Платье вечернее")));
        assertEquals("Платья", title());
    }

    @Test
    public void theDiscountButtonShowsTheProductsOnSale() {
        start();
        tapDrawer(R.id.dw_btn_3);
        waitUntil("the sale", () -> products().equals(Arrays.asList("Платье вечернее", "Блуза в полоску", "Рубашка джинсовая", "Ботинки зимние")));
        assertEquals("Скидки", title());
        tapDrawer(R.id.dw_btn_home);
        waitUntil("the whole catalogue", () -> products().equals(Arrays.asList("Платье летнее", "Платье вечернее", "Шарф шерстяной", "Блуза белая")));
        assertEquals("Каталог", title());

        tapDrawer(R.id.dw_btn_3);
        // The first tap opens the panel and the second searches. The search runs within the sale
        // filter, so only the one dress on sale matches.
        tap(R.id.btn_search);
        type(R.id.search_text, "платье");
        tap(R.id.btn_search);
        waitUntil("the dress on sale", () -> products().equals(Arrays.asList("Платье вечернее")));
        // Back from the search in the sale list returns to the whole catalogue, not to the sale.
        activity.onBackPressed();
        waitUntil("the whole catalogue", () -> products().size() == 4 && products().get(0).equals("Платье летнее"));
        assertEquals("Каталог", title());
    }

    @Test
    public void searchShowsTheMatchingProductsAndAnEmptyWordShowsAllAgain() {
        start();
        tap(R.id.btn_search);
        assertEquals(View.VISIBLE, screen(R.id.panel_search).getVisibility());
        type(R.id.search_text, "рубашка");
        tap(R.id.btn_search);
        waitUntil("the shirts", () -> products().equals(Arrays.asList("Рубашка клетчатая", "Рубашка джинсовая")));
        // An empty word brings back all 4 first-page products.
        type(R.id.search_text, "");
        tap(R.id.btn_search);
        waitUntil("all products", () -> products().size() == 4);
    }

    @Test
    public void backClearsTheFilterThenClosesTheSearchPanelThenLeaves() {
        start();
        tap(R.id.btn_search);
        type(R.id.search_text, "платье");
        tap(R.id.btn_search);
        waitUntil("the dresses", () -> products().size() == 2);

        // The first back clears the filter and closes the panel. After the panel is reopened, back
        // only closes it. The third back finishes the activity.
        activity.onBackPressed();
        waitUntil("all products", () -> products().size() == 4);
        assertEquals("Каталог", title());
        assertEquals(View.GONE, screen(R.id.panel_search).getVisibility());
        assertFalse(activity.isFinishing());

        tap(R.id.btn_search);
        activity.onBackPressed();
        assertEquals(View.GONE, screen(R.id.panel_search).getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedPageShowsTheRetryPanelWhoseButtonLoadsAgain() {
        start();
        // Refusing product/index makes the sale's first page fail, which must show the retry
        // panel.
        server.refused.add("GET product/index");
        tapDrawer(R.id.dw_btn_3);
        waitUntil("the retry panel", () -> screen(R.id.panel_try).getVisibility() == View.VISIBLE);
        server.refused.clear();
        tap(R.id.btn_try);
        // The panel hides at once on the tap, before the reload completes.
        assertEquals(View.GONE, screen(R.id.panel_try).getVisibility());
        waitUntil("the sale", () -> products().size() == 4);
    }

    @Test
    public void aNewerAppVersionShowsTheUpdatePrompt() throws Exception {
        // An app_version of 22 from the server counts as newer, and the update prompt's positive
        // button must open a viewer.
        server.settings.put("app_version", 22);
        start();
        assertTrue(dialog().isShowing());
        press(DialogInterface.BUTTON_POSITIVE);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
    }

    @Test
    public void theInvitePromptIsClosedOrSharesTheLink() throws Exception {
        server.settings.put("showInviteDialog", true);
        start();
        press(DialogInterface.BUTTON_NEGATIVE);
        waitUntil("invite/invite_close", () -> server.calls.contains("POST invite/invite_close"));

        // Tears down the activity and restarts the server, so the second start gets fresh settings
        // with the invite flag set again.
        controller.pause().stop().destroy();
        server.stop();
        startServer();
        server.settings.put("showInviteDialog", true);
        start();
        assertTrue(dialog().isShowing());
        press(DialogInterface.BUTTON_POSITIVE);
        // The started intent is the chooser; the share intent sits inside it as EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://shop.example/invite", share.getStringExtra(Intent.EXTRA_TEXT));
        waitUntil("invite/invite", () -> server.calls.contains("POST invite/invite"));
        assertEquals("Спасибо за приглашение!", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Robolectric tests that drive the product page, the size dialog behind its cart button, the
 * full-screen image page and the favourites list, checking views, drawer counters and the calls
 * the test server records. Each test starts the app, opens a product by its catalogue position and
 * moves through taps and back presses, waiting for each page class before reading its views. Small
 * helpers chain these steps: favourite marks a product on its page, openFavourites reaches the
 * list through the drawer, and enterSize fills and confirms the size dialog that sizeDialog
 * fetches.
 */
package com.fenmevik.stafftrendy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenmevik.stafftrendy.base.App;
import com.fenmevik.stafftrendy.controller.Cart;
import com.fenmevik.stafftrendy.controller.Favorite;
import com.fenmevik.stafftrendy.controller.ImagePage;
import com.fenmevik.stafftrendy.controller.InfoPage;
import com.fenmevik.stafftrendy.controller.MainPage;
import com.fenmevik.stafftrendy.controller.ProductPage;
import com.fenmevik.stafftrendy.model.FavoriteItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


/** The product page and favourites. */
public class ProductTest extends ShopCase {

    /**
     * Leaves a page through the activity's own back handling, as a user's back press would, so the
     * page left behind must then be awaited.
     */
    private void back() {
        activity.onBackPressed();
    }

    @Test
    public void theProductPageShowsItsImagesNameCategoryDescriptionAndPrice() {
        start();
        openProduct(0);
        // Product 0 has one price and three images, so the old price is hidden and the counter
        // starts at 1/3.
        assertEquals("Платье летнее", title());
        assertEquals("Платье летнее", text(R.id.name));
        assertEquals("Платья", text(R.id.category));
        assertEquals("Лёгкое платье из хлопка", text(R.id.description));
        assertEquals("$850", text(R.id.price));
        assertEquals(View.GONE, screen(R.id.old_price).getVisibility());
        assertEquals("1/3", text(R.id.image_counter));
        ((ViewPager) screen(R.id.pager)).setCurrentItem(1);
        // Moving the pager to index 1 shows 2/3, so the counter is one-based and follows the
        // pager's position.
        assertEquals("2/3", text(R.id.image_counter));

        back();
        // Product 1 is discounted: the current price turns red and the old price shows struck
        // through.
        openProduct(1);
        assertEquals("$1,500", text(R.id.price));
        assertEquals(activity.getResources().getColor(R.color.colorTextRed), ((TextView) screen(R.id.price)).getCurrentTextColor());
        assertEquals("$1,900", text(R.id.old_price));
        // The masked flag is non-zero just when the strike-through bit is set on the old price's
        // paint.
        assertTrue((((TextView) screen(R.id.old_price)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        back();
        // Product 3 has no description and a single image, so both the counter and the description
        // panel are hidden.
        openProduct(3);
        assertEquals(View.GONE, screen(R.id.image_counter).getVisibility());
        assertEquals(View.GONE, screen(R.id.description_panel).getVisibility());
    }

    @Test
    public void theHelpButtonsOpenTheThreeInfoPages() {
        start();
        openProduct(0);
        // Three parallel arrays indexed by the same i, so each button must stay lined up with its
        // title and its text's opening words.
        int[] buttons = {R.id.btn_help_how_order, R.id.btn_help_pay, R.id.btn_help_shipping};
        String[] titles = {"Как заказать", "Оплата", "Доставка"};
        String[] texts = {"Выберите товар", "Оплата наличными", "Доставка Новой Почтой"};
        for (int i = 0; i < buttons.length; i++) {
            tap(buttons[i]);
            waitFor(InfoPage.class);
            assertEquals(titles[i], title());
            // Copied to a local because the lambda needs an effectively final value, which the
            // loop's texts[i] is not.
            String start = texts[i];
            // The page's text appears after the page itself, so the test waits for it and compares
            // only its start.
            waitUntil("the page's text", () -> text(R.id.text).startsWith(start));
            back();
            // The help buttons live on the product page, so it must be back before the next button
            // is tapped.
            waitFor(ProductPage.class);
        }
    }

    /** Starts the app and marks the first product a favourite on its page. */
    private void favouriteTheFirstProduct() {
        start();
        favourite(0);
    }

    /** Marks a product a favourite on its page. */
    private void favourite(int position) {
        openProduct(position);
        tap(R.id.btn_favorite);
        // The hidden button is the sign the product became a favourite; tapping it again before
        // that would race the first tap.
        waitUntil("the favourite", () -> screen(R.id.btn_favorite).getVisibility() == View.GONE);
    }

    /** Opens the favourites from the drawer and waits for their one row. */
    private ListView openFavourites() {
        tapDrawer(R.id.dw_btn_2);
        waitFor(Favorite.class);
        // Expects exactly one row, so callers must hold a single favourite or this wait never
        // ends.
        waitUntil("the list", () -> ((ListView) screen(R.id.list)).getCount() == 1);
        return (ListView) screen(R.id.list);
    }

    @Test
    public void theFavouriteButtonAddsTheProductAndOffersTheFavourites() {
        favouriteTheFirstProduct();
        // The drawer's favourite counter already reads 1 when the offer dialog is up.
        assertEquals(1, App.getInstance().getDrawerMenu().getFavoriteItem().getCount());
        // The dialog shown after favouriting leads to the favourites list on its positive button.
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(Favorite.class);
        waitUntil("the list", () -> ((ListView) screen(R.id.list)).getCount() == 1);
    }

    /**
     * Checks the dialog is showing on each fetch, so enterSize fails at once if an earlier step
     * closed it.
     */
    private Dialog sizeDialog() {
        Dialog dialog = dialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private void enterSize(String first, String second) {
        ((EditText) sizeDialog().findViewById(R.id.value1)).setText(first);
        // A null second value skips the second field, for products whose dialog asks a single
        // measure.
        if (second != null) ((EditText) sizeDialog().findViewById(R.id.value2)).setText(second);
        tap(sizeDialog().findViewById(R.id.btn_ok));
    }

    @Test
    public void addToCartGoesStraightWithoutASizeAndAsksTheSizeOtherwise() {
        start();
        openProduct(2);
        // Product 2 needs no size, so the tap puts it in the cart with no dialog and the counter
        // reaches 1.
        tap(R.id.btn_cart);
        waitUntil("the cart counter", () -> App.getInstance().getDrawerMenu().getCartItem().getCount() == 1);
        // The negative button of the dialog after adding returns to the catalogue.
        press(DialogInterface.BUTTON_NEGATIVE);
        waitFor(MainPage.class);

        openProduct(0);
        tap(R.id.btn_cart);
        // Product 0 asks height and weight before it is added.
        enterSize("170", "60");
        waitUntil("the cart counter", () -> App.getInstance().getDrawerMenu().getCartItem().getCount() == 2);
        press(DialogInterface.BUTTON_NEGATIVE);
        waitFor(MainPage.class);

        openProduct(3);
        tap(R.id.btn_cart);
        // Product 3's dialog hides its second row and takes a single value.
        assertEquals(View.GONE, sizeDialog().findViewById(R.id.row2).getVisibility());
        enterSize("42.25", null);
        waitUntil("the cart counter", () -> App.getInstance().getDrawerMenu().getCartItem().getCount() == 3);
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(Cart.class);
        // The cart list shows four rows for the three items added, with the sized items at rows 1
        // and 2.
        waitUntil("the cart", () -> ((ListView) screen(R.id.list)).getCount() == 4);
        ListView cart = (ListView) screen(R.id.list);
        // Rows are built straight from the adapter, so they need not be on screen to be read.
        assertEquals("Рост: 170 см\nВес: 60 кг", ((TextView) cart.getAdapter().getView(1, null, cart).findViewById(R.id.parametr)).getText().toString());
        // The entered 42.25 comes back shown with one decimal, as 42.2.
        assertEquals("Обхват: 42.2 см", ((TextView) cart.getAdapter().getView(2, null, cart).findViewById(R.id.parametr)).getText().toString());
    }

    @Test
    public void theSizeDialogRefusesAnEmptyOrOutOfRangeValue() {
        start();
        openProduct(0);
        tap(R.id.btn_cart);
        // An empty height is refused with the height range 150 to 200; a weight of 120 is then
        // refused with 45 to 100.
        enterSize("", "60");
        assertEquals("Поле Рост, см должно быть от 150 до 200", ShadowToast.getTextOfLatestToast());
        enterSize("170", "120");
        assertEquals("Поле Вес, кг должно быть от 45 до 100", ShadowToast.getTextOfLatestToast());
        enterSize("abc", "60");
        // The text abc is refused as well, making three toasts, and the dialog stays open.
        assertEquals(3, ShadowToast.shownToastCount());
        assertTrue(sizeDialog().isShowing());
        // Lets pending work finish first, so a create call, had one been made, would be in the
        // recorded calls.
        settle();
        assertFalse(server.calls.contains("POST cart/create"));
        tap(sizeDialog().findViewById(R.id.btn_cancel));
        assertFalse(dialog().isShowing());
    }

    @Test
    public void tappingAnImageOpensTheFullScreenImagePageAtThatImage() {
        start();
        openProduct(0);
        ViewPager pager = (ViewPager) screen(R.id.pager);
        // Switches without animation so the pager's scroll position lands on the second page at
        // once.
        pager.setCurrentItem(1, false);
        // Waits until the pager has laid out a page at its scroll position.
        waitUntil("the second image", () -> pageAt(pager) != null);
        tap(pageAt(pager));
        waitFor(ImagePage.class);
        assertEquals("Платье летнее", title());
        assertEquals("2/3", text(R.id.counter));
        // The image page opens at the same pager index, 1, as the product page had.
        assertEquals(1, ((ViewPager) screen(R.id.pager)).getCurrentItem());
    }

    /**
     * Finds the page whose left edge equals the pager's scroll offset; with page width w and item
     * 1 shown, scrollX is w and matches the second page, while scrollX > 0 keeps page 0 from
     * matching before the scroll happened.
     */
    private View pageAt(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX() && pager.getScrollX() > 0) return pager.getChildAt(i);
        }
        return null;
    }

    @Test
    public void anEmptyFavouritesListShowsItsEmptyLabelEvenIfItsAnswerComesBeforeItsView() {
        start();
        // Pausing the activity lets the list's answer arrive and be handled before its view
        // exists.
        controller.pause();
        tapDrawer(R.id.dw_btn_2);
        waitUntil("the answer", () -> server.calls.contains("GET favorite/index"));
        // Settles so the answer is handled while still paused, before the view is resumed.
        settle();
        controller.resume();
        waitFor(Favorite.class);
        waitUntil("the empty label", () -> screen(R.id.label_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aPageOpenedOnAFavouriteAddsItAgainOnceItIsDeleted() {
        favouriteTheFirstProduct();
        press(DialogInterface.BUTTON_NEGATIVE);
        back();
        openProduct(0);
        // The page of a product already favourited hides its favourite button.
        assertEquals(View.GONE, screen(R.id.btn_favorite).getVisibility());
        tap(openFavourites().getChildAt(0).findViewById(R.id.btn_delete));
        waitUntil("the empty label", () -> screen(R.id.label_empty).getVisibility() == View.VISIBLE);

        back();
        waitFor(ProductPage.class);
        // After the delete and back press, the still-open page's button adds the product again,
        // bringing the counter back to 1.
        tap(R.id.btn_favorite);
        waitUntil("the favourite again", () -> App.getInstance().getDrawerMenu().getFavoriteItem().getCount() == 1);
    }

    @Test
    public void theFavouritesListOpensAndDeletesAndTheProductComesBackUnmarked() {
        favouriteTheFirstProduct();
        press(DialogInterface.BUTTON_NEGATIVE);
        ListView list = openFavourites();
        // Tapping a favourite's row opens that product's page.
        tapRow(list, 0);
        waitFor(ProductPage.class);
        assertEquals("Платье летнее", title());
        back();
        waitFor(Favorite.class);

        // The list is read again after coming back, since the earlier row views may have been
        // replaced.
        list = (ListView) screen(R.id.list);
        tap(list.getChildAt(0).findViewById(R.id.btn_delete));
        waitUntil("the empty label", () -> screen(R.id.label_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, App.getInstance().getDrawerMenu().getFavoriteItem().getCount());

        back();
        waitFor(ProductPage.class);
        // Both the page that stayed open and a newly opened page show the button again after the
        // delete.
        assertEquals(View.VISIBLE, screen(R.id.btn_favorite).getVisibility());
        back();
        waitFor(MainPage.class);
        openProduct(0);
        assertEquals(View.VISIBLE, screen(R.id.btn_favorite).getVisibility());
    }

    @Test
    public void aDeletedFavouriteUnmarksItsPageAfterAnotherProductPageWasOpened() {
        start();
        favourite(1);
        press(DialogInterface.BUTTON_NEGATIVE);
        back();
        favourite(0);
        press(DialogInterface.BUTTON_NEGATIVE);
        tapDrawer(R.id.dw_btn_2);
        waitFor(Favorite.class);
        ListView list = (ListView) screen(R.id.list);
        waitUntil("the list", () -> list.getCount() == 2);
        // Product 0, favourited second, sits at row 1.
        assertEquals("Платье летнее", ((FavoriteItem) list.getAdapter().getItem(1)).getItem().getName());
        tap(list.getChildAt(1).findViewById(R.id.btn_delete));
        waitUntil("one left", () -> list.getCount() == 1);

        // Opening the other product's page in between must not stop the delete from unmarking
        // product 0's page further back.
        tapRow(list, 0);
        waitFor(ProductPage.class);
        back();
        waitFor(Favorite.class);
        back();
        waitFor(ProductPage.class);
        assertEquals("Платье летнее", title());
        assertEquals(View.VISIBLE, screen(R.id.btn_favorite).getVisibility());
    }
}

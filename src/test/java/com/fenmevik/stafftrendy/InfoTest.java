/*
 * Checks the drawer's info, news and contact screens through ShopCase helpers. Each info button
 * opens an InfoPage with its title and the server's text. Opening the news hides the drawer's news
 * marker, even after a restart. Each contact button starts an ACTION_VIEW intent for its link.
 */
package com.fenmevik.stafftrendy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.fenmevik.stafftrendy.base.App;
import com.fenmevik.stafftrendy.controller.Contact;
import com.fenmevik.stafftrendy.controller.InfoPage;
import com.fenmevik.stafftrendy.controller.NewsPage;

import org.junit.Test;

/** Info pages, news and contact. */
public class InfoTest extends ShopCase {

    @Test
    public void theDrawersInfoButtonsOpenTheirPageWithTheServersText() {
        start();
        int[] buttons = {R.id.dw_btn_4, R.id.dw_btn_5, R.id.dw_btn_7};
        String[] titles = {"Оплата", "Доставка", "Как заказать"};
        String[] texts = {"Оплата наличными при получении или картой на сайте.", "Доставка Новой Почтой за 1-3 дня.",
                "Выберите товар, укажите размер и оформите заказ в корзине."};
        // buttons, titles and texts are parallel arrays matched by index.
        for (int i = 0; i < buttons.length; i++) {
            tapDrawer(buttons[i]);
            waitFor(InfoPage.class);
            assertEquals(titles[i], title());
            // Copied to a local because i changes, and the lambda can only capture a final value.
            String text = texts[i];
            waitUntil("the text", () -> text(R.id.text).equals(text));
        }
    }

    private int newsMarker() {
        // Reads the news label's visibility in the drawer footer; once the news is opened it
        // becomes INVISIBLE, not GONE.
        return App.getInstance().getDrawerMenu().footer.findViewById(R.id.label_news).getVisibility();
    }

    @Test
    public void openingTheNewsStoresItsTimeAndClearsTheMarkerForGood() {
        start();
        assertEquals(View.VISIBLE, newsMarker());
        tapDrawer(R.id.dw_btn_8);
        waitFor(NewsPage.class);
        assertEquals("Новости", title());
        waitUntil("the news", () -> text(R.id.text).equals("Новая коллекция уже в каталоге!"));
        assertEquals(View.INVISIBLE, newsMarker());
        // The marker stays hidden after restart, so the opening must be kept beyond the activity.
        restart();
        assertEquals(View.INVISIBLE, newsMarker());
    }

    @Test
    public void eachContactButtonStartsAViewerForItsLink() {
        start();
        tapDrawer(R.id.dw_btn_6);
        waitFor(Contact.class);
        assertEquals("Контакты", title());
        int[] buttons = {R.id.btn_vk, R.id.btn_fb, R.id.btn_site, R.id.politic};
        String[] links = {"https://vk.com/example-shop", "https://www.facebook.com/example-shop/", "http://shop.example/",
                "http://shop.example/files/privacy_policy.pdf"};
        for (int i = 0; i < buttons.length; i++) {
            tap(buttons[i]);
            // getNextStartedActivity takes the intent off the queue, so each iteration sees only
            // its own button's intent.
            Intent viewer = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, viewer.getAction());
            assertEquals(links[i], viewer.getDataString());
        }
    }
}

/*
 * Robolectric tests that feed push payloads to the app and check the drawer counters, the
 * notification posted, and the screen a tapped notification opens, in the running app or after its
 * activity was destroyed. Payloads are JSON objects with a type; replies are built by reply with a
 * thread id, a text and 0 for a question or 1 for an order, while types 2, 3 and 5 carry catalogue
 * news, a described news item and a link. A tapped notification is replayed by starting the push
 * service with the intent the notification saved.
 */
package com.fenmevik.stafftrendy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.fenmevik.stafftrendy.base.App;
import com.fenmevik.stafftrendy.base.PushService;
import com.fenmevik.stafftrendy.controller.InfoPage;
import com.fenmevik.stafftrendy.controller.MainPage;
import com.fenmevik.stafftrendy.controller.MessageList;
import com.fenmevik.stafftrendy.controller.MyOrderPage;
import com.fenmevik.stafftrendy.controller.OrderMessageList;
import com.fenmevik.stafftrendy.controller.QuestionList;
import com.fenmevik.stafftrendy.model.MessageItem;
import com.fenmevik.stafftrendy.model.MyOrderModel;
import com.fenmevik.stafftrendy.model.QuestionItem;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Push messages, delivered to the listener service, and their notifications tapped. */
public class PushTest extends ShopCase {

    /**
     * The application context, used for the system notification service and for launch intents.
     */
    private Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private Notification notification() {
        // Reads the notification with id 0, so each push here is expected to reuse that id with
        // the latest replacing the last; it yields null when none is posted, which a test relies
        // on.
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    /**
     * Clearing lets a later null check prove that no new notification was posted.
     */
    private void clearNotifications() {
        ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /** The user taps the notification: the device runs what its intent names. */
    private void tapNotification() {
        PendingIntent tapped = notification().contentIntent;
        // The saved intent targets the push service, so the tap is replayed by starting that
        // service with it; idling the main looper then runs the work it posts.
        Robolectric.buildService(PushService.class, shadowOf(tapped).getSavedIntent()).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private QuestionItem ask(String title, String text) {
        tapDrawer(R.id.dw_btn_queston);
        waitFor(QuestionList.class);
        tap(R.id.btn_add_question);
        type(R.id.question_title, title);
        type(R.id.user_name, "Оксана");
        type(R.id.message, text);
        tap(R.id.btn_create_question);
        waitFor(QuestionList.class);
        // The manager keeps the newest question first, so this is the one just asked.
        return App.getInstance().getQuestionManager().getQuestions().get(0);
    }

    @Test
    public void aQuestionMessageRaisesTheCounterMovesItsQuestionUpAndReachesItsOpenThread() throws Exception {
        start();
        QuestionItem first = ask("Доставка", "Когда отправите?");
        ask("Оплата", "Можно картой?");
        ListView list = (ListView) screen(R.id.list);
        waitUntil("the list", () -> list.getCount() == 2);
        // the list's own reload, answered before the replies, lands first
        settle();

        push(reply(first.getId(), "Завтра", 0));
        push(reply(first.getId(), "Или послезавтра", 0));
        // Two replies to one question raise the question counter to 1, counting threads with news
        // rather than messages.
        assertEquals(1, App.getInstance().getDrawerMenu().getQuestionItem().getCount());
        assertEquals("Новое сообщение", shadowOf(notification()).getContentText().toString());
        // The reply moves the first-asked question, which sat second, to the top of the list.
        waitUntil("the question moved up", () -> ((QuestionItem) list.getAdapter().getItem(0)).getId().equals(first.getId()));

        clearNotifications();
        tapRow(list, 0);
        waitFor(MessageList.class);
        ListView thread = (ListView) screen(R.id.container);
        // The thread already holds earlier messages, so the new one is expected at index before.
        int before = thread.getCount();
        push(reply(first.getId(), "Номер ТТН пришлём", 0));
        waitUntil("the message", () -> thread.getCount() == before + 1);
        assertEquals("Номер ТТН пришлём", ((MessageItem) thread.getAdapter().getItem(before)).getText());
        // With its thread open, a reply is shown in place and posts no notification.
        assertNull(notification());
    }

    @Test
    public void anOrderMessageRaisesTheCounterRefreshesTheOrderPageAndReachesItsThread() throws Exception {
        MyOrderModel order = placeOrderAndOpenMyOrders();
        // The question tied to the order carries the order's messages; its id addresses order
        // replies.
        int question = server.orderQuestion(order.getId()).getInt("id");
        // An administrator's reply made before the order page opens, so the thread already holds
        // one message.
        server.adminReply(question, "Заказ принят");
        tapRow((ListView) screen(R.id.list), 0);
        waitFor(MyOrderPage.class);

        push(reply(question, "Заказ отправлен", 1));
        assertEquals(1, App.getInstance().getDrawerMenu().getOrderItem().getCount());
        // The order page's own message count refreshes to 1 from the push.
        waitUntil("the order page's count", () -> "1".equals(text(R.id.label_mess_count)));

        tap(R.id.btn_messages);
        waitFor(OrderMessageList.class);
        ListView thread = (ListView) screen(R.id.container);
        // Waits for both messages before the next push, which must add a third row.
        waitUntil("the thread", () -> thread.getAdapter() != null && thread.getCount() == 2);
        push(reply(question, "ТТН 20450000000000", 1));
        waitUntil("the message", () -> thread.getCount() == 3);
    }

    @Test
    public void anOrderThreadOpenedFromItsNotificationTakesAMessageBeforeItsLoad() throws Exception {
        MyOrderModel order = placeOrderAndOpenMyOrders();
        int question = server.orderQuestion(order.getId()).getInt("id");
        push(reply(question, "Заказ принят", 1));
        synchronized (server) { // the thread's load waits while another message arrives
            tapNotification();
            waitFor(OrderMessageList.class);
            push(reply(question, "Заказ отправлен", 1));
            // The thread's view is already visible while its load is held back.
            assertEquals(View.VISIBLE, screen(R.id.container).getVisibility());
        }
        // Once the load goes on, both messages are shown, so the one that arrived during the load
        // is kept.
        waitUntil("the thread", () -> ((ListView) screen(R.id.container)).getCount() == 2);
    }

    @Test
    public void aLaunchForAnUnknownPushTypeOpensTheCatalogue() throws Exception {
        // A launch whose push extra has type 4 lands on the catalogue with its products loaded.
        launch(new Intent(app(), MainActivity.class).putExtra("push", new JSONObject().put("type", 4).toString()).putExtra("time", 1L));
        waitUntil("the catalogue", () -> current() instanceof MainPage && !products().isEmpty());
    }

    @Test
    public void catalogueNewsAndLinkPushesShowTheirNotification() throws Exception {
        start();
        push(new JSONObject().put("type", 2));
        // Type 2 shows a fixed text, while types 3 and 5 show the payload's description.
        assertEquals("Новые поступления в каталоге", shadowOf(notification()).getContentText().toString());
        push(new JSONObject().put("type", 3).put("description", "Весенняя коллекция"));
        assertEquals("Весенняя коллекция", shadowOf(notification()).getContentText().toString());
        push(new JSONObject().put("type", 5).put("description", "Распродажа").put("linkUrl", "http://shop.example/sale"));
        assertEquals("Распродажа", shadowOf(notification()).getContentText().toString());
        // A type 5 notification's intent views the payload's link instead of opening the app.
        Intent link = shadowOf(notification().contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://shop.example/sale", link.getDataString());
    }

    @Test
    public void tappingANotificationInTheRunningAppOpensItsScreen() throws Exception {
        start();
        QuestionItem question = ask("Доставка", "Когда отправите?");
        // Going to the catalogue first takes the thread off screen, so the reply posts a
        // notification.
        tapDrawer(R.id.dw_btn_home);
        push(reply(question.getId(), "Завтра", 0));
        synchronized (server) { // the thread's load waits while another message arrives
            tapNotification();
            waitFor(MessageList.class);
            push(reply(question.getId(), "Или послезавтра", 0));
            assertEquals(View.VISIBLE, screen(R.id.container).getVisibility());
        }
        // Three rows: the question's own message and the two replies.
        waitUntil("the thread", () -> ((ListView) screen(R.id.container)).getCount() == 3);

        push(new JSONObject().put("type", 3).put("description", "Весенняя коллекция"));
        tapNotification();
        waitFor(InfoPage.class);
        // A type 3 notification opens the news info page.
        assertEquals("Новости", title());

        push(new JSONObject().put("type", 2));
        tapNotification();
        waitFor(MainPage.class);
        activity.onBackPressed();
        // After a type 2 tap the catalogue is the last page, so back finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappingANotificationFromAColdStartOpensItsScreenOnce() throws Exception {
        start();
        QuestionItem question = ask("Доставка", "Когда отправите?");
        JSONObject push = reply(question.getId(), "Завтра", 0);
        settle(); // the list's reload lands before the app closes
        // The activity is torn down and its controller dropped, so the push arrives with no screen
        // open.
        controller.pause().stop().destroy();
        controller = null;

        push(push);
        tapNotification();
        // The tap in this state starts the main activity, whose intent is caught and launched by
        // hand.
        Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        launch(launch);
        waitFor(MessageList.class);
        waitUntil("the thread", () -> ((ListView) screen(R.id.container)).getCount() == 2);

        controller.pause().stop().destroy();
        // A second launch with the same intent opens the catalogue, so the push in it is acted on
        // once.
        launch(launch);
        waitUntil("the catalogue", () -> current() instanceof MainPage && !products().isEmpty());
        // Viewing the thread on the first launch cleared the question counter.
        assertEquals(0, App.getInstance().getDrawerMenu().getQuestionItem().getCount());
    }
}

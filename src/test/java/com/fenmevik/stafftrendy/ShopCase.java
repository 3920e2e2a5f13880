/*
 * Base class for Robolectric tests that drive MainActivity against a ShopServer created before
 * each test, whose API and image base URLs are written into C.API and C.IMAGE before anything
 * launches. Most helpers poll through waitUntil, which runs the services the app has asked to
 * start, advances the main looper and checks a condition, failing after ten seconds. Lookups and
 * taps go through the current Controller held by App's controller manager and its fragment's view,
 * and taps idle the main looper so click handlers and posted work finish before the next step. The
 * scenario helpers build on one another: placeOrderAndOpenMyOrders calls openCheckout, which calls
 * fillCart, which calls start. Each one leaves the app on the screen the next step expects.
 */
package com.fenmevik.stafftrendy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.content.DialogInterface;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.fenmevik.stafftrendy.base.App;
import com.fenmevik.stafftrendy.model.MyOrderModel;
import com.fenmevik.stafftrendy.controller.OrderList;
import com.fenmevik.stafftrendy.controller.OrderPage;
import com.fenmevik.stafftrendy.controller.Cart;
import com.fenmevik.stafftrendy.base.C;
import com.fenmevik.stafftrendy.base.Controller;
import com.fenmevik.stafftrendy.base.PushService;
import com.fenmevik.stafftrendy.base.push.MyGcmListenerService;
import com.fenmevik.stafftrendy.base.push.RegistrationIntentService;
import com.fenmevik.stafftrendy.controller.MainPage;
import com.fenmevik.stafftrendy.fragment.FMainPage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/**
 * Runs the app against a fresh stand-in server, playing the device's part (the services the app
 * starts) and the user's (taps and typing).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopCase {
    protected ShopServer server;
    /**
     * Set by launch and replaced on each restart, so it always holds the newest activity; it stays
     * null in a test that never launches, which stopAll checks.
     */
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    /**
     * Runs before each test, so every test gets its own ShopServer with no users, carts or orders;
     * the C fields are set before any launch.
     */
    @Before
    public void startServer() throws Exception {
        server = new ShopServer();
        C.API = server.api();
        C.IMAGE = server.images();
    }

    @After
    public void stopAll() {
        // Destroys only the latest activity, because restart has already destroyed the earlier one
        // before launching again.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /** Launches the app and waits until the catalogue shows its first page. */
    protected MainActivity start() {
        launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Both parts are needed: MainPage can be current while products() still returns an empty
        // list because its paginator list is not set yet.
        waitUntil("the catalogue", () -> current() instanceof MainPage && !products().isEmpty());
        return activity;
    }

    /** Closes the app and starts it again: a new login. */
    protected MainActivity restart() {
        // The old activity is fully destroyed before start launches a new one and replaces
        // controller and activity.
        controller.pause().stop().destroy();
        return start();
    }

    /**
     * Waits until the catalogue holds more than position products, taps that grid row, then waits
     * for ProductPage; T is chosen by the caller. If the row is not enabled, tapRow ignores the
     * tap and the wait times out.
     */
    protected <T extends Controller> T openProduct(int position) {
        waitFor(MainPage.class);
        waitUntil("the product", () -> products().size() > position);
        tapRow(grid(), position);
        return (T) waitFor(com.fenmevik.stafftrendy.controller.ProductPage.class);
    }

    protected MainActivity launch(Intent intent) {
        // setup() takes the activity through create, start, resume and visible; tests that expect
        // the start to fail call launch directly, since start would wait for a catalogue that
        // never comes.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        return activity;
    }

    /** Runs the services the app has started, as the device does. */
    protected void device() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // Takes started-service intents one at a time until none is left, so services started
        // while these ones run are handled in the same loop; intents with no component, or for
        // other classes, are dropped.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ComponentName component = intent.getComponent();
            if (component == null) continue;
            if (component.getClassName().equals(RegistrationIntentService.class.getName())) {
                // RegistrationIntentService is an IntentService, so its work is run with
                // handleIntent; the other two get startCommand with flags 0 and start id 1.
                Robolectric.buildIntentService(RegistrationIntentService.class, intent).create().handleIntent();
            } else if (component.getClassName().equals(PushService.class.getName())) {
                Robolectric.buildService(PushService.class, intent).create().startCommand(0, 1);
            } else if (component.getClassName().equals(MyGcmListenerService.class.getName())) {
                Robolectric.buildService(MyGcmListenerService.class, intent).create().startCommand(0, 1);
            }
        }
    }

    /** The push service delivers a push to the app's listener. */
    protected void push(JSONObject push) {
        // The push travels as a JSON string in the "push" extra, with "from" set to "shop"; idling
        // afterwards lets the UI work posted by the listener finish before this returns.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyGcmListenerService.class).putExtra("from", "shop").putExtra("push", push.toString());
        Robolectric.buildService(MyGcmListenerService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The administrator answers and the server pushes the message. */
    protected JSONObject reply(int questionId, String text, int type) throws Exception {
        // adminReply also marks the thread unseen. This method only builds the push body (type, a
        // copy of the whole question thread, and the message); it does not deliver it, so pass the
        // result to push.
        JSONObject message = server.adminReply(questionId, text);
        return new JSONObject().put("type", type).put("question", server.question(questionId)).put("message", message);
    }

    protected void waitUntil(String what, BooleanSupplier condition) {
        // Real time is used only for the 10-second limit and the 10 ms sleep, which gives the
        // server thread and background threads time to answer. The looper's clock moves
        // separately, by 50 ms in each round.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            device();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The condition is checked before the deadline, so a condition that becomes true in
            // the last round still passes.
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets the app work for a moment: for things that must not happen. */
    protected void settle() {
        // Unlike waitUntil, it checks nothing and never fails: it keeps running services and 50 ms
        // looper steps for half a second of wall time.
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            device();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    protected Controller current() {
        // This can change between calls, so the wait conditions call it again each time instead of
        // keeping the result.
        return App.getInstance().getControllerManager().getCurrent();
    }

    /** Waits for a screen of that class, with its view shown. */
    @SuppressWarnings("unchecked")
    protected <T extends Controller> T waitFor(Class<T> screen) {
        // The class must match exactly, and the fragment's view must exist and be attached to a
        // window; a screen whose view is not yet created or attached keeps the wait going.
        waitUntil(screen.getSimpleName(), () -> current().getClass() == screen
                && current().getFragment().getView() != null && current().getFragment().getView().isAttachedToWindow());
        return (T) current();
    }

    protected View screen(int id) {
        // Searches only the current fragment's view; title reads the toolbar from the activity,
        // and tapDrawer goes through the drawer menu's footer.
        return current().getFragment().getView().findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) screen(id)).getText().toString();
    }

    protected void tap(View view) {
        // performClick would fire even on a hidden view, so this check keeps the test to what a
        // user could actually touch.
        assertTrue("tapped view is not shown", view.isShown());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void tap(int id) {
        tap(screen(id));
    }

    protected void type(int id, String text) {
        ((EditText) screen(id)).setText(text);
    }

    /** Taps row {@code position} of a list or grid; as there, a row that is not enabled takes no tap. */
    protected void tapRow(AdapterView<?> list, int position) {
        if (!((android.widget.ListAdapter) list.getAdapter()).isEnabled(position)) return;
        // No row view is passed, only the position and the adapter's id, so an item listener that
        // reads the clicked view gets null.
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void tapDrawer(int id) {
        // Clicks the footer button directly, without opening the drawer and without the
        // shown-check that tap makes.
        App.getInstance().getDrawerMenu().footer.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String title() {
        return ((android.support.v7.widget.Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    protected AdapterView<?> grid() {
        // Casts to FMainPage, so it works only while MainPage is current; openProduct waits for
        // that before calling it.
        return (AdapterView<?>) ((FMainPage) current().getFragment()).getView().findViewById(R.id.container);
    }

    /** The names of the products the catalogue holds. */
    protected java.util.List<String> products() {
        java.util.List<String> names = new java.util.ArrayList<>();
        // Returns an empty list rather than failing while another screen is current or the
        // paginator list is not set, so it can be used as a polling condition.
        if (!(current() instanceof MainPage) || ((FMainPage) current().getFragment()).getPaginatorList() == null) return names;
        for (Object product : ((FMainPage) current().getFragment()).getPaginatorList().getAdapter().getModels()) {
            names.add(((com.fenmevik.stafftrendy.model.Product) product).getName());
        }
        return names;
    }

    /**
     * Paired by index with the values openCheckout types; a new field needs its value at the same
     * index there.
     */
    protected static final int[] ORDER_FIELDS = {R.id.fname, R.id.sname, R.id.mname, R.id.phone, R.id.city, R.id.warehouse, R.id.state};

    /** Puts the scarf (no size) and the summer dress (a size) in the cart, and opens the cart. */
    protected ListView fillCart() {
        start();
        openProduct(2);
        tap(R.id.btn_cart);
        waitUntil("the cart counter", () -> App.getInstance().getDrawerMenu().getCartItem().getCount() == 1);
        // The scarf is added without a size dialog; the negative button of the alert that follows
        // is pressed, and openProduct then waits for MainPage again.
        press(DialogInterface.BUTTON_NEGATIVE);
        openProduct(0);
        tap(R.id.btn_cart);
        ((EditText) dialog().findViewById(R.id.value1)).setText("170");
        ((EditText) dialog().findViewById(R.id.value2)).setText("60");
        // The dress opens a size dialog first, so its two fields get 170 and 60 before OK.
        tap(dialog().findViewById(R.id.btn_ok));
        waitUntil("the cart counter", () -> App.getInstance().getDrawerMenu().getCartItem().getCount() == 2);
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(Cart.class);
        // Two items give three list rows; openCheckout takes its order button from child 2, the
        // third row.
        waitUntil("the cart", () -> ((ListView) screen(R.id.list)).getCount() == 3);
        return (ListView) screen(R.id.list);
    }

    protected void openCheckout() {
        ListView cart = fillCart();
        tap(cart.getChildAt(2).findViewById(R.id.cart_btn_order));
        waitFor(OrderPage.class);
        // Only fills the form; callers tap btn_order themselves.
        assertEquals("Оформление заказа", title());
        String[] values = {"Тарас", "Шевченко", "Григорьевич", "+380501234567", "Киев", "Отделение 1", "Киевская"};
        for (int i = 0; i < ORDER_FIELDS.length; i++) type(ORDER_FIELDS[i], values[i]);
    }

    /** Places an order of the cart's two items and opens the list of orders. */
    protected MyOrderModel placeOrderAndOpenMyOrders() {
        openCheckout();
        tap(R.id.btn_order);
        waitFor(MainPage.class);
        // The order ends on MainPage with an alert, whose positive button must be pressed before
        // the drawer is used.
        press(DialogInterface.BUTTON_POSITIVE);
        tapDrawer(R.id.dw_btn_myorder);
        waitFor(OrderList.class);
        waitUntil("the orders", () -> ((ListView) screen(R.id.list)).getCount() == 1);
        // Reads the model from the app's order message manager, not from the list view, so the
        // caller gets the data behind row 0.
        return App.getInstance().getOrderMessageManager().getOrders().get(0);
    }

    /** Presses a button of the latest alert. */
    protected void press(int button) {
        // The latest dialog must be a support AlertDialog, or the cast fails; other dialogs are
        // tapped through their own views.
        tap(((android.support.v7.app.AlertDialog) dialog()).getButton(button));
    }

    protected Dialog dialog() {
        // Robolectric's latest shown dialog, which can still be one from an earlier step if the
        // expected dialog has not appeared yet.
        return ShadowDialog.getLatestDialog();
    }
}

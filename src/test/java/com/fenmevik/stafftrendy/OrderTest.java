package com.fenmevik.stafftrendy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenmevik.stafftrendy.base.App;
import com.fenmevik.stafftrendy.controller.Cart;
import com.fenmevik.stafftrendy.controller.MainPage;
import com.fenmevik.stafftrendy.controller.MyOrderPage;
import com.fenmevik.stafftrendy.controller.OrderList;
import com.fenmevik.stafftrendy.controller.OrderMessageList;
import com.fenmevik.stafftrendy.controller.OrderPage;
import com.fenmevik.stafftrendy.controller.ProductPage;
import com.fenmevik.stafftrendy.model.MessageItem;
import com.fenmevik.stafftrendy.model.MyOrderModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The cart, checkout, and my orders with their messages. */
public class OrderTest extends ShopCase {
    /**
     * getChildAt indexes the rows currently laid out, not adapter positions, so this only reads
     * rows that are on screen.
     */
    private String row(ListView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void theCartListsItsItemsAndTotalsOpensAProductAndDeletesAfterAsking() {
        ListView cart = fillCart();
        assertEquals("Шарф шерстяной", row(cart, 0, R.id.name));
        assertEquals("$350", row(cart, 0, R.id.price));
        // The scarf has no size, so its parameter line is INVISIBLE: hidden but still taking its
        // space.
        assertEquals(View.INVISIBLE, cart.getChildAt(0).findViewById(R.id.parametr).getVisibility());
        assertEquals("Рост: 170 см\nВес: 60 кг", row(cart, 1, R.id.parametr));
        // $1,200 is the scarf's $350 plus the dress's $850.
        assertEquals("$1,200", text(R.id.cart_total));
        assertEquals("Доставка по тарифам перевозчика", text(R.id.cart_delivery));
        // The third row opens no product page, so the cart stays in front.
        tapRow(cart, 2);
        assertTrue(current() instanceof Cart);

        tapRow(cart, 1);
        waitFor(ProductPage.class);
        assertEquals("Платье летнее", title());
        activity.onBackPressed();
        waitFor(Cart.class);

        cart = (ListView) screen(R.id.list);
        // The list is fetched again after coming back from the product page, because the cart
        // screen may hold new views.
        tap(cart.getChildAt(0).findViewById(R.id.btn_delete));
        press(DialogInterface.BUTTON_NEGATIVE);
        // Settling first lets any request the negative button might have queued reach the server
        // before the check.
        settle();
        assertFalse(server.calls.contains("DELETE cart/delete"));
        tap(cart.getChildAt(0).findViewById(R.id.btn_delete));
        press(DialogInterface.BUTTON_POSITIVE);
        // Deleting the scarf leaves $1,200 − $350 = $850, and the dress moves up to row 0.
        waitUntil("the total", () -> text(R.id.cart_total).equals("$850"));
        assertEquals(1, App.getInstance().getDrawerMenu().getCartItem().getCount());
        assertEquals("Платье летнее", row(cart, 0, R.id.name));

        tap(cart.getChildAt(0).findViewById(R.id.btn_delete));
        press(DialogInterface.BUTTON_POSITIVE);
        // Deleting the last item swaps the list for the empty label and brings the drawer counter
        // to zero.
        waitUntil("the empty label", () -> screen(R.id.label_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, App.getInstance().getDrawerMenu().getCartItem().getCount());
    }

    @Test
    public void checkoutSendsTheOrderConfirmsItAndGoesBackToTheCatalogue() {
        openCheckout();
        tap(R.id.btn_order);
        waitFor(MainPage.class);
        assertEquals("Спасибо! Ваш заказ принят", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(0, App.getInstance().getDrawerMenu().getCartItem().getCount());
        // Back from the catalogue finishes the activity, so the checkout screens are not left on
        // the back stack.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void checkoutMarksAnEmptyFieldAndSendsNothing() {
        openCheckout();
        type(R.id.warehouse, "");
        tap(R.id.btn_order);
        // A refused field gets the edit_feil background as its mark.
        assertEquals(R.drawable.edit_feil, shadowOf(screen(R.id.warehouse).getBackground()).getCreatedFromResId());
        // Settling before the check lets a queued order request be recorded if one was sent.
        settle();
        assertFalse(server.calls.contains("POST cart/createorder"));
        assertTrue(current() instanceof OrderPage);
    }

    @Test
    public void aServerErrorAtCheckoutShowsAToastAndKeepsTheForm() {
        openCheckout();
        // A refused order must leave the form filled and the cart's two items in place.
        server.refused.add("POST cart/createorder");
        tap(R.id.btn_order);
        waitUntil("the toast", () -> "Ошибка сервера, попробуйте ещё раз".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(current() instanceof OrderPage);
        assertEquals("Киев", text(R.id.city));
        assertEquals(2, App.getInstance().getDrawerMenu().getCartItem().getCount());
    }

    @Test
    public void myOrdersListTheOrdersAndAnOrderPageShowsItsDetails() throws Exception {
        MyOrderModel order = placeOrderAndOpenMyOrders();
        ListView orders = (ListView) screen(R.id.list);
        assertEquals("Заказ №" + order.getId(), row(orders, 0, R.id.order_name));
        assertEquals("$1,200", row(orders, 0, R.id.order_price));
        // The mail icon stays hidden while the order has no unread message.
        assertEquals(View.INVISIBLE, orders.getChildAt(0).findViewById(R.id.btn_mail).getVisibility());

        tapRow(orders, 0);
        waitFor(MyOrderPage.class);
        assertEquals("Заказ №" + order.getId(), title());
        assertEquals("Новый", text(R.id.order_status));
        // An order with no tracking number hides the whole tracking panel.
        assertEquals(View.GONE, screen(R.id.panel_ttn).getVisibility());
        assertEquals("$1,200", text(R.id.order_total));
        assertEquals("Доставка: 50 грн", text(R.id.order_delivery));
        assertEquals(4, ((ListView) screen(R.id.list)).getCount());
        // With no unread messages the count label is hidden, not shown as zero.
        assertEquals(View.INVISIBLE, screen(R.id.label_mess_count).getVisibility());

        // The status, tracking number and reply only change on the server, so the list has to be
        // reopened through the drawer to load them.
        server.ship(order.getId(), "20450000000000", "Отправлен");
        server.adminReply(server.orderQuestion(order.getId()).getInt("id"), "Ваш заказ отправлен");
        activity.onBackPressed();
        tapDrawer(R.id.dw_btn_home);
        tapDrawer(R.id.dw_btn_myorder);
        waitFor(OrderList.class);
        waitUntil("the orders", () -> ((ListView) screen(R.id.list)).getCount() == 1);
        orders = (ListView) screen(R.id.list);
        assertEquals(View.VISIBLE, orders.getChildAt(0).findViewById(R.id.btn_mail).getVisibility());
        tapRow(orders, 0);
        waitFor(MyOrderPage.class);
        assertEquals("Отправлен", text(R.id.order_status));
        assertEquals("20450000000000", text(R.id.order_ttn));
        assertEquals("1", text(R.id.label_mess_count));
    }

    @Test
    public void theOrdersThreadLoadsAndASentMessageIsReplacedByTheServersCopy() throws Exception {
        MyOrderModel order = placeOrderAndOpenMyOrders();
        server.adminReply(server.orderQuestion(order.getId()).getInt("id"), "Уточните размер");
        tapRow((ListView) screen(R.id.list), 0);
        waitFor(MyOrderPage.class);
        tap(R.id.btn_messages);
        waitFor(OrderMessageList.class);
        waitUntil("the thread", () -> screen(R.id.container).getVisibility() == View.VISIBLE);
        ListView thread = (ListView) screen(R.id.container);
        assertEquals("Уточните размер", ((MessageItem) thread.getAdapter().getItem(0)).getText());

        type(R.id.message, "Размер M");
        screen(R.id.btn_send).performClick();
        // The field clears at once, before the server answers.
        assertEquals("", text(R.id.message));
        MessageItem sent = (MessageItem) thread.getAdapter().getItem(1);
        // The sent text is shown as a pending row with a spinner until the server's copy replaces
        // it.
        assertEquals(MessageItem.STATUS_NO_LOADED, sent.getStatus());
        View row = thread.getAdapter().getView(1, null, thread);
        assertEquals(View.VISIBLE, row.findViewById(R.id.activity_left).getVisibility());
        waitUntil("the server's copy", () -> ((MessageItem) thread.getAdapter().getItem(1)).getStatus() == MessageItem.STATUS_LOADED);
        assertEquals("Размер M", ((MessageItem) thread.getAdapter().getItem(1)).getText());
        // A positive id shows the row now holds the server's copy, not the local pending one.
        assertTrue(((MessageItem) thread.getAdapter().getItem(1)).getId() > 0);
        // the pending row, reused for the shop's message, keeps no spinner
        assertEquals(View.INVISIBLE, thread.getAdapter().getView(0, row, thread).findViewById(R.id.activity_left).getVisibility());

        // After a restart the counter is read again from the server, so zero means the thread was
        // stored there as seen.
        restart();
        assertEquals(0, App.getInstance().getDrawerMenu().getOrderItem().getCount());
    }

    @Test
    public void aNewOrdersEmptyThreadShowsItsEmptyLabelThenItsFirstMessageAndTheReply() throws Exception {
        MyOrderModel order = placeOrderAndOpenMyOrders();
        tapRow((ListView) screen(R.id.list), 0);
        waitFor(MyOrderPage.class);
        tap(R.id.btn_messages);
        waitFor(OrderMessageList.class);
        waitUntil("the empty label", () -> screen(R.id.label_empty).getVisibility() == View.VISIBLE);

        type(R.id.message, "Когда отправите?");
        screen(R.id.btn_send).performClick();
        ListView thread = (ListView) screen(R.id.container);
        // The first sent message replaces the empty label with the thread straight away.
        assertEquals(View.VISIBLE, thread.getVisibility());
        assertEquals(View.GONE, screen(R.id.label_empty).getVisibility());
        assertEquals(MessageItem.STATUS_NO_LOADED, ((MessageItem) thread.getAdapter().getItem(0)).getStatus());
        waitUntil("the server's copy", () -> ((MessageItem) thread.getAdapter().getItem(0)).getStatus() == MessageItem.STATUS_LOADED);
        assertEquals("Когда отправите?", server.orderQuestion(order.getId()).getJSONArray("messages").getJSONObject(0).getString("text"));
        // A pushed reply joins the open thread without a reload, giving two rows.
        push(reply(server.orderQuestion(order.getId()).getInt("id"), "Завтра", 1));
        waitUntil("the reply", () -> thread.getCount() == 2);
    }
}

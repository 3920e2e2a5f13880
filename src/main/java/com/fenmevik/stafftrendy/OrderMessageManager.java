/*
 * Tracks orders and unread messages in their question threads for the drawer's order badge.
 * setOrders loads the list, newPush adds a pushed message to the matching order, and
 * showOrderQuestion marks an order's thread seen. Each change recounts the orders with an unseen
 * thread and posts that count to the drawer through the activity's UI thread, so the methods may
 * be called from background threads. getMesCount counts unseen messages for one order and does not
 * touch the badge.
 */
package com.fenmevik.stafftrendy;

import android.app.Activity;

import com.fenmevik.stafftrendy.base.App;
import com.fenmevik.stafftrendy.base.push.Push;
import com.fenmevik.stafftrendy.model.MessageItem;
import com.fenmevik.stafftrendy.model.MyOrderModel;
import com.fenmevik.stafftrendy.model.QuestionItem;

import java.util.ArrayList;

public class OrderMessageManager {
    Activity activity;
    ArrayList<MyOrderModel> orders;
    int count;

    public void setOrders(ArrayList<MyOrderModel> orders) {
        // Keeps the caller's list itself rather than a copy, then rebuilds the badge count from
        // it.
        this.orders = orders;
        counter();
    }

    public OrderMessageManager(Activity activity) {
        this.activity = activity;
        orders = new ArrayList<>();
    }

    public void newPush(Push push) {
        QuestionItem model = (QuestionItem) new QuestionItem().parseOne(push.getJObject("question"));
        MessageItem mess = (MessageItem) new MessageItem().parseOne(push.getJObject("message"));
        for (MyOrderModel item : orders) {
            // Matches the question's order id against each order id; only the first matching order
            // is updated, and a push for an order that is not in the list changes nothing.
            if (model.getOrderId() == item.getId().intValue()) {
                // An order without a thread gets one for the pushed message.
                if (item.getQuestion() == null) {
                    item.setQuestion(new QuestionItem());
                }
                item.getQuestion().setSeen(false);
                item.getQuestion().addMessage(mess);
                counter();
                break;
            }
        }
    }

    public void showOrderQuestion(int orderId) {
        for (MyOrderModel item: orders) {
            // The order's thread is marked seen, and the badge is recounted even when the order
            // has no question.
            if (orderId == item.getId()){
                if (item.getQuestion() != null) {
                    item.getQuestion().setSeen(true);
                }
                counter();
                break;
            }
        }
    }

    /**
     * Counts unseen messages in one order's question; returns 0 when no order has this id or the
     * order has no question.
     */
    public int getMesCount(int orderId) {
        for (MyOrderModel item: orders) {
            if (orderId == item.getId()){
                int c = 0;
                if (item.getQuestion() != null && item.getQuestion().getMessageItems() != null) {
                    for (MessageItem mes : item.getQuestion().getMessageItems()) {
                        if (!mes.getSeen()) {
                            c++;
                        }
                    }
                }
                return c;
            }
        }
        return 0;
    }

    /**
     * Counts orders, not messages: an order with three unread messages adds 1, as does any order
     * whose question is flagged unseen.
     */
    private void counter() {
        count = 0;
        for (MyOrderModel item : orders) {
            if (item.getQuestion() != null && !item.getQuestion().getSeen()) {
                count++;
            }
        }
        setMenuCount();
    }

    public ArrayList<MyOrderModel> getOrders() {
        return orders;
    }

    public int getCount() {
        return count;
    }

    private void setMenuCount(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reads count when the Runnable runs on the UI thread, so the badge shows the
                // latest value by then.
                App.getInstance().getDrawerMenu().getOrderItem().setCount(count);
            }
        });
    }
}

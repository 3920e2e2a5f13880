/*
 * Holds a support question thread and its messages. parseOne reads the user id, optional order id,
 * title, id and seen flag, then the messages through MessageItem parsing. create builds a question
 * locally with the user's name and phone, which parseOne does not read. setSeen(true) cascades to
 * the messages, and addMessage and getLastMes append to and read from the end of the same list.
 */
package com.fenmevik.stafftrendy.model;

import com.fenmevik.stafftrendy.base.Model;

import java.util.ArrayList;

import org.json.JSONObject;

public class QuestionItem extends Model {
    ArrayList<MessageItem> messageItems;
    String userName, phone, title;
    int userId, orderId;
    Boolean seen = true;

    public QuestionItem() {
        setURL("question");
    }

    public QuestionItem create(Integer id, String userName, String phone, int userId, ArrayList<MessageItem> messageItems) {
        QuestionItem model = new QuestionItem();
        model.id = id;
        model.phone = phone;
        model.userId = userId;
        model.userName = userName;
        model.messageItems = messageItems;

        return model;
    }

    @Override
    public Model parseOne(String json) {
        QuestionItem model = new QuestionItem();
        try {
            JSONObject j = new JSONObject(json);
            model.userId = j.getInt("user_id");
            // A missing or null order_id leaves orderId at 0.
            if(!j.isNull("order_id")) {
                model.orderId = j.getInt("order_id");
            }
            model.title = j.getString("question");
            model.id = j.getInt("id");
            // Only user_seen equal to 1 counts as seen; a failure before this line leaves the
            // default true.
            model.seen = j.getInt("user_seen") == 1;
            model.messageItems = new MessageItem().parse(j.get("messages").toString());
        } catch (Exception e) {
        }

        return model;
    }

    public String getUserName() {
        return userName;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public Boolean getSeen() {
        return seen;
    }

    public void setSeen(Boolean seen) {
        this.seen = seen;
        // Only marking as seen reaches the messages: setSeen(false) changes the question's flag
        // and leaves each message's own flag as it was.
        if(seen && messageItems!=null){
            for(int i=0; messageItems.size()>i; i++){
                messageItems.get(i).setSeen(true);
            }
        }
    }

    public ArrayList<MessageItem> getMessageItems() {
        return messageItems;
    }

    public void addMessage(MessageItem item) {
        // The list is created on the first add, so a question built without messages can still
        // take them.
        if(messageItems == null){
            messageItems = new ArrayList<MessageItem>();
        }
        messageItems.add(item);
    }

    public MessageItem getLastMes() {
        // Requires at least one message: an empty list throws IndexOutOfBoundsException, and a
        // null list throws NullPointerException.
        return messageItems.get(messageItems.size()-1);
    }
}

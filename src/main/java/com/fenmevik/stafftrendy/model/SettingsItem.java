/*
 * Turns a JSON settings response into a SettingsItem that holds cart, list-item and favorite
 * counts, news time, app version, nested question and order lists, and the texts and flag for an
 * invite dialog. parseOne builds and returns a new instance rather than filling the receiver, so
 * callers must use its return value. Getters then expose the fields, and only showInviteDialog can
 * be changed afterward.
 */
package com.fenmevik.stafftrendy.model;

import com.fenmevik.stafftrendy.base.Model;

import java.util.ArrayList;

import org.json.JSONObject;

public class SettingsItem extends Model {

    int newsTime, appVersion, cartCount, listItemsCount, favoriteCount ;
    ArrayList orders;
    ArrayList questions;

    private String  inviteMessage;
    private boolean showInviteDialog;
    private String inviteLink;
    private String invitePositive;
    private String inviteNegativeRepeat;
    private String inviteNegative;
    private String inviteComplete;


    @Override
    public Model parseOne(String response) {
        SettingsItem n = new SettingsItem();
        // Each getInt, getBoolean or getString throws if its key is missing or has the wrong type.
        // The empty catch swallows that, so fields read before the failing key stay set and the
        // rest keep their defaults (0, false, null). For example, a missing "news_time" leaves
        // newsTime, appVersion and every invite field unset.
        try {
            JSONObject object = new JSONObject(response);
            n.cartCount = object.getInt("cart_count");
            n.listItemsCount = object.getInt("list_item_count");
            n.favoriteCount = object.getInt("favorite_count");
            // The nested values are turned back into JSON text with toString and handed to the
            // parse methods of QuestionItem and MyOrderModel.
            n.questions = new QuestionItem().parse(object.get("questions").toString());
            n.orders = new MyOrderModel().parse(object.get("orders").toString());
            n.newsTime = object.getInt("news_time");
            n.appVersion = object.getInt("app_version");

            n.showInviteDialog = object.getBoolean("showInviteDialog");
            n.inviteLink = object.getString("inviteLink");
            n.inviteMessage = object.getString("inviteMessage");
            n.invitePositive = object.getString("invitePositive");
            n.inviteNegative = object.getString("inviteNegative");
            n.inviteComplete = object.getString("inviteComplete");
            n.inviteNegativeRepeat = object.getString("inviteNegativeRepeat");


        } catch (Exception e) {}
        return n;
    }

    public void setShowInviteDialog(boolean showInviteDialog) {
        this.showInviteDialog = showInviteDialog;
    }

    public String getInviteComplete() {
        return inviteComplete;
    }

    public boolean isShowInviteDialog() {
        return showInviteDialog;
    }

    public String getInviteMessage() {
        return inviteMessage;
    }

    public String getInviteNegativeRepeat() {
        return inviteNegativeRepeat;
    }

    public String getInvitePositive() {
        return invitePositive;
    }

    public String getInviteNegative() {
        return inviteNegative;
    }

    public String getInviteLink() {
        return inviteLink;
    }

    public int getCartCount() {
        return cartCount;
    }

    public int getFavoriteCount() {
        return favoriteCount;
    }

    public int getListItemsCount() {
        return listItemsCount;
    }

    public int getNewsTime() {
        return newsTime;
    }

    public int getAppVersion() {
        return appVersion;
    }

    /**
     * Returns null when parsing stopped before "orders" was read.
     */
    public ArrayList getOrders() {
        return orders;
    }
    public ArrayList getQuestions() {
        return questions;
    }
}

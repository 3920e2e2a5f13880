/*
 * Static helpers that build and show modal dialogs over a given Activity, taking every label from
 * string resources. The cart and favorite dialogs cannot be cancelled and send both button presses
 * to one caller listener, which tells them apart by the button id it receives. The order and
 * confirmation notices just close on OK. The version dialog either opens the store address from
 * C.PLAY_MARKET in a viewer or finishes the activity, and cannot be dismissed any other way.
 */
package com.fenmevik.stafftrendy;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.fenmevik.stafftrendy.base.C;

public class AlertMessage {
    /**
     * Asks whether to remove an item from the cart. Because setCancelable(false) blocks back and
     * outside taps, the listener always hears a choice. It gets DialogInterface.BUTTON_NEGATIVE or
     * BUTTON_POSITIVE as the id.
     */
    public static void removeFromCart(Activity activity,  final DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getString(R.string.answer_remove_from_cart))
                .setCancelable(false)
                .setNegativeButton(activity.getString(R.string.answer_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Closing first means the dialog is already gone when the listener runs,
                        // even if the listener throws.
                        dialog.cancel();
                        listener.onClick(dialog,id);
                    }
                })
                .setPositiveButton(activity.getString(R.string.answer_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        listener.onClick(dialog,id);
                    }
                });
        builder.create();
        builder.show();
    }

    /**
     * Same pattern after a product is added to favorites. The negative button is a plain OK and
     * the positive one is the favorites answer, and both are reported through the listener.
     */
    public static void addFavorite(Activity activity,  final DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getString(R.string.mes_product_add_favorite))
                .setCancelable(false)
                .setNegativeButton(activity.getString(R.string.answer_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        listener.onClick(dialog,id);
                    }
                })
                .setPositiveButton(activity.getString(R.string.answer_favorite), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        listener.onClick(dialog,id);
                    }
                });
        builder.create();
        builder.show();
    }

    /**
     * Shown after a product is added to the cart. Positive is the cart answer and negative is the
     * catalog answer, so callers branch on id.
     */
    public static void addCartFinish(Activity activity, final DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getString(R.string.mes_product_add_cart))
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.answer_cart), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        listener.onClick(dialog,id);
                    }
                })
                .setNegativeButton(activity.getString(R.string.answer_catalog), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                       dialog.cancel();
                        listener.onClick(dialog,id);
                    }
                });
        builder.create();
        builder.show();
    }

    /**
     * Informational notice that can be cancelled. OK only closes it, so no callback is needed.
     */
    public static void confirmOrder(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getString(R.string.mes_confirmed_order))
                .setCancelable(true)
                .setPositiveButton(activity.getString(R.string.answer_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.create();
        builder.show();
    }

    /**
     * Same form as confirmOrder, but with the confirm-request message.
     */
    public static void askConfirmed(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getString(R.string.mes_ask_confirm))
                .setCancelable(true)
                .setPositiveButton(activity.getString(R.string.answer_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.create();
        builder.show();
    }

    /**
     * The update button starts an ACTION_VIEW intent for the store address and leaves the activity
     * running. Exit dismisses the dialog and finishes the activity.
     */
    public static void appVersion(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getString(R.string.mes_app_version))
                .setCancelable(true)
                .setPositiveButton(activity.getString(R.string.answer_update), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(C.PLAY_MARKET));
                        activity.startActivity(browserIntent);
                    }
                }).setNegativeButton(activity.getString(R.string.answer_exit), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                      dialog.dismiss();
                      activity.finish();
                    }
                });
        // This later setCancelable(false) overrides the true set above, so only the two buttons
        // can close the dialog.
        builder.setCancelable(false).create();
        builder.show();
    }


}

/*
 * Shares one spinner dialog among overlapping requests by tracking open sessions keyed by request
 * id. show adds an id and opens the dialog if it is hidden; dismiss and close remove an id and
 * hide the dialog once none remain. So show(5), show(7), dismiss(5) keeps it open until
 * dismiss(7). show and dismiss post dialog calls to the UI thread, while close dismisses directly.
 */
package com.fenmevik.stafftrendy.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import java.util.ArrayList;

public class ProgressMessage {

    Boolean isShow;
    ArrayList<Integer> sessions;
    private ProgressDialog mProgressDialog;
    Activity activity;

    public ProgressMessage (Activity activity) {
        this.isShow = false;
        this.activity = activity;
        this.sessions = new ArrayList<Integer>();

        mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setMessage("Загрузка");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setCancelable (true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setOnKeyListener (new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back clears every session and cancels the dialog, which runs any cancel listener
                // set through setOnCancelListener; returning false leaves the key to the dialog's
                // own handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
                    closeAll();
                }
                return false;
            }
        } );
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    public void setDismissListener (DialogInterface.OnDismissListener listener) {
        mProgressDialog.setOnDismissListener(listener);
    }

    public void setOnCancelListener (DialogInterface.OnCancelListener listener) {
        mProgressDialog.setOnCancelListener(listener);
    }

    public void close (int id) {
        if (checkSession(id)) {
            removeSession(id);
        }
        if (isShow && sessions.size() == 0) {
            isShow = false;
            removeSession(id);
            mProgressDialog.dismiss();
        }
    }

    /**
     * Of this class's methods, only closeAll cancels rather than dismisses, so only it triggers
     * the cancel listener.
     */
    public void closeAll () {
        if (isShow) {
            isShow = false;
            sessions.clear();
            mProgressDialog.cancel();
        }
    }

    public void dismiss (final int id) {
        if (checkSession(id)) {
            removeSession(id);
        }
        if (isShow && sessions.size() == 0) {
            isShow = false;
            activity.runOnUiThread (new Runnable() {
                @Override
                public void run() {
                    mProgressDialog.dismiss();
                }
            });
        }
    }

    public void show (int id) {
        // Each id is stored once, so repeated shows for one request count as a single session.
        if (!checkSession(id)) {
            sessions.add(id);
        }
        if (!isShow) {
            isShow = true;
            activity.runOnUiThread (new Runnable() {
                @Override
                public void run() {
                    mProgressDialog.show();
                }
            });
        }
    }

    private Boolean checkSession (int id) {
        for (int i=0; sessions.size() > i; i++) {
            // sessions.get(i) is an Integer, unboxed for the == test, so values are compared.
            if (sessions.get(i) == id) { return true; }
        }
        return false;
    }

    private void removeSession (int id) {
        for (int i=0; sessions.size() > i; i++) {
            if (sessions.get(i) == id) {
                sessions.remove(i);
                return;
            }
        }
    }
}

/*
 * Runs model-backed HTTP requests for one activity and tracks them until they end.
 * getModelTransaction instantiates a Model class by reflection, wraps it in a ModelTransaction and
 * adds it to the stack. The caller chains setters for params, method, code and auth, then starts
 * load, one, command, commandArray or getResponse. Each builds a request on the model's URL plus a
 * mode path and, with progress on, opens a dialog session keyed by the request id. The answer is
 * parsed and handed to OnResult with a status, then the session closes and the transaction leaves
 * the stack; timeouts are re-sent.
 */
package com.fenmevik.stafftrendy.base;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.ArrayList;

public class ModelManager {

    /**
     * Transactions created here and not yet finished. A transaction removes itself after
     * delivering a result, after a dialog cancel, or when the auth check stops it; one that is
     * never started stays here.
     */
    private ArrayList<ModelTransaction> stack;
    /**
     * Controller class started when the device is offline; while it is null, offline requests are
     * still sent.
     */
    private Class errorController;
    private Activity activity;

    public ModelManager(Activity activity) {
        this.stack = new ArrayList<ModelTransaction>();
        this.activity = activity;
    }

    /**
     * className needs a public no-argument constructor and must be a Model subclass. If
     * newInstance throws, the exception is discarded and the transaction is built with a null
     * model. The transaction joins the stack before any request starts.
     */
    public ModelTransaction getModelTransaction (Class className, Boolean progress, final OnResult listener) {

        Model model = null;
        try {
            model = (Model) className.newInstance();
        } catch (Exception e) { }

        ModelTransaction modelTransaction = new ModelTransaction(model, progress, listener);
        this.stack.add(modelTransaction);

        return modelTransaction;

    }

    public void stopAll () {
        // Calls stop() on every transaction still in the stack; one that never started a request
        // has nothing to cancel.
        for (int i=0; stack.size() > i; i++) {
            stack.get(i).stop();
        }
    }

    /**
     * ModelTransaction does not override equals, so this removes that exact object; removing one
     * already gone does nothing.
     */
    private void deleteModelTrans (ModelTransaction modelTransaction) {
        stack.remove(modelTransaction);
    }

    public void setErrorController (Class errorController) {
        this.errorController = errorController;
    }

    /**
     * One request, configured by setters that return this so calls can be chained. commandType and
     * commandName record the request last started, so onConEvent and retry can send it again with
     * the same params.
     */
    public class ModelTransaction implements OnConEvent {

        /**
         * Tags stored in commandType and matched in onConEvent to pick which request method to
         * re-run.
         */
        final int LOAD = 0x0, ONE = 0x1, COMMAND = 0x2, RESPONSE = 0x3, COMMAND_ARRAY = 0x4;
        /**
         * Outcomes passed to event() for the optional TransactionEventListener.
         */
        private final int EVENT_SUCCESS = 0, EVENT_ERROR = 1, EVENT_CANCELED = 2;
        /**
         * Mode path of the last command, commandArray or getResponse call, reused when the request
         * is re-sent.
         */
        String commandName;
        /**
         * Id returned by setListener for the current HTTP transaction; it keys this request's
         * session in the progress dialog and changes on every re-send.
         */
        int requestId;
        /**
         * Set by each request method only after checkErrors lets it through; its initial value 0
         * equals LOAD.
         */
        int commandType;
        MVCData data;
        Model model;
        HTTP.HTTPTransaction httpTransaction;
        /**
         * Set by checkErrors when the session is not logged in and withAuth is true; the request
         * method then sends nothing, never calls the listener, and removes the transaction.
         */
        Boolean error = false;
        Boolean progress = false;
        Boolean withAuth = true;
        int page = 0;
        /**
         * Caller-chosen tag passed back as the first argument of every onResult call, so one
         * listener can tell its requests apart.
         */
        int code = 0;
        ArrayList<HTTPParam> postParams;
        ArrayList<HTTPParam> urlParams;
        String method = HTTP.GET;
        OnResult listener;
        ModelManager.TransactionEventListener eventListener;

        public ModelTransaction (Model model, Boolean progress, OnResult listener) {
            this.model = model;
            this.progress = progress;
            this.listener = listener;
            this.data = new MVCData();
            this.postParams = new ArrayList<HTTPParam>();
            this.urlParams = new ArrayList<HTTPParam>();
            // The progress dialog is shared and keeps one cancel listener, so the transaction
            // built last with progress on is the one it cancels. Cancelling aborts the HTTP
            // request, fires EVENT_CANCELED, reports STATUS_CANCEL with the current data and drops
            // the transaction from the stack.
            if (progress) {
                App.getInstance().getProgressMessage().setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        httpTransaction.cancel(true);
                        event(EVENT_CANCELED);
                        listener.onResult(code, STATUS_CANCEL, data);
                        deleteModelTrans(ModelTransaction.this);
                    }
                });
            }
        }

        /**
         * With false, getHttp adds no access-token param and checkErrors does not require a
         * logged-in session.
         */
        public ModelTransaction auth (Boolean state) {
            this.withAuth = state;
            return this;
        }

        public ModelTransaction setEventListener (ModelManager.TransactionEventListener eventListener) {
            this.eventListener = eventListener;
            return this;
        }

        /**
         * httpTransaction is only set once a request has been started.
         */
        public void stop () {
            if (this.httpTransaction != null) {
                this.httpTransaction.cancel(true);
            }
        }

        /**
         * Post and url params are collected in the order added and handed to the request by
         * getHttp each time a request starts, so a re-sent request carries the same params.
         */
        public ModelTransaction addPost (HTTPParam httpParam) {
            this.postParams.add(httpParam);
            return this;
        }

        public ModelTransaction addPost (String param, Boolean value) {
            this.postParams.add(new HTTPParam(param, value));
            return this;
        }

        public ModelTransaction addPost (String param, String value) {
            this.postParams.add(new HTTPParam(param, value));
            return this;
        }

        public ModelTransaction addPost (String param, int value) {
            this.postParams.add(new HTTPParam(param, value));
            return this;
        }

        public ModelTransaction addUrl (HTTPParam httpParam) {
            this.urlParams.add(httpParam);
            return this;
        }

        public ModelTransaction addUrl (String param, String value) {
            this.urlParams.add(new HTTPParam(param, value));
            return this;
        }

        /**
         * The value must not be null, since it is unboxed with intValue().
         */
        public ModelTransaction addUrl (String param, Integer value) {
            this.urlParams.add(new HTTPParam(param, value.intValue()));
            return this;
        }

        public ModelTransaction page (int page) {
            this.page = page;
            return this;
        }

        public ModelTransaction setCode (int code) {
            this.code = code;
            return this;
        }

        public ModelTransaction setMethod (String method) {
            this.method = method;
            return this;
        }

        /**
         * Results are written into this MVCData and it is passed to the listener. Each finished
         * request sets data to null, so a transaction started again needs setData first.
         */
        public ModelTransaction setData (MVCData data) {
            this.data = data;
            return this;
        }

        /**
         * Sets error when the session is not logged in and this request needs auth. Returns true
         * only when there is no connection and an error controller is set. In that case the request
         * is not sent: the controller is started with this transaction as its listener, so
         * onConEvent can retry it.
         */
        private Boolean checkErrors () {

            // Recomputed on every check, including re-sends that come through onConEvent.
            this.error = (!App.getInstance().getAuthManager().getIsSessionLogined() && this.withAuth);

            // When the device is offline and no error controller is set, this falls through to
            // false, and the request is still attempted.
            if (!HTTP.isInternet(activity)) {
                if (errorController != null) {
                    Controller controller = null;
                    try {
                        controller = (Controller) errorController.newInstance();
                        // Registering this transaction lets the controller report back through
                        // onConEvent; an exception while creating the controller is discarded.
                        controller.setConEventListener(this);
                    } catch (Exception e) { }
                    App.getInstance().getControllerManager().run(controller, false);
                    // True makes the calling request method return before setting commandType or
                    // sending anything.
                    return true;
                }
            }

            return false;
        }

        @Override
        public void onConEvent(int code, int status, MVCData data) {
            // Only code 0 re-sends. The dispatched method starts a new HTTP transaction with a new
            // request id, and the dialog is then shown under that id, which show() keeps as a
            // single session.
            if (code == 0) {
                switch (commandType) {
                    case LOAD:
                        load();
                        break;
                    case ONE:
                        one();
                        break;
                    case COMMAND:
                        command(this.commandName);
                        break;
                    case RESPONSE:
                        getResponse(this.commandName);
                        break;
                    case COMMAND_ARRAY:
                        commandArray(this.commandName);
                        break;
                }
                if (progress) {
                    App.getInstance().getProgressMessage().show(this.requestId);
                }
            }
        }

        /**
         * Re-runs this request after a timeout through onConEvent; the old request's dialog
         * session ends first.
         */
        private void retry () {
            if (progress) {
                App.getInstance().getProgressMessage().dismiss(requestId);
            }
            // Code 0 is the only code onConEvent acts on; the status and data arguments are
            // ignored.
            onConEvent(0, 0, null);
        }

        /**
         * The path is the model's URL, a slash and the mode: a model URL of items with mode view
         * gives items/view. Caller url params go first, and the access-token param is appended
         * last when withAuth is set.
         */
        private HTTP.HTTPTransaction getHttp (String mode) {
            HTTP.HTTPTransaction httpTransaction = App.getInstance().getHttp().request(model.URL()+"/"+mode)
                    .addPostAll(this.postParams).addUrlAll(urlParams).setMethod(this.method);
            if (this.withAuth) {
                httpTransaction.addUrl("access-token", App.getInstance().getAuthManager().getSession().getToken());
            }

            return httpTransaction;
        }

        /**
         * Nothing happens without an eventListener.
         */
        private void event (int event) {
            if (eventListener != null) {
                switch (event) {
                    case EVENT_SUCCESS:
                        eventListener.onSuccess();
                        break;
                    case EVENT_ERROR:
                        eventListener.onError();
                        break;
                    case EVENT_CANCELED:
                        eventListener.onCanceled();
                        break;
                }
            }
        }

        public void load () {

            if (checkErrors()) return;

            if (!this.error) {

                this.commandType = this.LOAD;
                // Kept so stop() and the dialog's cancel listener can abort this request.
                this.httpTransaction = getHttp("index");
                // setListener returns the id that keys the dialog session; the listener runs when
                // the executed request answers.
                this.requestId = this.httpTransaction.setListener (new HTTP.OnAnswerListener() {
                    @Override
                    public void onAnswer(Boolean error, String result) {
                        if (!error) {
                            // A null parse result is reported as STATUS_ERROR, an empty list as
                            // STATUS_NULL with null data, and a non-empty list as STATUS_ARRAY.
                            ArrayList<Model> modelArrayList = model.parse(result);
                            if (modelArrayList == null) {
                                listener.onResult(code, STATUS_ERROR, data.setData(null));
                                event(EVENT_ERROR);
                            } else {
                                event(EVENT_SUCCESS);
                                if (modelArrayList.size() > 0) {
                                    listener.onResult(code, STATUS_ARRAY, data.setData(modelArrayList));
                                } else {
                                    listener.onResult(code, STATUS_NULL, data.setData (null));
                                }
                            }
                        } else {
                            // On a timeout the same request is retried; it stays in the stack and
                            // shows the dialog under its new request id.
                            if (result.equals("java.net.SocketException: recvfrom failed: ETIMEDOUT (Connection timed out)")) {
                                retry();
                                return;
                            } else {
                                event(EVENT_ERROR);
                                listener.onResult(code, STATUS_ERROR, data.setData (null));
                            }

                        }
                        // Cleanup for every non-timeout outcome: close this request's dialog
                        // session, release data and leave the stack. The timeout branch returns
                        // earlier, so the transaction stays for its re-send.
                        if (progress) {
                            App.getInstance().getProgressMessage().dismiss(requestId);
                        }
                        data = null;
                        deleteModelTrans(ModelTransaction.this);
                    }
                }).execute();

                // Shown after execute; show() adds the session at once and posts the dialog to the
                // UI thread.
                if (progress) {
                    App.getInstance().getProgressMessage().show(requestId);
                }
            } else {
                // Blocked by the auth check: nothing is sent and the listener is never called.
                deleteModelTrans(this);
            }
        }

        /**
         * Requests the view mode and reports whatever parseOne returns, null included, with
         * STATUS_ONE.
         */
        public void one () {

            if (checkErrors()) return;

            if (!this.error) {

                this.commandType = this.ONE;
                this.httpTransaction = getHttp("view");

                this.requestId = this.httpTransaction.setListener(new HTTP.OnAnswerListener() {
                    @Override
                    public void onAnswer(Boolean error, String result) {
                        if (!error) {
                            Model modelItem;
                            modelItem = model.parseOne(result);
                            event(EVENT_SUCCESS);
                            listener.onResult(code, STATUS_ONE, data.setData(modelItem));
                        } else {
                            if (result.equals("java.net.SocketException: recvfrom failed: ETIMEDOUT (Connection timed out)")) {
                                retry();
                                return;
                            } else {
                                event(EVENT_ERROR);
                                listener.onResult(code, STATUS_ERROR, data.setData(null));
                            }
                        }

                        if (progress) {
                            App.getInstance().getProgressMessage().dismiss(requestId);
                        }
                        data = null;
                        deleteModelTrans(ModelTransaction.this);
                    }
                }).execute();
                if (progress) {
                    App.getInstance().getProgressMessage().show(requestId);
                }
            } else {
                deleteModelTrans(this);
            }
        }

        /**
         * Uses commandName as the mode path and reports the parseOne result with STATUS_OK.
         */
        public void command (String commandName) {

            if (checkErrors()) return;

            if (!this.error) {
                this.commandName = commandName;
                this.commandType = this.COMMAND;
                this.httpTransaction = getHttp(commandName);

                this.requestId = this.httpTransaction.setListener(new HTTP.OnAnswerListener() {
                    @Override
                    public void onAnswer(Boolean error, String result) {
                        if (!error) {
                            Model modelItem;
                            modelItem = model.parseOne(result);
                            event(EVENT_SUCCESS);
                            listener.onResult(code, STATUS_OK, data.setData(modelItem));
                        } else {
                            if (result.equals("java.net.SocketException: recvfrom failed: ETIMEDOUT (Connection timed out)")) {
                                retry();
                                return;
                            } else {
                                event(EVENT_ERROR);
                                listener.onResult(code, STATUS_ERROR, data.setData(null));
                            }
                        }

                        if (progress) {
                            App.getInstance().getProgressMessage().dismiss(requestId);
                        }
                        data = null;
                        deleteModelTrans(ModelTransaction.this);
                    }
                }).execute();

                if (progress) {
                    App.getInstance().getProgressMessage().show(requestId);
                }
            } else {
                deleteModelTrans(this);
            }
        }

        /**
         * Works like load, but on the commandName path; results are reported as STATUS_ERROR,
         * STATUS_NULL or STATUS_ARRAY in the same way.
         */
        public void commandArray (String commandName) {
            if (checkErrors()) return;

            if (!this.error) {
                this.commandName = commandName;
                this.commandType = COMMAND_ARRAY;
                this.httpTransaction = getHttp(commandName);

                this.requestId = this.httpTransaction.setListener(new HTTP.OnAnswerListener() {
                    @Override
                    public void onAnswer(Boolean error, String result) {
                        if (!error) {
                            ArrayList<Model> modelArrayList = model.parse(result);
                            if (modelArrayList == null) {
                                event(EVENT_ERROR);
                                listener.onResult(code, STATUS_ERROR, data.setData(null));
                            } else {
                                event(EVENT_SUCCESS);
                                if (modelArrayList.size() > 0) {
                                    listener.onResult(code, STATUS_ARRAY, data.setData(modelArrayList));
                                } else {
                                    listener.onResult(code, STATUS_NULL, data.setData (null));
                                }
                            }
                        } else {
                            if (result.equals("java.net.SocketException: recvfrom failed: ETIMEDOUT (Connection timed out)")) {
                                retry();
                                return;
                            } else {
                                event(EVENT_ERROR);
                                listener.onResult(code, STATUS_ERROR, data.setData (null));
                            }
                        }
                        if (progress) {
                            App.getInstance().getProgressMessage().dismiss(requestId);
                        }
                        data = null;
                        deleteModelTrans(ModelTransaction.this);
                    }
                }).execute();

                if (progress) {
                    App.getInstance().getProgressMessage().show(requestId);
                }
            } else {
                deleteModelTrans(this);
            }
        }

        /**
         * Passes the raw response text without parsing: the body with STATUS_OK on success, the
         * error text with STATUS_ERROR on failure.
         */
        public void getResponse (String url) {

            if (checkErrors()) return;

            if (!this.error) {
                this.commandName = url;
                this.commandType = this.RESPONSE;
                this.httpTransaction = getHttp(url);

                this.requestId = this.httpTransaction.setListener(new HTTP.OnAnswerListener() {
                    @Override
                    public void onAnswer(Boolean error, String result) {
                        if (!error) {
                            // Here the dialog session closes before the listener runs, and cleanup
                            // sits inside each branch because the timeout branch must skip it.
                            if (progress) {
                                App.getInstance().getProgressMessage().dismiss(requestId);
                            }
                            event(EVENT_SUCCESS);
                            listener.onResult(code, STATUS_OK, data.setData(result));
                            data = null;
                            deleteModelTrans(ModelTransaction.this);
                        } else {
                            if (result.equals("java.net.SocketException: recvfrom failed: ETIMEDOUT (Connection timed out)")) {
                                retry();
                                return;
                            } else {
                                event(EVENT_ERROR);
                                listener.onResult(code, STATUS_ERROR, data.setData(result));
                                if (progress) {
                                    App.getInstance().getProgressMessage().dismiss(requestId);
                                }
                                data = null;
                                deleteModelTrans(ModelTransaction.this);
                            }
                        }
                    }
                }).execute();
                if (progress) {
                    App.getInstance().getProgressMessage().show(requestId);
                }
            } else {
                deleteModelTrans(this);
            }
        }
    }
    
    /**
     * Optional outcome-only callbacks fired beside OnResult; onCanceled comes only from the
     * progress dialog's cancel listener.
     */
    public interface TransactionEventListener {
        void onCanceled ();
        void onSuccess ();
        void onError ();
    }

}

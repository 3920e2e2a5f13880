/*
 * Hosts the whole app in one screen: onCreate sets up the toolbar, drawer and one-time services,
 * then opens a first controller chosen from any push extra in the launching intent and the login
 * state. Screens are run through the shared controller manager on App; a manager event shows or
 * hides the ask button for each controller it runs or resumes. A broadcast receiver, registered in
 * onCreate and unregistered in onDestroy, opens pages for pushes that arrive while the screen is
 * alive. onResume and onStop toggle App's run flag, and onPause and onResume set and clear the
 * manager's save-instance flag.
 */
package com.fenmevik.stafftrendy;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.fenmevik.stafftrendy.base.App;
import com.fenmevik.stafftrendy.base.Controller;
import com.fenmevik.stafftrendy.base.ControllerManagerEvent;
import com.fenmevik.stafftrendy.base.MVCData;
import com.fenmevik.stafftrendy.base.SharePref;
import com.fenmevik.stafftrendy.base.push.Push;
import com.fenmevik.stafftrendy.controller.AddQuestion;
import com.fenmevik.stafftrendy.controller.ImagePage;
import com.fenmevik.stafftrendy.controller.InfoPage;
import com.fenmevik.stafftrendy.controller.Loader;
import com.fenmevik.stafftrendy.controller.MainPage;
import com.fenmevik.stafftrendy.controller.MessageList;
import com.fenmevik.stafftrendy.controller.MyOrderPage;
import com.fenmevik.stafftrendy.controller.OrderList;
import com.fenmevik.stafftrendy.controller.OrderMessageList;
import com.fenmevik.stafftrendy.controller.QuestionList;
import com.fenmevik.stafftrendy.model.QuestionItem;
import com.splunk.mint.Mint;

public class MainActivity extends AppCompatActivity {
    /**
     * Action string the receiver below is registered for; senders must also hold the C2D_MESSAGE
     * permission from Manifest.
     */
    public static final String BROADCAST_ACTION = "fenmevik.com.stafftrendy";
    /**
     * Display width in pixels, stored statically in onCreate before the layout is inflated so
     * other code can read it; it stays 0 until then.
     */
    public static int WIDTH = 0;
    BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Maps a live push to a page: main-page and news pushes clear history before opening,
            // while question and every other type keep history and open a message list for the
            // question in the payload.
            Push push = new Push().parse(intent.getStringExtra("push"));

            if (push.getType() == Push.MAIN_PAGE) {
                App.getInstance().getControllerManager().deleteHistory().run(new MainPage(),true);
            }else if (push.getType() == Push.UPDATE_NEWS) {
                App.getInstance().getControllerManager().deleteHistory().run(new InfoPage().setMvcData(new MVCData().setTag("id",3)), true);
            }else if (push.getType() == Push.MESSAGE_QUESTION) {
                // The last notification is cleared before opening the thread the push belongs to.
                App.getInstance().getPushManager().setLastNotif(null);
                QuestionItem model = (QuestionItem) new QuestionItem().parseOne(push.getJObject("question"));
                App.getInstance().getControllerManager().run(new MessageList().setMvcData(new MVCData(model).setTag("push", 1)), true);
            }else {
                App.getInstance().getPushManager().setLastNotif(null);
                QuestionItem model = (QuestionItem) new QuestionItem().parseOne(push.getJObject("question"));
                App.getInstance().getControllerManager().run(new OrderMessageList().setMvcData(new MVCData(model).setTag("push", 1)), true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Read before super.onCreate, so WIDTH is set before any view created from the layout can
        // measure itself.
        WIDTH = display.getWidth();  // deprecated
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // The run flag is false on first start and again after onStop, so crash reporting,
        // analytics and App.Starter run on every creation that follows a stop.
        if (!App.getInstance().getAppRun()) {
            Mint.initAndStartSession(this, "YOUR_MINT_APP_KEY");
            // Analytics failures are swallowed so that they cannot stop the activity from
            // starting.
            try {
                AnalyticsTrackers.initialize(this);
            }catch (Exception ignored){

            }
            App.getInstance().Starter(this);
        }
        // The toolbar is stored on App under "toolbar" and passed to the drawer menu.
        App.getInstance().setObject("toolbar", toolbar);

        App.getInstance().getDrawerMenu().starter(toolbar);

        // Handles a push extra only when its "time" differs from the stored "push_time"; the new
        // time is saved first, so an intent carrying the same time again falls through to the
        // default main page.
        long time = SharePref.getInstance().getLong(this, "push_time");
        long itime = getIntent().getLongExtra("time", -1);

        if (getIntent().getStringExtra("push") != null  && itime != time) {
            SharePref.getInstance().putValue(this, "push_time", itime);
            Controller controller;
            Push push = new Push().parse(getIntent().getStringExtra("push"));
            if (push.getType() == Push.UPDATE_NEWS) {
                controller = new InfoPage().setMvcData(new MVCData().setTag("id", 3));
                // A logged-in session opens the target directly; otherwise the Loader receives the
                // target controller in its MVCData and runs it with history flag false.
                if (App.getInstance().getAuthManager().getIsSessionLogined()) {
                    App.getInstance().getControllerManager().run(controller, true);
                } else {
                    App.getInstance().getControllerManager().run(new Loader().setMvcData(new MVCData(controller)), false);
                }
            }else if (push.getType() == Push.MAIN_PAGE) {
                if (App.getInstance().getAuthManager().getIsSessionLogined()) {
                    App.getInstance().getControllerManager().run(new MainPage(), true);
                } else {
                    App.getInstance().getControllerManager().run(new Loader().setMvcData(new MVCData(new MainPage())), false);
                }
            }else {
                // Question and order pushes carry the question model, tagged "push"=1 so the
                // opened list can tell it was reached from a notification.
                QuestionItem model = (QuestionItem) new QuestionItem().parseOne(push.getJObject("question"));
                if (push.getType() == Push.MESSAGE_QUESTION) {
                    controller = new MessageList();
                }else if (push.getType() == Push.MESSAGE_ORDER) {
                    controller = new OrderMessageList();
                }else {
                    // Unknown push types open the catalogue.
                    controller = new MainPage();
                }
                controller.setMvcData(new MVCData(model).setTag("push", 1));
                if (App.getInstance().getAuthManager().getIsSessionLogined()) {
                    App.getInstance().getControllerManager().run(controller, true);
                } else {
                    App.getInstance().getControllerManager().run(new Loader().setMvcData(new MVCData(controller)), false);
                }
            }
        } else {

            // Without a push, the main page opens either directly or via the Loader, following the
            // same login rule.
            if (App.getInstance().getAuthManager().getIsSessionLogined()) {
                App.getInstance().getControllerManager().run(new MainPage(), true);
            } else {
                App.getInstance().getControllerManager().run(new Loader().setMvcData(new MVCData(new MainPage())), false);
            }
        }

        IntentFilter intFilt = new IntentFilter(BROADCAST_ACTION);
        // Passing the C2D_MESSAGE permission limits delivery to broadcasters that hold it.
        registerReceiver(br, intFilt, Manifest.permission.C2D_MESSAGE, null);


        findViewById(R.id.btn_ask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current controller is passed to AddQuestion under the "from" tag.
                Controller controller = App.getInstance().getControllerManager().getCurrent();
                App.getInstance().getControllerManager().run(new AddQuestion().setMvcData(new MVCData().setTag("from", controller)), true);
            }
        });

        App.getInstance().getControllerManager().setControllerManagerEvent(new ControllerManagerEvent() {
            // the ask button is hidden on the listed screens and shown on all others
            @Override
            public void onRun(Controller controller) {
                // Each listed class matches an empty statement and falls through to GONE below;
                // only an unlisted controller reaches the else, which shows the button and returns
                // early.
                if ((AddQuestion.class == controller.getClass())
                );
                else if ((QuestionList.class == controller.getClass())
                );
                else if ((Loader.class == controller.getClass())
                );
                else if ((MessageList.class == controller.getClass())
                );
                else if ((OrderMessageList.class == controller.getClass())
                );
                else if ((MyOrderPage.class == controller.getClass()) ||
                        (OrderList.class == controller.getClass())
                );
                else if (ImagePage.class == controller.getClass());
                else {
                    findViewById(R.id.btn_ask).setVisibility(View.VISIBLE);
                    return;
                }
                findViewById(R.id.btn_ask).setVisibility(View.GONE);
            }

            @Override
            public void onResum(Controller controller) {
                // A resumed controller gets the same button visibility as one that has just been
                // run.
                onRun(controller);
            }

            @Override
            public void onClose(Controller controller) {

            }
        });

    }

    @Override
    protected void onResume() {
        App.getInstance().setAppProfile(this);
        App.getInstance().setAppRun(true);
        // Cleared here and set again in onPause, so the manager knows whether the activity is
        // between pause and resume.
        App.getInstance().getControllerManager().setSaveInstance(false);
        // Resumes the controller currently on top of the manager.
        App.getInstance().getControllerManager().getCurrent().resume();
        super.onResume();
    }


    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            try {
                // close() returning false means the manager handled back itself, so the activity
                // stays. If it throws, or returns null (whose unboxing throws), the exception is
                // swallowed and the activity finishes.
                Boolean flag = App.getInstance().getControllerManager().close();
                if (flag == false) return;
            } catch (Exception ignored) {

            }
            // Before finishing, running model work and HTTP traffic are stopped, but only while
            // the app is flagged as running and a model manager exists.
            if (App.getInstance().getAppRun() && App.getInstance().getModelManager() != null) {
                App.getInstance().getModelManager().stopAll();
                App.getInstance().getHttp().stopHTTP();
            }
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared after every stop; onCreate reads it to decide whether start-up initialisation
        // runs again.
        App.getInstance().setAppRun(false);
    }


    @Override
    protected void onDestroy() {
        App.getInstance().closeAll();
        unregisterReceiver(br);
        super.onDestroy();
    }


    /**
     * Restarts the activity with its own intent, suppressing animations on both the finish and the
     * restart.
     */
    public static void reloadActivity(Activity activity) {
        Intent intent = activity.getIntent();
        activity.overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.finish();

        activity.overridePendingTransition(0, 0);
        activity.startActivity(intent);
    }


    @Override
    protected void onPause() {
        App.getInstance().getControllerManager().setSaveInstance(true);
        super.onPause();
    }

    // hides the keyboard when touching outside the focused EditText
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View v = getCurrentFocus();
        if (v != null &&
                (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE) &&
                v instanceof EditText &&
                !v.getClass().getName().startsWith("android.webkit.")) {
            int scrcoords[] = new int[2];
            v.getLocationOnScreen(scrcoords);
            // Converts the raw screen touch into the parent's coordinates. E.g. a field at screen
            // x 100 with left 20, touched at raw x 50, gives x = 50 + 20 - 100 = -30, which is
            // left of 20, so the keyboard hides.
            float x = ev.getRawX() + v.getLeft() - scrcoords[0];
            float y = ev.getRawY() + v.getTop() - scrcoords[1];

            if (x < v.getLeft() || x > v.getRight() || y < v.getTop() || y > v.getBottom())
                hideKeyboard(this);
        }
        // The event is always passed on, so hiding the keyboard never consumes the touch.
        return super.dispatchTouchEvent(ev);
    }

    public static void hideKeyboard(Activity activity) {
        // Uses the decor view's window token, so the keyboard for any field in that window is
        // hidden.
        if (activity != null && activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }
}

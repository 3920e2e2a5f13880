/*
 * Startup screen that checks connectivity, logs in the session and then launches the controller it
 * was given. start runs when the view is created, and again when the fragment sends retry event 0.
 * After login, the session settings fill the drawer badges, the news marker and the question and
 * order managers. Only then is the controller from the MVC data run and the menu loaded; any
 * failure shows the error panel instead.
 */
package com.fenmevik.stafftrendy.controller;

import com.fenmevik.stafftrendy.DrawerMenu;
import com.fenmevik.stafftrendy.base.App;
import com.fenmevik.stafftrendy.base.Controller;
import com.fenmevik.stafftrendy.base.HTTP;
import com.fenmevik.stafftrendy.base.MVCData;
import com.fenmevik.stafftrendy.base.MyFragment;
import com.fenmevik.stafftrendy.base.SharePref;
import com.fenmevik.stafftrendy.base.auth.AuthManager;
import com.fenmevik.stafftrendy.fragment.FLoader;
import com.fenmevik.stafftrendy.model.SettingsItem;

public class Loader extends Controller {

    @Override
    public MyFragment setFragment() {
        return new FLoader().setResultListener(this);
    }

    @Override
    public void onViewCreated() {
        start();
    }

    private void start() {

        // Without a connection no login is attempted, and the listener below is not registered on
        // this pass.
        if (!HTTP.isInternet(getActivity())){
            ((FLoader)getFragment()).setPanel(FLoader.PANEL_ERROR);
            return;
        }

        // Авторизация сессии
        App.getInstance().getAuthManager().setOnSessionLoginedListener(new AuthManager.OnSessionLoginedListener() {
            @Override
            public void onLogined(Boolean session) {
                // The callback counts as success when session is false; true leads to the error
                // panel.
                if (!session){

                    SettingsItem settings;

                    // Reading settings is guarded so an exception from the session or settings
                    // lookup shows the error panel instead of ending startup.
                    try {
                        settings=App.getInstance().getAuthManager().getSession().getSettings();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ((FLoader)getFragment()).setPanel(FLoader.PANEL_ERROR);
                        return;
                    }

                    DrawerMenu dm=App.getInstance().getDrawerMenu();

                    if (settings == null){
                        ((FLoader)getFragment()).setPanel(FLoader.PANEL_ERROR);
                        return;
                    }
                    // Обновляем данные меню
                    dm.getCartItem().setCount(settings.getCartCount());
                    dm.getFavoriteItem().setCount(settings.getFavoriteCount());
                    // News is flagged as new when the server's news time differs from the value
                    // saved in shared preferences under "last_news_time".
                    dm.getNewsItem().setState(settings.getNewsTime()!=SharePref.getInstance().getInt(getActivity(),"last_news_time"));

                    // Проверяем вопросы
                    App.getInstance().getQuestionManager().setQuestions(settings.getQuestions());
                    App.getInstance().getOrderMessageManager().setOrders(settings.getOrders());

                    // Вызываем то, что нужно запустить после авторизации
                    App.getInstance().getControllerManager().run((Controller)MVCData().getData(),true);

                    dm.loadMenu();
                }else {
                    ((FLoader)getFragment()).setPanel(FLoader.PANEL_ERROR);
                }
            }
        });
        // The listener is set before loginSession is called, so it is in place when the login
        // result arrives.
        App.getInstance().getAuthManager().loginSession();

    }

    @Override
    public void onFragEvent(int code, int result, MVCData data) {
        switch (code){

            case 0:
                start();
                break;
        }
    }

}

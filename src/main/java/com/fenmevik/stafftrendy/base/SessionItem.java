/*
 * Session model parsed from a JSON object, holding the user id, access token, country and nested
 * settings.
 */
package com.fenmevik.stafftrendy.base;

import com.fenmevik.stafftrendy.model.SettingsItem;

import org.json.JSONObject;

public class SessionItem extends Model {

    int userId;
    String token, country;
    SettingsItem settingsItem;

    public SessionItem() {
        setURL("session");
    }

    @Override
    public Model parseOne(String jsonString) {

        SessionItem model = new SessionItem();
        // Fields are read in order, and any exception ends parsing, so a missing field leaves it
        // and every later one at its default; the partly filled model is still returned.
        try {

            JSONObject j = new JSONObject(jsonString);
            model.id = j.getInt("id");
            model.userId = j.getInt("user_id");
            model.token = j.getString("token");
            model.country = j.getString("country");

            model.settingsItem = (SettingsItem) new SettingsItem().parseOne(j.get("settings").toString());

        } catch (Exception e) { }

        return model;
    }

    public String getToken () {
        return token;
    }

    public String getUrlToken () {
        // For a token abc this gives ?access-token=abc.
        return "?access-token=" + token;
    }

    public Model getModel () {
        return this;
    }

    public SettingsItem getSettings () {
        return settingsItem;
    }

    public Boolean isUa () { return this.country.equals("UA"); }
}

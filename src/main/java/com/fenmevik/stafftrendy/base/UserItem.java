/*
 * Model for a user account that fills itself from a JSON object and exposes its fields through
 * accessors. parseOne returns a new instance rather than changing the receiver.
 */
package com.fenmevik.stafftrendy.base;

import org.json.JSONObject;

public class UserItem extends Model {
    String nickname, email, password, server, phone;
    int serverId;
    String skype;

    /**
     * Passes "user" to the inherited setURL for every new instance, including those made by
     * parseOne.
     */
    public UserItem() {
        setURL("user");
    }

    /**
     * Keys are read in order and exceptions are swallowed. A missing key or malformed JSON returns
     * a partly filled model, keeping the fields read before the failure.
     */
    @Override
    public Model parseOne(String data) {
        UserItem model = new UserItem();
        try {
            JSONObject j = new JSONObject(data);
            model.id = j.getInt("id");
            model.serverId = j.getInt("server_id");
            model.email = j.getString("email");
            model.nickname = j.getString("nickname");
            model.server = j.getString("server_name");
            // Password and skype are never read from the JSON. They remain null unless set later.
            model.phone = j.getString("phone");
        } catch (Exception e) {}

        return model;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setPassword(String password) {
        this.password = password;
    }


    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }


    public String getNickname() {
        return nickname;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public String getServer() {
        return server;
    }
}

/*
 * Exists for its "invite" URL only; parseOne ignores the JSON and returns a blank Invite.
 */
package com.fenmevik.stafftrendy.model;

import com.fenmevik.stafftrendy.base.Model;

public class Invite extends Model {

    public Invite(){
        setURL("invite");
    }

    @Override
    public Model parseOne(String json) {
        Invite model = new Invite();
        return model;
    }

    @Override
    public Integer getId() {
        return super.getId();
    }
}

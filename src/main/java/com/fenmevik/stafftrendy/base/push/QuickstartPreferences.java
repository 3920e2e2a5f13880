/*
 * String constants naming the registration-complete and token-sent flags.
 */
package com.fenmevik.stafftrendy.base.push;

public class QuickstartPreferences {

    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
}

/*
 * Base addresses for the REST API, for image downloads and for the store page. The fields are
 * static but not final, so code can replace them at run time.
 */
package com.fenmevik.stafftrendy.base;

public class C {

    public static String API = "https://203.0.113.10/api/";
    public static String IMAGE = "https://203.0.113.10/images/";
    public static String PLAY_MARKET ="https://play.google.com/store/apps/details?id=com.fenmevik.stafftrendy";
}

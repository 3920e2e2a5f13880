// Stand-in for the Splunk MINT crash-report service (not served): the session start is logged.
package com.splunk.mint;

import android.content.Context;
import android.util.Log;

public class Mint {
    /**
     * apiKey is ignored here.
     */
    public static void initAndStartSession(Context context, String apiKey) {
        Log.i("Mint", "session started for " + context.getPackageName());
    }
}

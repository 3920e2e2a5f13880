// Stand-in for RxActivityResult (not served): the app only registers its Application with it.
package rx_activity_result2;

import android.app.Application;

public final class RxActivityResult {
    private static Application application;

    public static void register(Application application) {
        RxActivityResult.application = application;
    }
}

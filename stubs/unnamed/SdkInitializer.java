// Stand-in for the ad SDK's start-up (an ad service, not rebuilt here). There is no ad network to connect
// to, so starting it only marks it started; every ad load still fails (see com.facebook.ads).
package unnamed;

import android.app.Application;

public final class SdkInitializer {
    static boolean started;

    private SdkInitializer() {
    }

    public static void initialize(Application application) {
        started = true;
    }
}

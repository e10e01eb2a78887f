// Stand-in for the ad SDK's per-screen start-up (an ad service, not rebuilt here): starts the SDK for the
// screen's application where App has not already done so.
package unnamed;

import android.app.Activity;

public final class StartupInitializer {
    private StartupInitializer() {
    }

    public static void init(Activity activity) {
        if (!SdkInitializer.started) {
            SdkInitializer.initialize(activity.getApplication());
        }
    }
}

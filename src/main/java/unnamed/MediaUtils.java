/*
 * Static helpers that read from App's application context, so App must exist before either is
 * called.
 */
package unnamed;

import android.os.Environment;

import com.calsaro.mutevideomaker.videomute.Activity.App;
import com.calsaro.mutevideomaker.videomute.R;

import java.io.File;

public final class MediaUtils {
    private MediaUtils() {
    }

    /** The screen width in pixels, which the slice screen uses for its square preview. */
    public static int getScreenSize() {
        return App.getAppContext().getResources().getDisplayMetrics().widthPixels;
    }

    /** Where a file of the given path's name goes in the app's folder (app_name) on external storage. */
    public static String getOutputPath(String path) {
        // Only the last path segment is kept: "/x/DCIM/clip.mp4" becomes
        // "<storage>/<app_name>/clip.mp4". The folder is not created here.
        File folder = new File(Environment.getExternalStorageDirectory(), App.getAppContext().getString(R.string.app_name));
        return new File(folder, new File(path).getName()).getAbsolutePath();
    }
}

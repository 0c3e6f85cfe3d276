/*
 * Points the given intent at GalleryActivity, keeping whatever extras the caller put on it, and
 * starts it from the given activity.
 */
package paulscode.android.mupen64plusae;

import android.app.Activity;
import android.content.Intent;

// Hands over to the emulator's gallery
public class ActivityHelper {

    public static Intent intents = new Intent();

    public static void startGalleryActivity(Activity activity, Intent intent) {
        intent.setClass(activity, GalleryActivity.class);
        activity.startActivity(intent);
    }
}

/*
 * Launches system screens: a share chooser for plain text, and the cast settings page. For cast
 * settings, a short toast is shown instead where no activity handles the action.
 */
package com.pelvevex.libs.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

public class IntentUtils {

    public static void share(Context context, String text) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(sendIntent, "Share");
        // NEW_TASK lets a non-Activity context, such as the application context, start the
        // chooser.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    public static void enablingWiFiDisplay(Activity activity) {
        try {
            // Some devices have no activity for this action, and startActivity then throws
            // ActivityNotFoundException, which is caught below.
            activity.startActivity(new Intent(Settings.ACTION_CAST_SETTINGS));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "Cast settings are not available on this device", Toast.LENGTH_SHORT).show();
        }
    }
}

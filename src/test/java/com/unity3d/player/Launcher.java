package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Does the host's part that Android and a user do on a device: launches the app from its launcher
 * entry and taps the dialog, once for each comma-separated entry of the property taps (accept,
 * refuse, back, or an empty entry for no tap). Runs only when asked for:
 * mvn -q test -Dtest=Launcher -Dtaps=refuse,accept,
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void run() throws Exception {
        for (String tap : System.getProperty("taps", "").split(",", -1)) {
            Activity activity = launch();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog == null) {
                System.out.println("No dialog shows.");
            } else {
                String policy = shadowOf((WebView) shadowOf(dialog).getView()).getLastLoadDataWithBaseURL().data;
                System.out.println("Dialog: " + shadowOf(dialog).getTitle()
                        + " [" + dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText()
                        + "] [" + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "]");
                System.out.println("  " + policy.split("<br>")[0]);
                tap(dialog, tap);
                System.out.println((tap.isEmpty() ? "No tap" : "Tap " + tap) + ": the dialog " + (dialog.isShowing() ? "still shows." : "is gone."));
            }
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                System.out.println("Started: " + start(next).getClass().getName());
            }
            System.out.println("PrivacyActivity finishing: " + activity.isFinishing());
            System.out.println();
        }
    }

    /** Starts the activity that the manifest's launcher entry names, as Android's launcher does. */
    static Activity launch() throws ClassNotFoundException {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).checkActivities(true);
        ShadowAlertDialog.reset();
        return start(application.getPackageManager().getLaunchIntentForPackage(application.getPackageName()));
    }

    /** Starts the activity that an intent names, as Android would. */
    static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** What a user does on the dialog: accept, refuse, back, or nothing. */
    static void tap(AlertDialog dialog, String tap) {
        if (tap.equals("accept")) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else if (tap.equals("refuse")) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        } else if (tap.equals("back")) {
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}

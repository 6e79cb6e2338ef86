package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/** The consent gate's jobs, each launched from the manifest's launcher entry. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("PlayerPrefs", Context.MODE_PRIVATE);
    }

    private static void assertGameStarted(Activity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstLaunchShowsPolicyDialogThatBackDoesNotDismiss() throws Exception {
        Activity activity = Launcher.launch();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("【单词消消乐】隐私政策", shadowOf(dialog).getTitle().toString());
        assertEquals("拒绝", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("同意", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        WebView webView = (WebView) shadowOf(dialog).getView();
        ShadowWebView.LoadDataWithBaseURL policy = shadowOf(webView).getLastLoadDataWithBaseURL();
        assertTrue(policy.data.startsWith("本政策仅适用样例工作室的单词消消乐产品和服务。<br>"));
        assertEquals("text/html", policy.mimeType);
        assertEquals("utf-8", policy.encoding);
        assertEquals(12, webView.getSettings().getDefaultFontSize());

        Launcher.tap(dialog, "back");
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void acceptStoresAnswerAndStartsGame() throws Exception {
        Activity activity = Launcher.launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

        Launcher.tap(dialog, "accept");

        assertFalse(dialog.isShowing());
        assertTrue(prefs().getBoolean("PrivacyAcceptedKey", false));
        assertGameStarted(activity);
    }

    @Test
    public void refuseFinishesAndStoresNothing() throws Exception {
        Activity activity = Launcher.launch();

        Launcher.tap(ShadowAlertDialog.getLatestAlertDialog(), "refuse");

        assertTrue(activity.isFinishing());
        assertTrue(prefs().getAll().isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
        Launcher.launch();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void launchAfterAcceptanceGoesStraightToGame() throws Exception {
        prefs().edit().putBoolean("PrivacyAcceptedKey", true).commit();

        Activity activity = Launcher.launch();

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertGameStarted(activity);
    }
}

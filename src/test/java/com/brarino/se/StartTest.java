/*
 * Covers how the app starts: what the application sets up before any screen, the error an offline
 * intro shows, and the hand-off from the tutorial to the main tabs. Each test reads the result
 * from the real Android services under Robolectric, namely NotificationManager, PackageManager and
 * ConnectivityManager, or from Prefs and the Intent the app started.
 */
package com.brarino.se;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.brarino.se.base.AppBaseApplication;
import com.brarino.se.common.Common;
import com.brarino.se.common.Constants;
import com.brarino.se.common.Prefs;
import com.brarino.se.common.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppCase {

    @Test
    public void applicationSetsUpAndLaunchesIntro() {
        assertTrue(app instanceof AppBaseApplication);
        assertEquals("1.0", Common.VERSION);
        assertEquals(1, Common.VERSION_CODE);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel exists before any activity is built, so the application itself must create
        // it when it starts.
        assertNotNull(nm.getNotificationChannel(app.getString(R.string.default_notification_channel_id)));
        // The launcher intent comes from the manifest, so this shows IntroActivity is the entry
        // point.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(IntroActivity.class.getName(), launch.getComponent().getClassName());
    }

    @Test
    public void offlineIntroShowsErrorWhoseOnlyButtonFinishes() {
        offline();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // WIFI's network info is cleared as well, and the next assert makes sure
        // Utils.isNetworkConnected really sees no network before the intro is built.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        assertFalse(Utils.isNetworkConnected(app));
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.internet_cunnect_error), shadowOf(dialog).getMessage());
        // Only the positive button stays visible, and the finish is checked after idle() because
        // it does not happen within the click itself.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(intro.isFinishing());
    }

    @Test
    public void tutorialStartMarksSeenAndOpensMain() throws InterruptedException {
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        tutorial.findViewById(R.id.tutorial_start).performClick();
        // The flag is read with a default of true, so false here shows the start button stored it.
        assertFalse(Prefs.getBoolean(Constants.TUTORIAL_CHECK, true));
        assertEquals(MainTabActivity.class.getName(), startedActivity().getComponent().getClassName());
        assertTrue(tutorial.isFinishing());
    }
}

// Stand-in for the device: runs the app in Robolectric for the start command (no test), with StubServer as its servers.
package com.brarino.se.host;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brarino.se.IntroActivity;
import com.brarino.se.R;
import com.brarino.se.common.DbControl;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Serves the folder of the first argument through StubServer, which every http request reaches
 * through the JVM's proxy setting, and starts the app from its launcher activity: the intro and
 * its hand-off, the main screen, a game started from the game list, then a later start. It prints
 * what each screen shows and saves a screenshot of each into the folder of the second argument.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    public static void main(String[] args) throws Exception {
        StubServer server = StubServer.start(new File(args[0]));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("apphost.screens", args[1]);
        Result result = new JUnitCore().run(AppHost.class);
        server.stop();
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private int shot = 0;

    @Test
    public void start() throws Exception {
        Activity intro = show(Robolectric.buildActivity(IntroActivity.class).setup().get(), "intro");
        Activity next = show(startNext(), "first start");
        if (next.findViewById(R.id.tutorial_start) != null) {
            next.findViewById(R.id.tutorial_start).performClick();
            next = show(startNext(), "main screen");
        }
        DbControl db = new DbControl(next).open();
        System.out.println("games in SQLite: " + db.fetchCategoryGameList(0, "", 1000, 1).size());
        db.close();

        next.findViewById(R.id.game_list).performClick();
        show(next, "game list");
        ListView list = findList(next.findViewById(R.id.main_frame));
        View row = list.getAdapter().getView(0, null, list);
        System.out.println("playing: " + ((TextView) row.findViewById(R.id.game_title)).getText());
        row.findViewById(R.id.game_play).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        show(confirm, "play dialog");
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        show(startNext(), "emulator");

        intro.finish();
        show(Robolectric.buildActivity(IntroActivity.class).setup().get(), "later start intro");
        show(startNext(), "later start");
    }

    /** Runs the main looper until the app starts its next activity, then builds that activity. */
    private Activity startNext() throws Exception {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                return Robolectric.buildActivity(type, intent).setup().get();
            }
            Thread.sleep(50);
        }
        throw new IllegalStateException("no activity was started");
    }

    private static ListView findList(View view) {
        if (view instanceof ListView && view.isShown()) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    private Activity show(Activity activity, String name) throws Exception {
        show(activity.getWindow().getDecorView(), name + " (" + activity.getClass().getSimpleName() + ")");
        return activity;
    }

    private void show(Dialog dialog, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        show(dialog.getWindow().getDecorView(), name);
    }

    private void show(View root, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("== " + name + ":" + texts);

        File dir = new File(System.getProperty("apphost.screens"));
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(dir, String.format("%02d-%s.png", ++shot, name.replaceAll("[^A-Za-z0-9]+", "-")));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file);
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

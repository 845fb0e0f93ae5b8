/*
 * Base class for the Robolectric tests. resetApp rebuilds, for the current test's Application, the
 * static state that earlier tests may have left behind. serve points the JVM's http proxy at a
 * StubServer, and stopServer stops the server and removes the proxy again. idle, waitFor and
 * startedActivity let a test wait for work that other threads post back to the main looper.
 */
package com.brarino.se;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.brarino.se.base.MyVolley;
import com.brarino.se.common.Common;
import com.brarino.se.common.DbControl;
import com.brarino.se.common.Prefs;
import com.brarino.se.common.Utils;
import com.brarino.se.data.GameInfo;
import com.brarino.se.host.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the app's static state set anew for each test's application (the app
 * builds it once per process), the stub server reached through the JVM's proxy setting, and
 * waiting on the main looper for work that other threads finish.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    /**
     * The rule creates a fresh folder for each test and deletes it afterwards, so serverCopy never
     * sees files left by another test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    protected Application app;
    protected StubServer server;

    @Before
    public void resetApp() {
        app = RuntimeEnvironment.getApplication();
        MyVolley.getRequestQueue().stop();
        new Common(app);
        Prefs.initPrefs(app);
        Utils.mDbControl = new DbControl(app);
        // Static flags that a previous test may have changed are put back to their starting
        // values.
        Common.isNetworkTimeOut = false;
        Common.cur_cate = 0;
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
        // Clearing the proxy keeps later tests that never call serve from sending requests to a
        // server that has stopped.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Serves the folder to every http request of the app. */
    protected void serve(File root) throws IOException {
        server = StubServer.start(root);
        // The JDK's HttpURLConnection reads these properties, so every plain http URL goes to the
        // stub server whatever host it names. https requests are not affected.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    /** A copy of stubs/server that a test may change. */
    protected File serverCopy() throws IOException {
        // The path is relative, so it resolves against the working directory the tests run in.
        Path from = new File("stubs/server").toPath();
        Path to = temp.newFolder("server").toPath();
        try (Stream<Path> files = Files.walk(from)) {
            // Files.walk lists a directory before anything inside it, so folders are made before
            // their files. REPLACE_EXISTING lets the root copy onto the folder that newFolder has
            // already created.
            for (Path path : (Iterable<Path>) files::iterator) {
                Files.copy(path, to.resolve(from.relativize(path).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        return to.toFile();
    }

    protected void write(File file, String text) throws IOException {
        // Files.write with no options creates the file or truncates it, so the text replaces the
        // whole content.
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }

    protected void offline() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            // Mobile and Wi-Fi are both reported disconnected, so a check on either one sees no
            // network.
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
    }

    protected static void idle() {
        // Runs only the main-looper tasks that are due now. It does not wait for other threads to
        // post theirs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 20ms each give the ten-second limit. Each round first lets the main looper
        // handle what other threads have posted.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        // The condition is checked once more after the loop, so a timeout fails with "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The next activity the app starts, waiting for it. */
    protected Intent startedActivity() throws InterruptedException {
        Intent[] intent = new Intent[1];
        // getNextStartedActivity removes the intent it returns. The array keeps the first one
        // found, so later rounds do not consume another intent.
        waitFor(() -> intent[0] != null || (intent[0] = shadowOf(app).getNextStartedActivity()) != null);
        return intent[0];
    }

    protected static GameInfo game(int id, String name, String cate, String rom, long length) {
        // The image path is built from the id, so id 7 gives "/img/7.jpg".
        return new GameInfo(id, name, cate, rom, "/img/" + id + ".jpg", 100, length);
    }
}

/*
 * Checks the app's shared helpers under Robolectric: the Utils play and favourite database writes,
 * size and count formatting, mirror choice, ROM and date helpers, ByteUtils little-endian
 * conversion, and the BaseActivity registry, fragment replace, alert dialog and directory delete.
 * Host is a minimal BaseActivity whose only view is the container that replace fills. Tests read
 * and change process-wide state such as Prefs, Common.isNetworkTimeOut and
 * BaseActivity.activityMap, so within one test each assertion depends on the calls made before it.
 */
package com.brarino.se;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brarino.se.base.BaseActivity;
import com.brarino.se.common.ByteUtils;
import com.brarino.se.common.Common;
import com.brarino.se.common.DbControl;
import com.brarino.se.common.Prefs;
import com.brarino.se.common.Utils;
import com.brarino.se.data.GameObj;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HelpersTest extends AppCase {

    /** A BaseActivity holding the main_frame that replace fills. */
    public static class Host extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout frame = new FrameLayout(this);
            // The frame must carry R.id.main_frame, because replace puts fragments in that
            // container and the fragment test looks the fragment up by this id.
            frame.setId(R.id.main_frame);
            setContentView(frame);
        }

        void show(Fragment fragment) {
            // With the flag true, the test below expects exactly one back stack entry after this
            // call, and the fragment is also findable by the tag "shown".
            replace(fragment, "shown", true);
        }
    }

    @Test
    public void gameObjFormsKeepOneRowPerListAndCountPlays() {
        GameObj dojo = new GameObj(7, "Dojo Duel", "FIGHT", "dojo.zip", "/img/7.jpg", 100, 4096);
        // Each insert runs twice so that duplicates can be checked: every list keeps one row for
        // the game, but game_play_cnt counts every play call, giving 2.
        Utils.playGameInsertDB(dojo);
        Utils.playGameInsertDB(dojo);
        Utils.favoritGameInsertDB(dojo);
        Utils.favoritGameInsertDB(dojo);
        assertEquals(app.getString(R.string.favorit_insert_alert), ShadowToast.getTextOfLatestToast());
        assertEquals(2, Prefs.getInt("game_play_cnt", 0));
        // fetchCategoryGame(0, 1) reads the played list and fetchCategoryGame(0, 2) reads the
        // favourite list, matching which insert fills each one.
        DbControl db = new DbControl(app).open();
        assertEquals(1, db.fetchCategoryGame(0, 1).size());
        assertEquals(1, db.fetchCategoryGame(0, 2).size());

        Utils.favoritGameDeleteDB(dojo);
        assertEquals(app.getString(R.string.favorit_delete_alert), ShadowToast.getTextOfLatestToast());
        db.open();
        // Deleting the favourite empties only the favourite list; the played row stays.
        assertEquals(0, db.fetchCategoryGame(0, 2).size());
        assertEquals(1, db.fetchCategoryGame(0, 1).size());
        db.close();
    }

    @Test
    public void sizesAndCountsGetTheirUnits() {
        // Sizes step by 1024, so 1536 becomes 1.5 KB and 3 << 20 becomes "3.0 MB". Values under
        // 1024 stay as whole bytes with no decimal.
        assertEquals("512 B", Utils.formatFileSize(512));
        assertEquals("1.5 KB", Utils.formatFileSize(1536));
        assertEquals("3.0 MB", Utils.formatFileSize(3L << 20));
        assertEquals("2.0 GB", Utils.formatFileSize(2L << 30));
        // Counts step by 1000, so 1500 gives "1.5 K". Under 1000 the unit is empty but the space
        // stays, which is why 999 gives "999 ".
        assertEquals("999 ", Utils.formatGameCount(999));
        assertEquals("1.5 K", Utils.formatGameCount(1500));
        assertEquals("2.5 M", Utils.formatGameCount(2500000));
        assertEquals("3.0 G", Utils.formatGameCount(3000000000L));
        // getFileSize gives a bare "0" for zero. It keeps 1000 in bytes with a grouping comma, and
        // prints 2 << 40 as a whole "2 TB" with no decimal.
        assertEquals("0", Utils.getFileSize(0));
        assertEquals("1,000 B", Utils.getFileSize(1000));
        assertEquals("1.5 KB", Utils.getFileSize(1536));
        assertEquals("2 TB", Utils.getFileSize(2L << 40));
    }

    @Test
    public void downloadUrlTakesTheSecondMirrorsAfterATimeout() {
        // Without a timeout the host is one of data1 to data4 on the first mirror. After
        // Common.isNetworkTimeOut is set, the same number range is used on the second mirror.
        assertTrue(Utils.getDownLoadUrl().matches("http://data[1-4]\\.mirror-one\\.example/"));
        Common.isNetworkTimeOut = true;
        assertTrue(Utils.getDownLoadUrl().matches("http://data[1-4]\\.mirror-two\\.example/"));
    }

    @Test
    public void romFilesAndFightGames() throws IOException {
        // delRomFile is given only the file name and removes that name from the app's external
        // "roms" directory.
        File rom = new File(app.getExternalFilesDir("roms"), "dojo.zip");
        write(rom, "rom");
        Utils.delRomFile("dojo.zip");
        assertFalse(rom.exists());

        DbControl db = new DbControl(app).open();
        // isFightGame answers from the stored game list, so the rows are inserted first. The FIGHT
        // row gives true and the SHOOT row gives false.
        db.insertGameListDb(new ArrayList<>(Arrays.asList(game(1, "Dojo Duel", "FIGHT", "dojo.zip", 3),
                game(2, "Star Hopper", "SHOOT", "starhop.zip", 3))));
        db.close();
        assertTrue(Utils.isFightGame("dojo.zip"));
        assertFalse(Utils.isFightGame("starhop.zip"));
    }

    @Test
    public void daysBetweenDates() {
        // January has 31 days. A date that cannot be parsed gives -1 instead of throwing.
        assertEquals(31, Utils.calculateDaysDifference("2024-01-01", "2024-02-01"));
        assertEquals(-1, Utils.calculateDaysDifference("2024-01-01", "soon"));
    }

    @Test
    public void partOfATextIsColouredThenBold() {
        TextView view = new TextView(app);
        // With false only the colour is set. The span covers the first "games" in "No games yet":
        // it starts at 3 and ends at 3 + 5 = 8.
        Utils.setTextViewColorPartial(view, "No games yet", "games", false);
        Spanned text = (Spanned) view.getText();
        ForegroundColorSpan colour = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        assertEquals(app.getColor(R.color.colorPrimary), colour.getForegroundColor());
        assertEquals(3, text.getSpanStart(colour));
        assertEquals(8, text.getSpanEnd(colour));

        // With true the match is also made bold: "No" runs from 0 to 2.
        Utils.setTextViewColorPartial(view, "No games yet", "No", true);
        StyleSpan bold = text.getSpans(0, text.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        assertEquals(2, text.getSpanEnd(bold));
    }

    @Test
    public void byteUtilsRoundTripLittleEndian() {
        // The lowest byte comes first, so 0x01020304 is stored as 4, 3, 2, 1. The -2 round trip
        // shows that the sign survives.
        assertArrayEquals(new byte[]{4, 3, 2, 1}, ByteUtils.intToByteArray(0x01020304));
        assertEquals(-2, ByteUtils.byteArrayToInt(ByteUtils.intToByteArray(-2)));
        byte[] data = new byte[14];
        // The int at offset 1 uses bytes 1 to 4. The long at offset 5 uses bytes 5 to 12 of the
        // 14, with its low byte 8 at index 5 and its high byte 1 at index 12.
        ByteUtils.intToByteArray(data, 1, -123456);
        assertEquals(-123456, ByteUtils.byteArrayToInt(data, 1));
        ByteUtils.longToByteArray(data, 5, 0x0102030405060708L);
        assertEquals(8, data[5]);
        assertEquals(1, data[12]);
        assertEquals(0x0102030405060708L, ByteUtils.byteArrayToLong(data, 5));
        ByteUtils.longToByteArray(data, 5, -5L);
        assertEquals(-5L, ByteUtils.byteArrayToLong(data, 5));
    }

    @Test
    public void activitiesAreFoundOldestFirstUntilDestroyed() {
        // Clears any Host instances already registered, so that the first activity built here is
        // also the oldest one found.
        BaseActivity.activityMap.remove(Host.class.getName());
        ActivityController<Host> first = Robolectric.buildActivity(Host.class).setup();
        ActivityController<Host> second = Robolectric.buildActivity(Host.class).setup();
        // findActivity returns the earliest live instance. Destroying it unregisters it, so the
        // second instance is found next and null comes back once both are gone.
        assertSame(first.get(), BaseActivity.findActivity(Host.class));
        first.destroy();
        assertSame(second.get(), BaseActivity.findActivity(Host.class));
        second.destroy();
        assertNull(BaseActivity.findActivity(Host.class));
    }

    @Test
    public void replaceFillsMainFrameOnTheBackStack() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        Fragment fragment = new Fragment();
        host.show(fragment);
        // Runs the queued transaction so that the lookups see the fragment.
        idle();
        assertSame(fragment, host.getSupportFragmentManager().findFragmentById(R.id.main_frame));
        assertSame(fragment, host.getSupportFragmentManager().findFragmentByTag("shown"));
        assertEquals(1, host.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void alertDialogButtonOpensItsUrl() throws InterruptedException {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // The message is read as HTML, so the tags are dropped from the text shown. With true the
        // negative button is shown. The neutral button starts an ACTION_VIEW intent for the URL.
        AlertDialog dialog = host.getAlertDialog("<b>Event</b> today", "News", "http://event.example/", true, null);
        dialog.show();
        assertEquals("Event today", shadowOf(dialog).getMessage().toString());
        assertTrue(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Intent intent = startedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://event.example/", intent.getDataString());

        // With an empty URL the neutral button starts nothing.
        AlertDialog plain = host.getAlertDialog("Done", "News", "", false, null);
        plain.show();
        plain.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void deleteDirectoryRemovesNestedFiles() throws IOException {
        File dir = temp.newFolder("roms");
        new File(dir, "sub").mkdir();
        write(new File(dir, "a.zip"), "a");
        write(new File(dir, "sub/b.zip"), "b");
        // Both the nested file and the sub folder are removed before the directory itself; a plain
        // File.delete would fail on a folder that is not empty.
        BaseActivity.deleteDirectory(dir);
        assertFalse(dir.exists());
    }
}

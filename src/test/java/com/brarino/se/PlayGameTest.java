/*
 * Plays games from the list rows of MainTabActivity and checks the counters around the
 * interstitial ad. play taps a row's play button and then the confirm dialog's positive button,
 * and runs one main-looper task so that only that button's work happens. The tests cover a short
 * ROM downloaded before MAME4droid starts, a whole stored ROM that starts at once, the offline
 * alert, the toast after a failed download, and the game_play_cnt and coin_click_cnt prefs that
 * showInterstitial adjusts.
 */
package com.brarino.se;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.brarino.se.common.Common;
import com.brarino.se.common.Prefs;
import com.brarino.se.common.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static com.brarino.se.PlayListTest.MAZE;
import static com.brarino.se.PlayListTest.SKY;
import static com.brarino.se.PlayListTest.open;
import static com.brarino.se.PlayListTest.row;
import static com.brarino.se.PlayListTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: playing a game from a list row, and the interstitial gate that each play passes. */
public class PlayGameTest extends AppCase {

    /** Taps the row's play button, then the confirm dialog's play button, and runs only that button's work. */
    private static View play(View row) {
        row.findViewById(R.id.game_play).performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).runOneTask();
        return row;
    }

    @Test
    public void gameListRowDownloadsAShortRomThenStartsTheStoredOne() throws Exception {
        serve(new File("stubs/server"));
        Utils.mDbControl.open();
        Utils.mDbControl.insertGameListDb(new ArrayList<>(Arrays.asList(MAZE, SKY)));
        Utils.mDbControl.close();
        File rom = new File(app.getExternalFilesDir("roms"), "1943.zip");
        // Five bytes is short of the 2048 recorded for Sky Patrol, so playing it downloads the ROM
        // first.
        write(rom, "short");

        FragmentActivity activity = open("gameList");
        // Set before the tap, so this category is the one saved as cur_cate.
        Common.cur_cate = 2;
        // Row 1 on the first page is Sky Patrol, the second game inserted.
        View row = play(row(activity, 1));
        // Right after the tap the progress bar shows and no activity has started yet. The emulator
        // intent comes only after the download.
        assertEquals(View.VISIBLE, row.findViewById(R.id.rom_down_progress).getVisibility());
        assertNull(shadowOf(app).getNextStartedActivity());
        Intent emulator = startedActivity();
        assertEquals(MAME4droid.class.getName(), emulator.getComponent().getClassName());
        assertEquals("1943.zip", emulator.getStringExtra("zipName"));
        // Playing fills the file to 2048 bytes, adds the game to the played list, and saves the
        // tab, row and category so the main screen can reopen there.
        assertEquals(2048, rom.length());
        assertEquals(Arrays.asList("Sky Patrol"), stored(1));
        assertEquals("gameList", Prefs.getString("cur_tab"));
        assertEquals(1, Prefs.getInt("cur_pos"));
        assertEquals(2, Prefs.getInt("cur_cate"));

        // Stored whole now, so it starts at once, with no download.
        play(row);
        assertEquals("1943.zip", shadowOf(app).getNextStartedActivity().getStringExtra("zipName"));
    }

    @Test
    public void playedListRowOfflineAlertsAndStartsNothing() throws Exception {
        Utils.playGameInsertDB(SKY);
        // Going offline before the list opens means the tap shows the connection alert instead of
        // a confirm dialog.
        offline();
        row(open("playList"), 0).findViewById(R.id.game_play).performClick();
        idle();
        assertEquals(app.getString(R.string.internet_cunnect_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void favouriteRowFailedDownloadShowsAToast() throws Exception {
        serve(new File("stubs/server"));
        Utils.favoritGameInsertDB(game(30, "Lost Game", "ARCADE", "lost.zip", 1000));
        View progress = play(row(open("favoritList"), 0)).findViewById(R.id.rom_down_progress);
        // The download finishes asynchronously, so the test waits for the progress bar to hide
        // before reading the toast.
        waitFor(() -> progress.getVisibility() == View.GONE);
        assertEquals(app.getString(R.string.gameList_nodata_alert), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void interstitialIsDueEveryFullAdCountPlays() {
        Prefs.putInt("full_ad_count", 4);
        Prefs.putInt("full_ad_count_coin", 3);
        Prefs.putInt("game_play_cnt", 7);
        // 7 is not a multiple of full_ad_count 4, so nothing is due and the count is left
        // unchanged.
        Utils.showInterstitial();
        assertEquals(7, Prefs.getInt("game_play_cnt"));

        // Due with an ad loaded: it is shown, the count goes one further and coin_click_cnt steps
        // back unless it is on a multiple of full_ad_count_coin.
        Utils.loadFullAd();
        idle();
        Prefs.putInt("game_play_cnt", 8);
        Prefs.putInt("coin_click_cnt", 7);
        Utils.showInterstitial();
        assertEquals(9, Prefs.getInt("game_play_cnt"));
        // 7 is not a multiple of full_ad_count_coin 3, so coin_click_cnt steps back to 6.
        assertEquals(6, Prefs.getInt("coin_click_cnt"));

        // The shown ad is spent: due again with none loaded, the count steps back and one is loaded.
        Prefs.putInt("game_play_cnt", 8);
        Utils.showInterstitial();
        assertEquals(7, Prefs.getInt("game_play_cnt"));
        // Lets the ad requested by the previous call finish loading.
        idle();
        Prefs.putInt("game_play_cnt", 8);
        Prefs.putInt("coin_click_cnt", 9);
        Utils.showInterstitial();
        assertEquals(9, Prefs.getInt("game_play_cnt"));
        // 9 is a multiple of 3, so coin_click_cnt stays at 9 while the play count moves on to 9.
        assertEquals(9, Prefs.getInt("coin_click_cnt"));
    }
}

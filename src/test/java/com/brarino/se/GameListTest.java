/*
 * Opens MainTabActivity on the game list tab over rows inserted straight into the database.
 * Through the category pages it checks the tab strip, paging at the end of the list, pull to
 * refresh, the search row behind the title bar's left button and adding favourites. The last test
 * drives the DbControl game list methods directly.
 */
package com.brarino.se;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brarino.se.common.DbControl;
import com.brarino.se.common.Prefs;
import com.brarino.se.data.GameInfo;
import com.brarino.se.fragment.GameListCategoryFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GameListTest extends AppCase {

    private ActivityController<MainTabActivity> controller;
    private MainTabActivity activity;

    /**
     * Opens and closes its own connection, so the rows are in the database before the activity
     * reads them.
     */
    private void insert(GameInfo... games) {
        DbControl db = new DbControl(app).open();
        db.insertGameListDb(new ArrayList<>(Arrays.asList(games)));
        db.close();
    }

    private void open() {
        // "gameList" is one of the names MainTabActivity maps to a tab, so the screen opens on the
        // game list.
        Prefs.putString("cur_tab", "gameList");
        controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        activity = controller.get();
        // Runs the posted loads so that the first page's list is filled before the test reads it.
        idle();
    }

    private ViewGroup strip() {
        // The tabs view holds a single container, and that container's child i is the tab for page
        // i.
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
    }

    private GameListCategoryFragment page(int pos) {
        return (GameListCategoryFragment) PlayListTest.page(activity, pos);
    }

    private ListView list(int pos) {
        return PlayListTest.list(page(pos));
    }

    private List<String> names(int pos) {
        return PlayListTest.names(page(pos));
    }

    private void sample() {
        // Two SPORT games and one SHOOT game. Only names 1 and 2 contain "Str".
        insert(game(1, "Street Hoop", "SPORT", "dojo.zip", 10), game(2, "Strato Wing", "SHOOT", "strato.zip", 10),
                game(3, "Soccer", "SPORT", "soccer.zip", 10));
        open();
    }

    @Test
    public void categoryTabsShowTheirGames() {
        sample();
        ViewGroup strip = strip();
        String[] titles = new String[strip.getChildCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = ((TextView) strip.getChildAt(i)).getText().toString();
        }
        assertArrayEquals(app.getResources().getStringArray(R.array.slidingtab), titles);
        // Tab 0 lists every game.
        assertEquals(3, names(0).size());

        // Tab 3 lists just the two SPORT games, in the order they were inserted, and hides the
        // empty notice.
        strip.getChildAt(3).performClick();
        idle();
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(Arrays.asList("Street Hoop", "Soccer"), names(3));
        assertEquals(View.GONE, page(3).getView().findViewById(R.id.textView_noexist).getVisibility());

        // Tab 6 matches none of the three games, so its list is empty and the empty notice shows.
        strip.getChildAt(6).performClick();
        idle();
        assertEquals(0, names(6).size());
        assertEquals(View.VISIBLE, page(6).getView().findViewById(R.id.textView_noexist).getVisibility());
    }

    @Test
    public void nextPageLoadsAtTheEndOfTheList() {
        GameInfo[] games = new GameInfo[150];
        for (int i = 0; i < games.length; i++) {
            games[i] = game(i + 1, "Game " + (i + 1), "ARCADE", "g" + i + ".zip", 10);
        }
        insert(games);
        open();
        ListView list = list(0);
        // Only the first 100 of the 150 games load at first.
        assertEquals(100, names(0).size());
        // With the last row selected, an idle scroll state reported straight to the page loads the
        // remaining 50, Game 101 to Game 150.
        list.setSelection(99);
        idle();
        page(0).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        List<String> names = names(0);
        assertEquals(150, names.size());
        assertEquals("Game 101", names.get(100));
        assertEquals("Game 150", names.get(149));

        // Each resume, as on coming back from the emulator, reloads from the first page.
        controller.pause().resume();
        idle();
        names = names(0);
        assertEquals(100, names.size());
        // After the reload, the list again ends at Game 100.
        assertEquals("Game 100", names.get(99));
    }

    @Test
    public void pullingDownReloadsTheList() {
        insert(game(1, "Soccer", "SPORT", "soccer.zip", 10));
        open();
        // This game is added after the list loaded, so it shows only after a refresh.
        insert(game(2, "Strato Wing", "SHOOT", "strato.zip", 10));
        assertEquals(1, names(0).size());

        View pull = page(0).getView().findViewById(R.id.refresh_list);
        // Down at y 10, moves every 50px, up at y 400. The pull is 390px, which passes the 60dp
        // threshold at any density up to 6.5.
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 50; y <= 400; y += 50) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
        idle();
        // The refresh read the table again and now shows the game added later.
        assertEquals(Arrays.asList("Soccer", "Strato Wing"), names(0));
    }

    @Test
    public void searchRowFiltersByName() {
        sample();
        strip().getChildAt(1).performClick();
        strip().getChildAt(0).performClick();
        idle();
        View view = page(0).getView();
        View row = view.findViewById(R.id.edit_layout);
        // The first tap on the left button shows the search row. The second tap hides it and
        // brings back the full list.
        activity.getTitleBar().getLeftButton().performClick();
        assertEquals(View.VISIBLE, row.getVisibility());

        // An empty search shows the search_text_empty alert and leaves all three games listed.
        view.findViewById(R.id.search_btn).performClick();
        assertEquals(app.getString(R.string.search_text_empty),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(3, names(0).size());

        ((EditText) view.findViewById(R.id.search_text)).setText("Str");
        view.findViewById(R.id.search_btn).performClick();
        // "Str" keeps Street Hoop and Strato Wing and drops Soccer.
        assertEquals(Arrays.asList("Street Hoop", "Strato Wing"), names(0));

        activity.getTitleBar().getLeftButton().performClick();
        assertEquals(View.GONE, row.getVisibility());
        assertEquals(3, names(0).size());
    }

    @Test
    public void addingAFavouriteTwiceKeepsOneRow() {
        sample();
        ListView list = list(0);
        DbControl db = new DbControl(app);
        for (int i = 0; i < 2; i++) {
            // Row 1 is Strato Wing. It is tapped twice, and each time exactly one favourite row
            // reads back.
            list.getAdapter().getView(1, null, list).findViewById(R.id.add_favorit).performClick();
            assertEquals(app.getString(R.string.favorit_insert_alert), ShadowToast.getTextOfLatestToast());
            List<GameInfo> favourites = db.open().fetchCategoryGame(0, 2);
            db.close();
            assertEquals(1, favourites.size());
            assertEquals("Strato Wing", favourites.get(0).getGame_name());
        }
    }

    @Test
    public void gameListTableFillsEmptiesAndFindsFightGames() {
        DbControl db = new DbControl(app).open();
        assertTrue(db.isGameListEmpty());
        // insertGameListDb returns the number of rows inserted, here 2.
        assertEquals(2, db.insertGameListDb(new ArrayList<>(Arrays.asList(
                game(1, "Dojo Duel", "FIGHT", "dojo.zip", 10), game(2, "Soccer", "SPORT", "soccer.zip", 10)))));
        assertFalse(db.isGameListEmpty());
        // The lookup is by rom file name, and it is true only for the FIGHT game.
        assertTrue(db.isFightGame("dojo.zip"));
        assertFalse(db.isFightGame("soccer.zip"));
        // The row is stored with length 0. updateRomfileLength fills in the game list's length of
        // 10.
        db.insertGame(game(1, "Dojo Duel", "FIGHT", "dojo.zip", 0), 2);
        db.updateRomfileLength();
        assertEquals(10, db.fetchCategoryGame(0, 2).get(0).game_length);
        // reset returns true when it removed rows and false when the table was already empty.
        assertTrue(db.resetGameListTable());
        assertTrue(db.isGameListEmpty());
        assertFalse(db.isFightGame("dojo.zip"));
        assertFalse(db.resetGameListTable());
        // The length of 10 stays after the game list is emptied, so updateRomfileLength does not
        // clear it.
        db.updateRomfileLength();
        assertEquals(10, db.fetchCategoryGame(0, 2).get(0).game_length);
        db.close();
    }
}

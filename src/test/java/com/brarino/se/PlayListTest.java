/*
 * Tests the played list and provides helpers that PlayGameTest and MainScreenTest reuse. The
 * helpers cover three fixed games, opening MainTabActivity on a saved tab, finding a category page
 * by its pager tag, reading a page's list whether plain or pull-to-refresh, binding a row, and
 * reading stored rows by list type. The tests store the games in order, check that pages list them
 * newest first, delete checked rows together with their ROM files through edit mode, and check the
 * edit-mode rules.
 */
package com.brarino.se;

import android.app.Application;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.brarino.se.common.Prefs;
import com.brarino.se.common.Utils;
import com.brarino.se.data.GameInfo;
import com.brarino.se.fragment.PlayListCategoryFragment;
import com.brarino.se.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: the played list, newest first per category, and its edit mode that deletes games and their ROMs. */
public class PlayListTest extends AppCase {
    /**
     * Built with id, name, category, ROM name and size. The ids 1, 3 and 5 are what getDelGameId
     * reports.
     */
    static final GameInfo SKY = game(1, "Sky Patrol", "SHOOT", "1943.zip", 2048);
    static final GameInfo STAR = game(3, "Star Hopper", "SHOOT", "starhop.zip", 4096);
    static final GameInfo MAZE = game(5, "Maze Muncher", "ARCADE", "mazemnch.zip", 2560);

    /** MainTabActivity opened on the tab that cur_tab names. */
    static FragmentActivity open(String tab) {
        Prefs.putString("cur_tab", tab);
        return Robolectric.buildActivity(MainTabActivity.class).setup().get();
    }

    /** The category page at pos of the tab in main_frame. */
    static Fragment page(FragmentActivity activity, int pos) {
        Fragment tab = activity.getSupportFragmentManager().findFragmentById(R.id.main_frame);
        // Pager pages live in the tab's child manager under the tag "android:switcher:<pager
        // id>:<position>", the form the ViewPager fragment adapters use.
        return tab.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + pos);
    }

    static ListView list(Fragment page) {
        // Played pages have a plain storage_list. Otherwise the ListView sits inside the
        // PullToRefreshListView named refresh_list.
        View list = page.getView().findViewById(R.id.storage_list);
        return list != null ? (ListView) list
                : ((PullToRefreshListView) page.getView().findViewById(R.id.refresh_list)).getRefreshableView();
    }

    /** A bound row whose views work. */
    static View row(FragmentActivity activity, int pos) {
        ListView list = list(page(activity, 0));
        // With no convertView the adapter binds a fresh row, so its click listeners work even
        // though the row is not on screen.
        return list.getAdapter().getView(pos, null, list);
    }

    static List<String> names(Fragment page) {
        List<String> names = new ArrayList<>();
        ListView list = list(page);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((GameInfo) list.getAdapter().getItem(i)).game_name);
        }
        return names;
    }

    static List<String> stored(int type) {
        // Opens and closes the shared Utils.mDbControl around one fetch. Type 1 is the played list
        // and type 2 the favourite list.
        Utils.mDbControl.open();
        List<String> names = new ArrayList<>();
        for (GameInfo game : Utils.mDbControl.fetchCategoryGame(0, type)) {
            names.add(game.game_name);
        }
        Utils.mDbControl.close();
        return names;
    }

    static File rom(Application app, GameInfo game) {
        return new File(app.getExternalFilesDir("roms"), game.game_rom);
    }

    /** SKY, STAR, MAZE played and/or made favourites in that order, each with its ROM file. */
    static void storeGames(AppCase test, boolean played, boolean favourite) throws Exception {
        for (GameInfo game : new GameInfo[]{SKY, STAR, MAZE}) {
            if (played) Utils.playGameInsertDB(game);
            if (favourite) Utils.favoritGameInsertDB(game);
            // Each game gets a small ROM file under "roms", so the deletes can be checked on disk.
            test.write(rom(test.app, game), "rom");
        }
    }

    /** Enters edit mode on the first page, checks the first row by a tap and the last by its box, and deletes them. */
    static void deleteFirstAndLast(FragmentActivity activity) {
        activity.findViewById(R.id.title_left_btn).performClick();
        View page = page(activity, 0).getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.edit_layout).getVisibility());
        View first = row(activity, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.del_check).getVisibility());
        // A tap on the row body checks the first row, and the box checks the third. The neutral
        // button of the dialog that delete opens confirms the delete.
        first.findViewById(R.id.list_row_id).performClick();
        row(activity, 2).findViewById(R.id.del_check).performClick();
        page.findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(View.GONE, page.findViewById(R.id.edit_layout).getVisibility());
    }

    /** Delete with none checked only alerts; check all reaches every row; leaving the page ends its edit mode. */
    static void editRules(FragmentActivity activity) {
        activity.findViewById(R.id.title_left_btn).performClick();
        View page = page(activity, 0).getView();
        page.findViewById(R.id.delete).performClick();
        assertEquals(activity.getString(R.string.delete_game_empty),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        page.findViewById(R.id.all_check).performClick();
        // all_check marks all three rows.
        for (int i = 0; i < 3; i++) {
            assertTrue(((GameInfo) list(page(activity, 0)).getAdapter().getItem(i)).isCheck());
        }
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        assertEquals(View.GONE, page.findViewById(R.id.edit_layout).getVisibility());
        assertFalse(((GameInfo) list(page(activity, 0)).getAdapter().getItem(0)).isCheck());
    }

    @Test
    public void editModeDeletesCheckedGamesAndTheirRoms() throws Exception {
        storeGames(this, true, false);
        Utils.favoritGameInsertDB(SKY);
        // An empty cur_tab still opens on the played list.
        FragmentActivity activity = open("");
        // Page 0 holds every game, newest first. Page 1 holds only the SHOOT games, also newest
        // first.
        assertEquals(Arrays.asList("Maze Muncher", "Star Hopper", "Sky Patrol"), names(page(activity, 0)));
        assertEquals(Arrays.asList("Star Hopper", "Sky Patrol"), names(page(activity, 1)));

        deleteFirstAndLast(activity);
        // Maze Muncher and Sky Patrol leave the played list. Sky Patrol stays a favourite, yet its
        // ROM file is still removed.
        assertEquals(Arrays.asList("Star Hopper"), names(page(activity, 0)));
        assertEquals(Arrays.asList("Star Hopper"), stored(1));
        assertEquals(Arrays.asList("Sky Patrol"), stored(2));
        assertFalse(rom(app, MAZE).exists());
        assertFalse(rom(app, SKY).exists());
        assertTrue(rom(app, STAR).exists());
    }

    @Test
    public void deleteNeedsACheckAndEditModeEndsOnThePageLeft() throws Exception {
        storeGames(this, true, false);
        FragmentActivity activity = open("playList");
        editRules(activity);
        // Neither the empty delete nor check all removed anything.
        assertEquals(3, stored(1).size());

        PlayListCategoryFragment page = (PlayListCategoryFragment) page(activity, 0);
        row(activity, 0).findViewById(R.id.del_check).performClick();
        row(activity, 2).findViewById(R.id.del_check).performClick();
        // Checked ids come in row order: row 0 is MAZE with id 5 and row 2 is SKY with id 1,
        // giving "(5,1)".
        assertEquals("(5,1)", page.getDelGameId());
    }
}

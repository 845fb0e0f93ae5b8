/*
 * Drives MainTabActivity under Robolectric. The tab buttons swap the list fragment in main_frame
 * and switch each button between its lit "_over" drawable and its plain one. A list keeps working
 * after its view is detached and made again, the setting and mobile buttons start their screens,
 * and the saved cur_tab and cur_cate prefs choose the tab and pager page the screen opens on. The
 * helpers open the activity and idle so transactions finish, then read the fragment in main_frame
 * and the resource each button background came from.
 */
package com.brarino.se;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.brarino.se.common.Common;
import com.brarino.se.common.Prefs;
import com.brarino.se.fragment.FavoritListFragment;
import com.brarino.se.fragment.GameListFragment;
import com.brarino.se.fragment.MainTabFragment.TabItem;
import com.brarino.se.fragment.PlayListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppCase {

    private MainTabActivity open() {
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // Runs the queued work so that main_frame holds its fragment before any checks.
        idle();
        return activity;
    }

    private static Fragment frame(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_frame);
    }

    private static int background(Activity activity, int id) {
        // Compares resource ids rather than drawables, since the shadow records which drawable
        // resource the background was made from.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    @Test
    public void tabButtonsSwapTheListAndLightTheirTab() {
        MainTabActivity activity = open();
        // With no cur_tab saved the screen opens on the played list, and storage_btn is the lit
        // button for that tab.
        assertTrue(frame(activity) instanceof PlayListFragment);
        assertEquals(TabItem.PLAYLIST, activity.mainTab.getCurrentTab());
        assertEquals(R.drawable.btn_menu03_over, background(activity, R.id.storage_btn));

        // Each tap lights the new tab's button and puts the previous tab's button back to its
        // plain drawable.
        click(activity, R.id.game_list);
        assertTrue(frame(activity) instanceof GameListFragment);
        assertEquals(TabItem.GAMELIST, activity.mainTab.getCurrentTab());
        assertEquals(R.drawable.btn_menu02_over, background(activity, R.id.game_list));
        assertEquals(R.drawable.btn_menu03, background(activity, R.id.storage_btn));

        click(activity, R.id.buy_data_btn);
        assertTrue(frame(activity) instanceof FavoritListFragment);
        assertEquals(TabItem.FAVORITLIST, activity.mainTab.getCurrentTab());
        assertEquals(R.drawable.btn_menu04_over, background(activity, R.id.buy_data_btn));
        assertEquals(R.drawable.btn_menu02, background(activity, R.id.game_list));

        click(activity, R.id.storage_btn);
        assertTrue(frame(activity) instanceof PlayListFragment);
        assertEquals(R.drawable.btn_menu04, background(activity, R.id.buy_data_btn));
    }

    @Test
    public void aListWhoseViewIsMadeAgainKeepsItsPages() {
        for (String tab : new String[]{"gameList", "playList", "favoritList"}) {
            Prefs.putString("cur_tab", tab);
            MainTabActivity activity = open();
            Fragment list = frame(activity);
            // commitNow detaches and then reattaches the list at once, which rebuilds its view.
            // The edit button must still reach page 0 afterwards, which shows the pages are found
            // again once the view is made again.
            activity.getSupportFragmentManager().beginTransaction().detach(list).commitNow();
            activity.getSupportFragmentManager().beginTransaction().attach(list).commitNow();
            idle();
            click(activity, R.id.title_left_btn);
            View page = PlayListTest.page(activity, 0).getView();
            assertEquals(tab, View.VISIBLE, page.findViewById(R.id.edit_layout).getVisibility());
        }
    }

    @Test
    public void settingAndMobileButtonsOpenTheirScreens() throws Exception {
        MainTabActivity activity = open();
        click(activity, R.id.setting_btn);
        // Each startedActivity call takes the next started intent, so the two taps are checked in
        // order.
        assertEquals(SettingActivity.class.getName(), startedActivity().getComponent().getClassName());
        click(activity, R.id.mobile_btn);
        assertEquals(FaqActivity.class.getName(), startedActivity().getComponent().getClassName());
    }

    @Test
    public void opensOnTheTabThatStartedTheLastGame() {
        Prefs.putString("cur_tab", "gameList");
        // cur_cate 3 picks pager item 3 and is also copied into Common.cur_cate.
        Prefs.putInt("cur_cate", 3);
        MainTabActivity activity = open();
        assertTrue(frame(activity) instanceof GameListFragment);
        assertEquals(TabItem.GAMELIST, activity.mainTab.getCurrentTab());
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(3, Common.cur_cate);

        // Only cur_tab changes here; favoritList opens the favourite list.
        Prefs.putString("cur_tab", "favoritList");
        activity = open();
        assertTrue(frame(activity) instanceof FavoritListFragment);
        assertEquals(TabItem.FAVORITLIST, activity.mainTab.getCurrentTab());
    }
}

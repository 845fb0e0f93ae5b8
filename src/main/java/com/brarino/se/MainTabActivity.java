/*
 * Builds the main screen and picks its first tab from the value stored under Constants.CUR_TAB.
 * The tab fragment reports each chosen tab to onTabChange. onTabChange then swaps a newly built
 * list fragment for that tab into the screen through replace. The stored names "gameList",
 * "playList" and "favoritList" are the only values that select a tab. Any other value falls back
 * to the tab fragment's default.
 */
package com.brarino.se;

import android.os.Bundle;

import com.brarino.se.base.BaseActivity;
import com.brarino.se.common.Constants;
import com.brarino.se.common.Prefs;
import com.brarino.se.fragment.FavoritListFragment;
import com.brarino.se.fragment.GameListFragment;
import com.brarino.se.fragment.MainTabFragment;
import com.brarino.se.fragment.PlayListFragment;

/**
 * Main screen: the custom title bar, main_frame for the list of the current tab and the bottom
 * menu. It opens on the tab that started the last game ("cur_tab"), else on the default tab.
 */
public class MainTabActivity extends BaseActivity implements MainTabFragment.onTabChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintab);
        bindTitleBar(R.id.titlebar);
        bindTab(R.id.main_tab);
        // The listener is set before the stored tab is applied, so a change reported while that
        // tab is applied is not missed.
        mainTab.setOnTabChangeListener(this);

        // A missing or unrecognised value matches none of the names below and reaches defaultTab.
        String curTab = Prefs.getString(Constants.CUR_TAB);
        if ("gameList".equals(curTab)) {
            mainTab.setCurrentTab(MainTabFragment.TabItem.GAMELIST);
        } else if ("playList".equals(curTab)) {
            mainTab.setCurrentTab(MainTabFragment.TabItem.PLAYLIST);
        } else if ("favoritList".equals(curTab)) {
            mainTab.setCurrentTab(MainTabFragment.TabItem.FAVORITLIST);
        } else {
            mainTab.defaultTab();
        }
    }

    @Override
    public void onTabChange(MainTabFragment.TabItem tab) {
        // A new fragment instance is built on every change, never reused. A tab value outside
        // these three cases changes nothing.
        switch (tab) {
            case GAMELIST:
                replace(new GameListFragment(), false);
                break;
            case PLAYLIST:
                replace(new PlayListFragment(), false);
                break;
            case FAVORITLIST:
                replace(new FavoritListFragment(), false);
                break;
        }
    }
}

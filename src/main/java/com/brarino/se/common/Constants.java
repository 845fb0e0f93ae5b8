/*
 * Holds string constants shared across the app: a log tag, a base address for the index page, two
 * sets of four download base addresses, and key strings. The keys cover first-run, landing and
 * tutorial checks, the current tab, position and category, list names, play and click counters, ad
 * settings, push and telecom checks, a game-list version and six per-category play update times.
 */
package com.brarino.se.common;

public class Constants {
    /**
     * DbControl passes this as the tag to its LogUtils calls.
     */
    public static final String LOG_TAG = "DEBUG00";
    public static final String INDEX_URL = "http://www.mirror-a.example";

    public static final String IS_FIRST_INSTALL = "is_first_install";
    public static final String LAND_CHECK = "land_check";
    public static final String TUTORIAL_CHECK = "tutorial_check";

    public static final String CUR_TAB = "cur_tab";
    public static final String CUR_POS = "cur_pos";
    public static final String CUR_CATE = "cur_cate";

    public static final String MOBILE_KEY = "mobile";
    public static final String GAMELIST_KEY = "gamelist";
    public static final String FAVORITLIST_KEY = "favoritList";
    public static final String PLAYLIST_KEY = "playlist";

    /**
     * Two groups of four base addresses follow. Each ends in a slash, so a path appended to one
     * needs no leading slash.
     */
    public static final String DOWNLOAD_URL1 = "http://data1.mirror-a.example/";
    public static final String DOWNLOAD_URL2 = "http://data2.mirror-a.example/";
    public static final String DOWNLOAD_URL3 = "http://data3.mirror-a.example/";
    public static final String DOWNLOAD_URL4 = "http://data4.mirror-a.example/";


    public static final String DOWNLOAD2_URL1 = "http://data1.mirror-b.example/";
    public static final String DOWNLOAD2_URL2 = "http://data2.mirror-b.example/";
    public static final String DOWNLOAD2_URL3 = "http://data3.mirror-b.example/";
    public static final String DOWNLOAD2_URL4 = "http://data4.mirror-b.example/";

    public static final String GAME_PLAY_CNT = "game_play_cnt";

    public static final String GAMELIST_VERSION = "gameList_version";

    /**
     * The value is spelled differently from the constant's name. Code sees only the value, so
     * renaming the constant changes nothing, but editing the value yields a different key.
     */
    public static final String PUSH_CHECK = "puch_check";
    public static final String TELECOM_CHECK = "telecom_check";

    public static final String COIN_CLICK_CNT = "coin_click_cnt";

    public static final String BANNER_AD_USE = "banner_ad_use";

    public static final String FULL_AD_COUNT = "full_ad_count";
    public static final String FULL_AD_COUNT_COIN = "full_ad_count_coin";

    /**
     * These values leave out the update-time part of their constant names, so searching for the
     * names' wording will not find the keys.
     */
    public static final String GAMEPLAY_CATEGORY_ARCADE_UPDATE_TIME = "gameplay_category_arcade";
    public static final String GAMEPLAY_CATEGORY_ADVENTURE_UPDATE_TIME = "gameplay_category_adventure";
    public static final String GAMEPLAY_CATEGORY_GROWNUP_UPDATE_TIME = "gameplay_category_grownup";
    public static final String GAMEPLAY_CATEGORY_SPORT_UPDATE_TIME = "gameplay_category_sport";
    public static final String GAMEPLAY_CATEGORY_POP_UPDATE_TIME = "gameplay_category_pop";
    public static final String GAMEPLAY_CATEGORY_SHOOT_UPDATE_TIME = "gameplay_category_shoot";


}

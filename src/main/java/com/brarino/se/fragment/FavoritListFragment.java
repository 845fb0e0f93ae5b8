/*
 * Hosts a ViewPager with a tab strip and one FavoritListCategoryFragment page per title in
 * R.array.slidingtab; each tab position is also that page's category number. PageSlidingTabAdapter
 * creates the pages under the child fragment manager, and categoryHash records them by position as
 * the pager takes them. Title bar left-button clicks go to the current page's leftButton. A tab
 * change first turns off edit mode on the page being left. On resume, a saved CUR_CATE above 0
 * selects that tab once and is then reset to 0.
 */
package com.brarino.se.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brarino.se.R;
import com.brarino.se.base.BaseFragment;
import com.brarino.se.common.Common;
import com.brarino.se.common.Constants;
import com.brarino.se.common.LogUtils;
import com.brarino.se.common.Prefs;
import com.brarino.se.listener.onTitleBarButtonClickListener;
import com.brarino.se.viewpagetab.PagerSlidingTabStrip;

import java.util.HashMap;

/**
 * 즐겨찾기 뷰페이져
 */
public class FavoritListFragment extends BaseFragment implements onTitleBarButtonClickListener, ViewPager.OnPageChangeListener {
    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    private PageSlidingTabAdapter adapter;
    private int category;
    /**
     * Maps tab position to its page fragment so title-bar clicks and tab switches reach the right
     * page. It is filled as the pager takes its pages.
     */
    private HashMap<Integer, FavoritListCategoryFragment> categoryHash;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The child fragment manager makes the pages children of this fragment, kept by that
        // manager between views. The adapter is made once here and reused by each new pager.
        adapter = new PageSlidingTabAdapter(getChildFragmentManager());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtils.d("[FavoritListFragment] PageSlidingTabAdapter onCreateView");
        // Made with each view, as onDestroyView releases it.
        categoryHash = new HashMap<Integer, FavoritListCategoryFragment>();
        View v = inflater.inflate(R.layout.fragment_pagesliding, null);
        tabs = v.findViewById(R.id.tabs);
        tabs.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        tabs.setIndicatorColor(getContext().getResources().getColor(R.color.black));
        tabs.setTextColor(getContext().getResources().getColor(R.color.black));
        // Page changes reach onPageSelected through the tab strip.
        tabs.setOnPageChangeListener(this);

        pager = v.findViewById(R.id.pager);
        pager.setAdapter(adapter);

        // 4 dp converted to pixels and truncated: 8 px at density 2.0, and 10 px at 2.625 (10.5
        // truncated).
        final int pageMargin = (int) TypedValue
                .applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        4,
                        getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        tabs.setViewPager(pager);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        initTitleBar(TYPE_TITLE_LEFT_DEFAULT | TYPE_TITLE_RIGHT_SETTING, getResources().getString(R.string.favorit_title));
        getTitleBar().setTitleVisibility(View.VISIBLE);
        // Registered on every resume, so title bar clicks come back to this fragment while it is
        // shown.
        setOnTitleBarButtonClickListener(this);
        // A saved CUR_CATE of 0 leaves the pager where it is. A positive value selects that tab
        // and is then cleared, so later resumes keep the tab the user is on.
        if (Prefs.getInt(Constants.CUR_CATE, 0) > 0) {
            pager.setCurrentItem(Prefs.getInt(Constants.CUR_CATE));
            LogUtils.d("[FavoritList] 카테고리 위치  : " + Prefs.getInt(Constants.CUR_CATE));
            Prefs.putInt(Constants.CUR_CATE, 0);
        }
        LogUtils.d("[FavoritListFragment]  FavoritListFragment onresume");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    public class PageSlidingTabAdapter extends FragmentPagerAdapter {

        /**
         * Read once when the adapter is built. Its length is the page count, and each entry is a
         * tab title.
         */
        private final String[] TITLES = getResources().getStringArray(R.array.slidingtab);

        public PageSlidingTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return TITLES[position];

        }


        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            // The pager calls this only for pages the fragment manager does not hold yet. Each
            // case uses its own position as the category, runs init so category is read at once,
            // and sets this fragment as the page's title bar listener. A position of 7 or more
            // returns null, so the title array must not exceed seven entries.
            FavoritListFragment.this.clearStack();
            LogUtils.d("[FavoritListFragment] getItem position: " + position);
            switch (position) {
                case 0:

                    FavoritListCategoryFragment allListFragment = FavoritListCategoryFragment.newInstance(0);
                    allListFragment.init();
                    allListFragment.setOnTitleBarButtonClickListener(FavoritListFragment.this);
                    return allListFragment;

                case 1:
                    FavoritListCategoryFragment shootListFragment = FavoritListCategoryFragment.newInstance(1);
                    shootListFragment.init();
                    shootListFragment.setOnTitleBarButtonClickListener(FavoritListFragment.this);
                    return shootListFragment;
                case 2:
                    FavoritListCategoryFragment arcadeListFragment = FavoritListCategoryFragment.newInstance(2);
                    arcadeListFragment.init();
                    arcadeListFragment.setOnTitleBarButtonClickListener(FavoritListFragment.this);
                    return arcadeListFragment;
                case 3:
                    FavoritListCategoryFragment sportListFragment = FavoritListCategoryFragment.newInstance(3);
                    sportListFragment.init();
                    sportListFragment.setOnTitleBarButtonClickListener(FavoritListFragment.this);
                    return sportListFragment;
                case 4:
                    FavoritListCategoryFragment adventureListFragment = FavoritListCategoryFragment.newInstance(4);
                    adventureListFragment.init();
                    adventureListFragment.setOnTitleBarButtonClickListener(FavoritListFragment.this);
                    return adventureListFragment;
                case 5:
                    FavoritListCategoryFragment grownupListFragment = FavoritListCategoryFragment.newInstance(5);
                    grownupListFragment.init();
                    grownupListFragment.setOnTitleBarButtonClickListener(FavoritListFragment.this);
                    return grownupListFragment;

                case 6:
                    FavoritListCategoryFragment fightListFragment = FavoritListCategoryFragment.newInstance(6);
                    fightListFragment.init();
                    fightListFragment.setOnTitleBarButtonClickListener(FavoritListFragment.this);
                    return fightListFragment;

                default:
                    return null;
            }
        }

        /**
         * Every page the pager takes is entered here: a new one from getItem, and one that the
         * child fragment manager kept while the view was away, which comes back without getItem.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object page = super.instantiateItem(container, position);
            categoryHash.put(position, (FavoritListCategoryFragment) page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

        }

        @Override
        public int getItemPosition(Object object) {
            // On notifyDataSetChanged, the pager treats every page as moved, removes it and
            // instantiates it again through instantiateItem, which enters it in categoryHash
            // again.
            return POSITION_NONE;
        }


    }

    @Override
    public void onTitleBarButtonClick(View view) {
        // Only the left button is handled. It toggles edit mode on the page at the current
        // position, and does nothing if that page is not yet in categoryHash.
        int index = pager.getCurrentItem();
        switch (view.getId()) {
            case R.id.title_left_btn:
                if (categoryHash.get(index) != null) {
                    categoryHash.get(index).leftButton();
                }
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // Going from tab 2 to tab 5 turns off edit mode on page 2, then records 5 in mPrevPosition
        // and Common.cur_cate. Selecting the tab that is already current changes nothing.
        if (mPrevPosition == position) return;
        disableEditMode(mPrevPosition);
        mPrevPosition = position;
        Common.cur_cate = position;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released with the view. The pages themselves stay with the child fragment manager.
        categoryHash.clear();
        categoryHash = null;
    }
    public void disableEditMode(int position){
        // Leaves edit mode on the page at position if categoryHash holds it. A position not yet
        // entered is skipped.
        if (categoryHash.get(position) != null) {
            categoryHash.get(position).disableEditMode();
        }
    }

}

/*
 * Hosts the play list as a tabbed pager with one PlayListCategoryFragment per category, where each
 * tab position is also that page's category number. The tab strip drives the pager and reports
 * page changes here. A page change ends edit mode on the page being left, when that page is
 * recorded, and stores the new position in Common.cur_cate. Clicks on the title bar's left button
 * come here and go to the page now shown, found through categoryHash, which the adapter fills as
 * pages are placed. On resume, a category position saved in preferences is opened once and then
 * cleared.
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

public class PlayListFragment extends BaseFragment implements onTitleBarButtonClickListener, ViewPager.OnPageChangeListener {


    private PagerSlidingTabStrip tabs;
    private ViewPager pager;

    /**
     * Built once in onCreate and kept across view rebuilds; it works on the child fragment
     * manager, so the pages belong to this fragment.
     */
    private PageSlidingTabAdapter adapter;


    private int category;

    /**
     * Maps page position to its fragment. It is filled as the pager takes its pages, so a page the
     * pager has not created yet has no entry.
     */
    private HashMap<Integer, PlayListCategoryFragment> categoryHash;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter reads its titles from resources as it is built, which needs the fragment to
        // be attached, as it is by onCreate.
        adapter = new PageSlidingTabAdapter(getChildFragmentManager());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.d("[PlayListFragment] PageSlidingTabAdapter onCreateView");
        // Made with each view, as onDestroyView releases it.
        categoryHash = new HashMap<>();
        View v = inflater.inflate(R.layout.fragment_pagesliding, null);

        tabs = v.findViewById(R.id.tabs);
        tabs.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        tabs.setIndicatorColor(getContext().getResources().getColor(R.color.black));
        tabs.setTextColor(getContext().getResources().getColor(R.color.black));
        // Page changes come to this fragment through the tab strip, which is given the listener,
        // not through the pager directly.
        tabs.setOnPageChangeListener(this);

        pager = v.findViewById(R.id.pager);
        pager.setAdapter(adapter);

        //페이지 간격 설정
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        tabs.setViewPager(pager);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        initTitleBar(TYPE_TITLE_LEFT_DEFAULT | TYPE_TITLE_RIGHT_SETTING, getResources().getString(R.string.gameList_title));
        getTitleBar().setTitleVisibility(View.VISIBLE);
        // Registers this fragment for title bar clicks, which onTitleBarButtonClick handles.
        setOnTitleBarButtonClickListener(this);
        // Only a saved position above 0 causes a jump. With a saved 3 the pager opens page 3 and
        // the value is reset to 0, so later resumes keep the page the user chose.
        if (Prefs.getInt(Constants.CUR_CATE, 0) > 0) {
            pager.setCurrentItem(Prefs.getInt(Constants.CUR_CATE));
            LogUtils.d("[PlayList] 카테고리 위치  : " + Prefs.getInt(Constants.CUR_CATE));
            Prefs.putInt(Constants.CUR_CATE, 0);
        }
        LogUtils.d("[PlayListFragment]  PlayListFragment onresume");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onTitleBarButtonClick(View view) {
        // 왼쪽 버튼 클릭
        int position = pager.getCurrentItem();
        // Only the left button is handled; if the current page is not yet recorded in
        // categoryHash, the click is ignored.
        if (view.getId() == R.id.title_left_btn) {
            if (categoryHash.get(position) != null) {
                categoryHash.get(position).leftButton();
            }
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Selecting the page already held in mPrevPosition does nothing; otherwise the page being
        // left ends edit mode before the new position is stored.
        if (mPrevPosition == i) {
            return;
        }
        disableEditMode(mPrevPosition);
        mPrevPosition = i;
        Common.cur_cate = i;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        categoryHash.clear();
        categoryHash = null;
    }


    /**
     * The argument is a page position; a position with no recorded page is skipped.
     */
    public void disableEditMode(int category) {
        if (categoryHash.get(category) != null) {
            categoryHash.get(category).disableEditMode();
        }
    }

    /**
     * Supplies the category pages; FragmentPagerAdapter keeps each page it creates in the child
     * fragment manager and only detaches it when the page leaves the pager.
     */
    public class PageSlidingTabAdapter extends FragmentPagerAdapter {

        /**
         * One title per tab; its length sets the page count, and getItem builds pages for
         * positions 0 to 6.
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
            clearStack();
            PlayListCategoryFragment f = null;
            LogUtils.d("[PlayListFragment] getItem position: " + position);
            // Every page's category number equals its tab position, and each page is recorded
            // in categoryHash by instantiateItem for button forwarding.
            switch (position) {
                case 0:
                    f = PlayListCategoryFragment.newInstance(0);
                    // init is called right away, so the category field is set before the fragment
                    // is added; the listener set next sends the page's title bar clicks to
                    // onTitleBarButtonClick here.
                    f.init();
                    f.setOnTitleBarButtonClickListener(PlayListFragment.this);
                    break;
                case 1:
                    f = PlayListCategoryFragment.newInstance(1);
                    f.init();
                    f.setOnTitleBarButtonClickListener(PlayListFragment.this);
                    break;
                case 2:
                    f = PlayListCategoryFragment.newInstance(2);
                    f.init();
                    f.setOnTitleBarButtonClickListener(PlayListFragment.this);
                    break;
                case 3:
                    f = PlayListCategoryFragment.newInstance(3);
                    f.init();
                    f.setOnTitleBarButtonClickListener(PlayListFragment.this);
                    break;
                case 4:
                    f = PlayListCategoryFragment.newInstance(4);
                    f.init();
                    f.setOnTitleBarButtonClickListener(PlayListFragment.this);
                    break;
                case 5:
                    f = PlayListCategoryFragment.newInstance(5);
                    f.init();
                    f.setOnTitleBarButtonClickListener(PlayListFragment.this);
                    break;
                case 6:
                    f = PlayListCategoryFragment.newInstance(6);
                    f.init();
                    f.setOnTitleBarButtonClickListener(PlayListFragment.this);
                    break;
            }
            return f;
        }

        /**
         * Every page the pager takes is entered here: a new one from getItem, and one that the
         * child fragment manager kept while the view was away, which comes back without getItem.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object page = super.instantiateItem(container, position);
            categoryHash.put(position, (PlayListCategoryFragment) page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // categoryHash keeps its entry for this position; a later instantiateItem at the same
            // position replaces it.
            super.destroyItem(container, position, object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the pager that every page has changed, so a notifyDataSetChanged
            // on this adapter removes and re-adds all pages instead of keeping them.
            return POSITION_NONE;
        }
    }
}

/*
 * Hosts the category pages in a ViewPager under a sliding tab strip, one GameListCategoryFragment
 * per position, with the page count and titles taken from a string array. Each page the pager
 * takes is recorded in categoryHash. Through it, the title bar's left button reaches the current
 * page, and a page change closes the search bar of the page left behind. The selected position is
 * also written to Common.cur_cate. On resume, a category saved in Prefs under CUR_CATE moves the
 * pager there once and is then reset to 0.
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
 * 카테고리 리스트
 * */
public class GameListFragment extends BaseFragment implements 
		onTitleBarButtonClickListener,ViewPager.OnPageChangeListener{

	/**
	 * Built once in onCreate and kept when the view is made again; each new view's pager is given
	 * the same adapter.
	 */
	private PageSlidingTabAdapter adapter;
	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	/**
	 * Maps a pager position to the page the adapter created for it; filled as the pager takes its
	 * pages, so a page not yet created has no entry.
	 */
	private HashMap<Integer,GameListCategoryFragment> categoryHash;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The child fragment manager makes the pages nested fragments of this one, so they are
		// kept and restored with it.
		adapter = new PageSlidingTabAdapter(getChildFragmentManager());
	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtils.d("[GameListFragment] PageSlidingTabAdapter onCreateView" );
		// Made with each view, as onDestroyView releases it.
		categoryHash = new HashMap<Integer, GameListCategoryFragment>();
		View view = inflater.inflate(R.layout.fragment_pagesliding, null);
		tabs = view.findViewById(R.id.tabs);
		tabs.setBackgroundColor(getContext().getResources().getColor(R.color.white));
		tabs.setIndicatorColor(getContext().getResources().getColor(R.color.black));
		tabs.setTextColor(getContext().getResources().getColor(R.color.black));
		tabs.setOnPageChangeListener(this);
			
		
		pager = view.findViewById(R.id.pager);
		pager.setAdapter(adapter);
		
		//Margin 넣기
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		// 4 dp converted to pixels for the current screen, so 8 px at a density of 2.0.
		pager.setPageMargin(pageMargin);		
		tabs.setViewPager(pager);
		
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		initTitleBar(TYPE_TITLE_LEFT_DEFAULT | TYPE_TITLE_RIGHT_SETTING, getResources().getString(R.string.gameList_title));
		getTitleBar().setTitleVisibility(View.VISIBLE);
		setOnTitleBarButtonClickListener(this);
		

		int cur_cate = Prefs.getInt(Constants.CUR_CATE, 0);
		// Only a positive value moves the pager, since 0 is already the first page.
		if(cur_cate>0){
			pager.setCurrentItem(Prefs.getInt(Constants.CUR_CATE));
			LogUtils.d("[GameList] 카테고리 위치  : "+Prefs.getInt(Constants.CUR_CATE));
			// Reset so later resumes keep the page the user is on.
			Prefs.putInt(Constants.CUR_CATE, 0);
		}
		LogUtils.d("[GameListFragment] GameListFragment onresume" );
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	
	public void onTitleBarButtonClick(View v) {
		int curPos = pager.getCurrentItem();

		LogUtils.d("[GameListFragment] onTitleBarButtonClick()"); 
		switch (v.getId()) {
		case R.id.title_left_btn:
			// No entry means the page has not been created yet, and the press is ignored.
			if(categoryHash.get(curPos)!=null){
				categoryHash.get(curPos).leftButton();
			}
			break;
		}
	}
	
	public class PageSlidingTabAdapter extends FragmentPagerAdapter {

		/**
		 * Read when the adapter is built in onCreate, after the fragment is attached; getCount and
		 * getPageTitle both come from this array.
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

			GameListCategoryFragment pagerFragment;
			
			// The position is passed straight through as the category; a position past 6 gets
			// null.
			switch (position) {
			case 0:
				pagerFragment = new GameListCategoryFragment(0);

				// Each page sends its title-bar presses to this fragment, which forwards the left
				// button to the current page.
				pagerFragment.setOnTitleBarButtonClickListener(GameListFragment.this);
				return pagerFragment;
			case 1:
				pagerFragment = new GameListCategoryFragment(1);
				pagerFragment.setOnTitleBarButtonClickListener(GameListFragment.this);
				return pagerFragment;
			case 2:
				pagerFragment = new GameListCategoryFragment(2);
				pagerFragment.setOnTitleBarButtonClickListener(GameListFragment.this);
				return pagerFragment;
			case 3:
				pagerFragment = new GameListCategoryFragment(3);
				pagerFragment.setOnTitleBarButtonClickListener(GameListFragment.this);
				return pagerFragment;
			case 4:
				pagerFragment = new GameListCategoryFragment(4);
				pagerFragment.setOnTitleBarButtonClickListener(GameListFragment.this);
				return pagerFragment;
			case 5:
				pagerFragment = new GameListCategoryFragment(5);
				pagerFragment.setOnTitleBarButtonClickListener(GameListFragment.this);
				return pagerFragment;
			case 6:
				pagerFragment = new GameListCategoryFragment(6);
				pagerFragment.setOnTitleBarButtonClickListener(GameListFragment.this);
				return pagerFragment;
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
			categoryHash.put(position, (GameListCategoryFragment) page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// FragmentPagerAdapter detaches the fragment rather than removing it, and the
			// categoryHash entry is left in place.
			super.destroyItem(container, position, object);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as changed whenever the adapter is
			// notified, so the pages are rebuilt.
			return POSITION_NONE;
		}
	}
	
	public void onPageScrollStateChanged(int arg0) {}
	public void onPageScrolled(int arg0, float arg1, int arg2) {}
	public void onPageSelected(int newPosition) {
		// 자리가 변경된 경우에만 진행한다.
		if (mPrevPosition == newPosition)
			return;
		// 이전 포지셔닝의 Editmode 진입이 되어있다면 disable 한다.
		disableEditMode(mPrevPosition);
		// 지금 포지셔닝으로 변경한다.
		mPrevPosition = newPosition;
		// Shared with GameListCategoryFragment, whose page 0 also writes 0 here when it is
		// constructed.
		Common.cur_cate = newPosition;
		LogUtils.d("[GameListFragment] onPageSelected() : "+ newPosition); 
	}
	
	public void onDestroyView() {
		// The page references are released with the view; categoryHash is null until the next one.
		super.onDestroyView();
		categoryHash.clear();
		categoryHash = null;		
	}
	
	
	/** 편집 모드 해제 **/
	public void disableEditMode(int position) {

		// A position with no created page is skipped.
		if(categoryHash.get(position)!=null){
			categoryHash.get(position).disableEditMode();
		}
	}
}

/*
 * Drives the bottom menu: each TabItem binds one button in the inflated layout to its position and
 * to its selected and unselected backgrounds. Clicks on three of the buttons go through changeTab.
 * There changeTabCheck moves the selection to the new tab, swaps the two backgrounds and reports
 * false for the tab already selected, so onTabChangeListener hears only real changes. The other
 * two buttons open activities and leave the selection alone. changeTab relies on tabs, which
 * onCreateView builds, being in place before it runs.
 */
package com.brarino.se.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarino.se.FaqActivity;
import com.brarino.se.R;
import com.brarino.se.SettingActivity;
import com.brarino.se.base.BaseFragment;
import com.brarino.se.common.LogUtils;
import com.brarino.se.listener.onTabListener;

import java.util.ArrayList;

public class MainTabFragment extends BaseFragment implements
		View.OnClickListener{

	public interface onTabChangeListener {
		public void onTabChange(TabItem pos);
	}
	/**
	 * 현재, 이전 탭 */
	private TabItem mPrevTab, mCurTab;
	/**
	 * 탭 클릭 리스너 */
	private onTabChangeListener listener;
	
	private onTabListener tabListener;

	private View mView;
	
	/**
	 * Indexed by TabItem.position; onCreateView adds the tabs in enum order, so index and position
	 * agree, 0 to 4.
	 */
	private ArrayList<Tab> tabs;
	
	private TextView storage_cnt;
	/**
	 * Storage 갯수 출력하는 영역*/
	private RelativeLayout storage_cnt_layout;
	
	/**
	 * 다운로드 갯수 */
	private TextView download_cnt;
	/**
	 * 다운로드 갯수 영역 */
	private RelativeLayout download_cnt_layout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tabs = new ArrayList<MainTabFragment.Tab>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.fragment_maintab, null);

		storage_cnt_layout= mView.findViewById(R.id.storage_cnt_layout);
		storage_cnt= mView.findViewById(R.id.storage_cnt);
		download_cnt= mView.findViewById(R.id.download_cnt);
		
		// A view made again after its fragment lived on gets buttons of its own.
		tabs.clear();
		for (TabItem item : TabItem.values()) {
			// Every TabItem needs its button in fragment_maintab, or setOnClickListener fails on a
			// null view.
			Button btn = mView.findViewById(item.resourceId);
			btn.setOnClickListener(this);
			
			tabs.add(new Tab(item,btn));
		}

		return mView;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
 /**
  * Download 갯수 셋팅 *
  */
	public void setDownLoadCnt(String text){
		 // Needs the view from onCreateView, as setStorageCnt does.
		 download_cnt.setText(text);
	 }
	
 /**
  * storage 갯수 셋팅 *
  */
	public void setStorageCnt(String cnt){
		
		storage_cnt.setText(cnt);
	}
	
 /**
  * 탭 클릭 이벤트 리스너 */
	public void onClick(View v) {
		
		LogUtils.d("[MainTabFragment] onClick : "+v.getId());
		
		switch (v.getId()) {
		case R.id.game_list:
			changeTab(TabItem.GAMELIST);
			break;
		case R.id.storage_btn: //스토리지
			changeTab(TabItem.PLAYLIST);
			break;
		case R.id.buy_data_btn:
			changeTab(TabItem.FAVORITLIST);
			break;
		case R.id.setting_btn:
			// Settings and FAQ start activities and never change the selected tab; CLEAR_TOP with
			// SINGLE_TOP reuses an instance already on the task's stack.
			Intent intent = new Intent(getActivity(), SettingActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
		case R.id.mobile_btn:
			Intent intent2 = new Intent(getActivity(), FaqActivity.class);
			intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent2);
			break;
		}
	}

	/**
	 * Stores tabListener only; changeTab notifies the listener set through setOnTabChangeListener.
	 */
	public void setOnTabListener(onTabListener listener) {
		this.tabListener = listener;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	public boolean isMainVisible(){
		return isVisible();
	}

	public void setOnTabChangeListener(onTabChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Null until the first changeTab.
	 */
	public TabItem getCurrentTab() {
		return mCurTab;
	}
	/**
	 * 수동으로 탭 변경 */
	public void setCurrentTab(TabItem tab) {
		changeTab(tab);
	}
	/**
	 * 탭 변경 */
	public void changeTab(TabItem tab) {
		// When changeTabCheck returns false, the listener is not told.
		if (!changeTabCheck(tab))
			return;
		// 탭 변경함수
		if (listener != null)
			listener.onTabChange(tab);
	}
	


	/*** 기본 탭 플레이 리스트로 설정 */
	public void defaultTab() {
		changeTab(TabItem.PLAYLIST);
	}

	/**
	 * For example, GAMELIST first only turns GAMELIST on; PLAYLIST next turns GAMELIST off and
	 * PLAYLIST on; PLAYLIST again returns false and changes nothing.
	 */
	public boolean changeTabCheck(TabItem tab) {
		// 현재, 이전 탭을 설정 그리고 같은 탭이면 false 를 반환한다.(변경하지 않는다)
		if (mPrevTab == null && mCurTab == null) {
			mCurTab = tab;
		} else if (mCurTab.equals(tab)) {
			return false;
		} else {
			mPrevTab = mCurTab;
			mCurTab = tab;
		}
		// 탭 Non-Focus 설정
		if (mPrevTab != null){
			tabs.get(mPrevTab.position).tabOff();
					
		}

		if (mCurTab != null){
			tabs.get(mCurTab.position).tabOn();
		}

		return true;
	}

	public class Tab {
		public Tab(TabItem item, View view) {
			this.item = item;
			this.view = view;
		}

		public TabItem item;
		public View view;

		@SuppressWarnings("deprecation")
		public void tabOn() {
			// setBackground exists from API 16, Jelly Bean; older versions use the deprecated
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				view.setBackgroundDrawable(getResources().getDrawable(item.onId));
			} else {
				view.setBackground(getResources().getDrawable(item.onId));
			}
		}

		@SuppressWarnings("deprecation")
		public void tabOff() {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				view.setBackgroundDrawable(getResources().getDrawable(item.offId));
			} else {
				view.setBackground(getResources().getDrawable(item.offId));
			}
		}

	}

	/**
	 * position indexes tabs, resourceId is the button id, onId the selected background and offId
	 * the unselected one.
	 */
	public static enum TabItem {
		GAMELIST(0, R.id.game_list, R.drawable.btn_menu02_over, R.drawable.btn_menu02),
		PLAYLIST(1, R.id.storage_btn, R.drawable.btn_menu03_over, R.drawable.btn_menu03),
		FAVORITLIST(2, R.id.buy_data_btn, R.drawable.btn_menu04_over, R.drawable.btn_menu04),
		SETTING(3, R.id.setting_btn, R.drawable.btn_menu05_over, R.drawable.btn_menu05),
		MOBILE(4, R.id.mobile_btn, R.drawable.btn_menu06_over, R.drawable.btn_menu06);

		private int position;
		private int onId;
		private int offId;
		private int resourceId;
		private View view;

		private TabItem(int position, int resourceId, int onId, int offId) {
			this.onId = onId;
			this.offId = offId;
			this.position = position;
			this.resourceId = resourceId;
		}
	}
}

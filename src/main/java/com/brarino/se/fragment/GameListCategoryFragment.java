/*
 * Shows one category's games from DbControl as a pull-to-refresh list, with paged loading and an
 * optional text filter. Every load goes through requestGameList, which reads one page, appends it
 * to the list the adapter wraps, and advances pageCnt. It is called by onResume, refresh, a new
 * search and reaching the last row, and each passes a mode that picks the progress indicator
 * shown. pageCnt, isScroll and has_next_list are shared by these paths: a scroll load needs
 * isScroll, which a fetch with rows sets, and has_next_list, which a short page clears. A list
 * position saved in Prefs is restored once after a load and then cleared.
 */
package com.brarino.se.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarino.se.R;
import com.brarino.se.adapter.GameListAdapter;
import com.brarino.se.base.BaseFragment;
import com.brarino.se.common.Common;
import com.brarino.se.common.Constants;
import com.brarino.se.common.DbControl;
import com.brarino.se.common.LogUtils;
import com.brarino.se.common.Prefs;
import com.brarino.se.common.Utils;
import com.brarino.se.data.GameInfo;
import com.brarino.se.listener.OnCategoryDataClickBtnListener;
import com.brarino.se.pulltorefresh.PullToRefreshBase;
import com.brarino.se.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class GameListCategoryFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener,
		OnCategoryDataClickBtnListener ,AbsListView.OnScrollListener{

	private int category;
	private GameListAdapter adapter;
	private DbControl mDbControl;
	private ArrayList<GameInfo> list;
	private RelativeLayout footerLayout;
	private PullToRefreshListView listview;
	private ListView actualList;
	private TextView noExistText;
	/**
	 * Next page number to fetch, starting at 1; every path that starts the list over sets it back
	 * to 1, and it advances only after a full page.
	 */
	private int pageCnt = 1;
	/**
	 * Row count of the latest fetch alone, not of the whole list; zero after an empty page.
	 */
	private int total_cnt;
	private ProgressBar category_progress_center;
	public static final int INIT_DEFAULT = 1;
	public static final int INIT_SCROLL = 2;
	public static final int INIT_PULL_TO_REFRESH = 3;
	/**
	 * Gate for scroll loading: set after a fetch that returned rows, and cleared when a scroll
	 * load starts, after an empty fetch and after a restore past one page.
	 */
	public boolean isScroll = false;
	/**
	 * Cleared when a fetch comes back shorter than listCnt or empty, which stops scroll loading
	 * until a later fetch returns a full page.
	 */
	public boolean has_next_list = true;
	/**
	 * Row count last reported by onScroll, which onScrollStateChanged compares with the last
	 * visible position.
	 */
	public int mTotalItemCount;
	private int listCnt ;
	private RelativeLayout edit_layout;
	private boolean isEdit = false;
	private EditText search_text;
	private Button search_btn;
	/**
	 * searchText is the filter passed to the fetch; preSearchText holds the last one applied, so
	 * the same text is not fetched twice.
	 */
	private String searchText = "";
	private String preSearchText = "";
	private String label;

	
	
	public void setNoExist() {
		noExistText.setText(getResources().getString(R.string.gameList_nodata_alert));
		Utils.setTextViewColorPartial(noExistText,getResources().getString(R.string.gameList_nodata_alert),"No",false);
	}
	
	public String setTitle() {
		return getResources().getString(R.string.gameList_title);
	}
		
	/**
	 * pos is used both as the database category and as the label key; for a pos outside 0..5 (the
	 * pager also builds 6) label stays null. It is kept in the arguments too, which a page that the
	 * system makes again with the empty constructor reads in onCreate.
	 */
	public GameListCategoryFragment(int pos){
		LogUtils.d("[GameListCategoryFragment] 호출 : "+pos);
		// Common.cur_cate is shared with GameListFragment, which writes the selected page into it;
		// here only page 0 writes it.
		if(pos==0){
			Common.cur_cate = 0;
		}
		category = pos;
		setLabel(pos);
		Bundle args = new Bundle();
		args.putInt("category", pos);
		setArguments(args);
	}
	
	/**
	 * Used when the system makes the page again; onCreate then reads category from the arguments.
	 */
	public GameListCategoryFragment(){
	}
	
	
	public void setLabel(int category){
	
		// There is no default case, so an unmatched category leaves label as it was.
		switch(category){
		case 0:
			label = Constants.GAMEPLAY_CATEGORY_POP_UPDATE_TIME;
			break;
		case 1:
			label = Constants.GAMEPLAY_CATEGORY_SHOOT_UPDATE_TIME;
			break;
		case 2:
			label = Constants.GAMEPLAY_CATEGORY_ARCADE_UPDATE_TIME;
			break;
		case 3:
			label = Constants.GAMEPLAY_CATEGORY_SPORT_UPDATE_TIME;
			break;
		case 4:
			label = Constants.GAMEPLAY_CATEGORY_ADVENTURE_UPDATE_TIME;
			break;
		case 5:
			label = Constants.GAMEPLAY_CATEGORY_GROWNUP_UPDATE_TIME;
			break;
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Hidden here, and shown again by requestGameList during an INIT_DEFAULT load.
		category_progress_center.setVisibility(View.GONE);
		initTitleBar(TYPE_TITLE_LEFT_DEFAULT | TYPE_TITLE_RIGHT_SETTING, setTitle());
		getTitleBar().setTitleVisibility(View.VISIBLE);
		titleBar.getLeftButton().setText(isEdit ? R.string.close : R.string.search);
		
		if(adapter!=null)
			adapter.notifyDataSetChanged();
		// Starting from page 1 makes requestGameList clear the list and reload it, keeping the
		// current searchText filter, so each resume shows fresh first-page data.
		pageCnt = 1;
		requestGameList(INIT_DEFAULT);
	}

	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores category and label for a page made with the empty constructor.
		if(getArguments()!=null){
			category = getArguments().getInt("category");
			setLabel(category);
		}
		mDbControl = new DbControl(getActivity());
		list = new ArrayList<GameInfo>();
		// The adapter wraps the same list object that requestGameList clears and fills, so changes
		// show after notifyDataSetChanged.
		adapter = new GameListAdapter(getActivity(), R.layout.game_list, list);
		adapter.setCategoryDataClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list, null);
		// Inflated once here; it is attached only for the span of a scroll load.
		footerLayout = (RelativeLayout) inflater.inflate(R.layout.footer, null);
		noExistText = view.findViewById(R.id.textView_noexist);
		category_progress_center = view.findViewById(R.id.category_progress_center);
		edit_layout = view.findViewById(R.id.edit_layout);
		search_text = view.findViewById(R.id.search_text);			
		search_btn = view.findViewById(R.id.search_btn);
		search_btn.setOnClickListener(searchClickListener);		

		listview = view.findViewById(R.id.refresh_list);
		listview.setOnRefreshListener(this);
		listview.setOnScrollListener(this);
		actualList = listview.getRefreshableView();	
		actualList.setAdapter(adapter);
		actualList.setDivider(null);
		
		setNoExist();
		return view;
	}

	
	public View.OnClickListener searchClickListener = new View.OnClickListener() {
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.search_btn:					
				if (TextUtils.isEmpty(search_text.getText().toString())){
					
					// Empty input only shows an alert whose button does nothing, and the list is
					// left as is.
					getAlertDialog(
							getResources().getString(R.string.search_text_empty), 
							getResources().getString(R.string.alert), 
							false, 
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int which) {
								}
							}).show();
				}
				else {
					searchText = search_text.getText().toString();
					// Repeating the last applied text does nothing, so searching the same word
					// twice runs one fetch; a new text restarts from page 1 and scrolls to the
					// top.
					if(!preSearchText.equals(searchText)){
						preSearchText = searchText; 
						pageCnt =1;
						adapter.notifyDataSetChanged();
						requestGameList(INIT_DEFAULT);
						actualList.setSelection(0);
					}
				}	
				break;
			}
		}
	};
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void leftButton() {
		LogUtils.d("[GameListCategoryFragment] leftButton()"); 
		// First press opens the search bar; the next press closes it through disableEditMode.
		if (!isEdit) {
			isEdit = !isEdit;
			edit_layout.setVisibility(View.VISIBLE);
			titleBar.getLeftButton().setText(R.string.close);
			adapter.notifyDataSetChanged();
		} else {
			disableEditMode();
		}
	}
	
	
	public void disableEditMode() {
		isEdit = false;
		edit_layout.setVisibility(View.GONE);
		titleBar.getLeftButton().setText(R.string.search);
		// Closing reloads only when a filter was applied, and refresh then drops it, so closing
		// the bar returns to the unfiltered list.
		if(!TextUtils.isEmpty(searchText)){
			refresh();
		}
	
	}
	
	
	public void onRefresh(PullToRefreshBase refreshView) {
		refresh();
	}
	
	public void refresh(){
		actualList.removeFooterView(footerLayout);
		adapter.clear();
		isScroll = false;
		pageCnt = 1;
		// The search state and the search box are cleared along with the list, so a
		// pull-to-refresh always shows the unfiltered first page.
		searchText= "";
		preSearchText= "";
		search_text.setText("");
		
		if(adapter!=null)
			adapter.notifyDataSetChanged();
		// This mode shows neither the centre progress nor the footer; requestGameList ends the
		// pull indicator when the list is refreshing.
		requestGameList(INIT_PULL_TO_REFRESH);
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Kept for onScrollStateChanged; the list's count includes any header or footer rows it
		// holds.
		this.mTotalItemCount = totalItemCount;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int lastInScreen;

		// A load is checked only once the list stops at the last row.
		if (scrollState == SCROLL_STATE_IDLE) {
			lastInScreen = view.getLastVisiblePosition();

			
			// For example, with 20 rows, stopping with row 19 visible satisfies 19 >= 19; the
			// check mTotalItemCount > 0 keeps an empty list from loading.
			if(lastInScreen >= mTotalItemCount - 1 && mTotalItemCount > 0) {			
				if(has_next_list && isScroll ){
					// Cleared first so further idle events do not load again; the fetch sets it
					// back only if it returns rows.
					isScroll = false;
					requestGameList(INIT_SCROLL);
				}
			} 
		}
	}

	
	public void onCategoryDataClickBtn(GameInfo item,int position) {
		LogUtils.d("[GameListCategoryFragment] 게임실행 :"+item.getGame_id());		
		// The name comes from list at position, which also holds any ad entries, not from item;
		// the dialog's button does nothing.
		getAlertDialog(list.get(position).getGame_name()+ getResources().getString(R.string.game_play_alert),
				getResources().getString(R.string.gameList_title), 
				true,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();					
	}	

	
	 public void requestGameList(int mode){	
		 listCnt = Common.LIST_CNT;
		 /*************옵션*****************/
		 if(Prefs.getInt(Constants.CUR_POS, 0) > Common.LIST_CNT){
			 listCnt = 500;
		 }
		 /*************옵션 end*****************/
		 if(pageCnt == 1 && list.size() >0){
			list.clear(); 
		 }
		 
	    if(mode == INIT_DEFAULT) { 
	    	category_progress_center.setVisibility(View.VISIBLE);     	
	    }else if(mode == INIT_SCROLL) {
	    	// On older Android a footer added after setAdapter is not shown unless the adapter is
	    	// set again; the selection then moves to the last row so the footer is in view.
	    	actualList.addFooterView(footerLayout);
	    	actualList.setAdapter(adapter);
	    	actualList.setSelection(adapter.getCount() -1);   
	    }
	    	if(mDbControl!=null) {	    	
	    	mDbControl.open();
	    	ArrayList<GameInfo> temp_list;
	    	// The fetch runs on the calling thread between open and close; its size compared with
	    	// listCnt decides below whether another page follows.
	    	temp_list = mDbControl.fetchCategoryGameList(category, searchText, listCnt, pageCnt);
	    	
	    	if(mode == INIT_DEFAULT) {
	    		category_progress_center.setVisibility(View.GONE);
	    	} else if(mode == INIT_SCROLL) {
	    		actualList.removeFooterView(footerLayout);
	    	}
	    	// A pull refresh is ended here and stamped with label; other loads only set the label.
	    	if(listview.isRefreshing()){
				listview.onRefreshComplete();
				listview.setLastUpdatedLabel(label);
			}else{
				listview.setUpdatedLabel(label);
			}
	    	total_cnt = temp_list.size();
	    	if(total_cnt >0) {
	    		
				// Ad entries go ahead of the fetched rows, only in category 0, only on the first
				// page and only when the fetch returned rows.
				if(Common.adList.size() > 0 && category ==0 && pageCnt == 1){
					for(int z=0;z<Common.adList.size();z++){
						list.add(Common.adList.get(z));
					}
				}
	    		
				list.addAll(temp_list);
		    		
		    	
	    		// Fewer rows than asked for marks the last page; otherwise the next scroll fetches
	    		// the following page, e.g. 100 rows on page 1 makes the next request use page 2.
	    		if(total_cnt < listCnt)
	    			has_next_list= false;
	    		else {
	    			pageCnt++;
	    			has_next_list= true;
	    		}
	    		adapter.notifyDataSetChanged();	    	    
	    		isScroll= true; 
	    		
	    		// A saved position is restored once: the list jumps to four rows above it, clamped
	    		// at 0, so 10 selects row 6 and 3 selects row 0.
	    		if(Prefs.getInt(Constants.CUR_POS, 0) > 0){
	    			int pos;
	    			 int val = Prefs.getInt(Constants.CUR_POS, 0) - 4;
	    				if(val>=0){
	    					pos = val;
	    				}else{
	    					pos = 0;
	    				}
    			actualList.setSelection(pos);
    			

					// After a widened 500-row fetch, scroll loading stays off until the next fetch
					// that returns rows.
					if(Prefs.getInt(Constants.CUR_POS, 0) > Common.LIST_CNT){
	    				isScroll= false;
	    			}
	    			
	    			
	    			// Clearing the saved position makes the restore happen only once.
	    			Prefs.putInt(Constants.CUR_POS, 0);
	    			
	 			}
	    		
	    		
	    	} else {
	    		// An empty page stops scroll loading and leaves pageCnt unchanged.
	    		isScroll= false;
	    		has_next_list= false;
	    	}
	    	
	    	// The empty notice shows only when the list and this page both have no rows.
	    	noExistText.setVisibility(((list.size() < 1) && (total_cnt < 1))? View.VISIBLE: View.GONE); 
	    	
	    	mDbControl.close();
	    }
	    
	    
	}
}

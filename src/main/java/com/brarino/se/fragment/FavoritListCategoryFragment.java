/*
 * Shows the favorites rows of one category, loaded through DbControl, in a ListView, and lets the
 * user check rows and delete them. The category comes from the arguments Bundle written by
 * newInstance and read by init. onCreate builds the list and adapter once, onCreateView wires the
 * views, and onResume reloads the rows from the database. The parent pager calls leftButton to
 * toggle edit mode and disableEditMode to leave it. In edit mode the delete button turns the
 * checked rows into an id list, deletes them in the database, then removes them from list and
 * refreshes the adapter.
 */
package com.brarino.se.fragment;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarino.se.R;
import com.brarino.se.adapter.FavoritListAdapter;
import com.brarino.se.base.BaseFragment;
import com.brarino.se.common.Common;
import com.brarino.se.common.Constants;
import com.brarino.se.common.DbControl;
import com.brarino.se.common.LogUtils;
import com.brarino.se.common.Prefs;
import com.brarino.se.data.GameInfo;

import java.util.ArrayList;

/**
 * 즐겨찾기 : 카테고리 별 리스트 보여주는 프래그먼트
 */
public class FavoritListCategoryFragment extends BaseFragment {
    /**
     * Set from the "category" argument. The parent pager passes its tab position, 0 to 6, and this
     * value selects the rows fetchCategoryGame returns.
     */
    private int category;
    /**
     * Passed to the adapter in onCreate and afterwards only cleared and refilled in place, never
     * reassigned, each change followed by notifyDataSetChanged.
     */
    private ArrayList<GameInfo> list;
    private RelativeLayout edit_layout;
    private Button all_check;
    private Button delete;
    private ListView listview;
    private ProgressBar storage_progress_center;
    private DbControl mDbControl;
    private FavoritListAdapter adapter;
    private int pageCnt = 1;
    public boolean isScroll = false;
    private TextView noExistText;
    public boolean has_next_list = true;
    /**
     * True while edit mode is on. leftButton and disableEditMode keep it matched with the edit
     * layout and the left title button text.
     */
    private boolean isEdit = false;
    /**
     * Flipped by the all_check button and cleared by disableEditMode. It picks the all_check
     * background image.
     */
    private boolean isAllCheck;
    /**
     * Row count from a second fetchCategoryGame query, used with list.size() to decide whether
     * noExistText shows.
     */
    private int total_cnt;
    private String label;


    /**
     * 즐겨찾기 : 카테고리별 리스트
     *
     * @param category 카테고리 번호
     */
    public static FavoritListCategoryFragment newInstance(int category) {
        // Category 0 also resets Common.cur_cate to 0. Other categories leave it as the pager set
        // it.
        LogUtils.d("[FavoritListCategoryFragment] 호출 :" + category);
        if (category == 0)
            Common.cur_cate = 0;
        FavoritListCategoryFragment f = new FavoritListCategoryFragment();
        Bundle args = f.getArguments();
        if (args == null)
            args = new Bundle();
        args.putInt("category", category);
        f.setArguments(args);
        return f;
    }

    /**
     * Must be called after newInstance and before the list loads. Until then category stays 0.
     * onCreate calls it too, for a page that the system makes again.
     */
    public void init() {
        category = getArguments().getInt("category");
    }


    /**
     * Ignores position and returns the favorit_title string for every tab.
     */
    public String setTitle(int position) {
        String strTitle = getResources().getString(R.string.favorit_title);
        return strTitle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        // DbControl and the adapter are made once per fragment instance, before onCreateView sets
        // the adapter on the list view.
        mDbControl = new DbControl(getActivity());
        list = new ArrayList<GameInfo>();
        adapter = new FavoritListAdapter(getActivity(), R.layout.favorit_list, list);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list_2, null);
        storage_progress_center = v.findViewById(R.id.storage_progress_center);

        noExistText = v.findViewById(R.id.textView_noexist);
        noExistText.setText(getResources().getString(R.string.gameList_nodata_alert));
        // The no-data string must contain "No", or the span range computed in
        // setTextViewColorPartial is invalid.
        setTextViewColorPartial(noExistText, getResources().getString(R.string.gameList_nodata_alert), "No", false);
        edit_layout = v.findViewById(R.id.edit_layout);
        all_check = v.findViewById(R.id.all_check);
        // Both buttons share delClickListener, which switches on the view id.
        all_check.setOnClickListener(delClickListener);

        delete = v.findViewById(R.id.delete);
        delete.setOnClickListener(delClickListener);

        listview = v.findViewById(R.id.storage_list);
        listview.setAdapter(adapter);
        listview.setDivider(null);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * 텍스트 뷰 글씨 일부분 컬러 변경 (isBold 이면 굵게)
     *
     * @param view     텍스트 뷰
     * @param fulltext 원본 문자열
     * @param subtext  변경할 문자열
     * @param isBold   굵게 표시 여부
     */
    public void setTextViewColorPartial(TextView view, String fulltext, String subtext, boolean isBold) {
        // The non-bold path first sets the text as a SPANNABLE buffer so the cast below holds. The
        // bold path needs the view to already hold spannable text. The span covers the first match
        // of subtext: fulltext "No data" with subtext "No" gives range 0 to 2. If subtext is
        // absent, indexOf gives -1 as the start.
        if (!isBold)
            view.setText(fulltext, TextView.BufferType.SPANNABLE);
        Spannable str = (Spannable) view.getText();
        int i = fulltext.indexOf(subtext);
        if (!isBold)
            str.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.colorPrimary)), i, i + subtext.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        else
            str.setSpan(new StyleSpan(Typeface.BOLD), i, i + subtext.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d("[FavoritListCategoryFragment] onResume ");
        // The left title button text is set from isEdit after initTitleBar so it matches the
        // current mode. The rows are then reloaded from the database on every resume.
        storage_progress_center.setVisibility(View.GONE);
        initTitleBar(TYPE_TITLE_LEFT_DEFAULT | TYPE_TITLE_RIGHT_SETTING, getResources().getString(R.string.favorit_title));
        getTitleBar().setTitleVisibility(View.VISIBLE);
        titleBar.getLeftButton().setText(isEdit ? R.string.close : R.string.delete);
        if (adapter != null)
            adapter.notifyDataSetChanged();
        getFavoritList();


    }

    @Override
    public void onPause() {
        super.onPause();
    }


    public void leftButton() {
        // Entering edit mode resets the all_check background to its unselected image and turns on
        // check mode in the adapter. A second call leaves edit mode through disableEditMode.
        if (!isEdit) {
            all_check.setBackgroundResource(R.drawable.all_check_select);
            isEdit = !isEdit;
            edit_layout.setVisibility(View.VISIBLE);
            titleBar.getLeftButton().setText(R.string.close);
            adapter.setCheck(true);
            adapter.notifyDataSetChanged();

        } else {
            disableEditMode();
        }
    }

    public void disableEditMode() {
        // Called from leftButton, after a successful delete, and by the parent pager when the user
        // switches tabs. It clears isAllCheck and passes false to adapter.setAllChecked through
        // allCheck.
        isEdit = false;
        isAllCheck = false;
        edit_layout.setVisibility(View.GONE);
        titleBar.getLeftButton().setText(R.string.delete);
        adapter.setCheck(false);
        allCheck(false);
    }

    public boolean getEditMode() {

        return isEdit;
    }

    /**
     * Changes only the flag. The edit layout, the title text and the adapter's check mode stay as
     * they are.
     */
    public void setEditMode(boolean value) {
        isEdit = value;
    }


    public View.OnClickListener delClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.all_check:

                    // Each press flips isAllCheck, swaps the button image and hands the new state
                    // to adapter.setAllChecked.
                    isAllCheck = !isAllCheck;
                    all_check.setBackgroundResource((isAllCheck ? R.drawable.all_check_select_on : R.drawable.all_check_select));
                    adapter.setAllChecked(isAllCheck);
                    adapter.notifyDataSetChanged();
                    break;

                case R.id.delete:

                    // The confirm dialog opens only if adapter.getChecked() reports at least one
                    // checked row. Otherwise an alert with an empty click handler is shown.
                    if (adapter.getChecked() > 0)
                        getAlertDialog(getResources().getString(R.string.del_msg), getResources().getString(R.string.favorit_list_delete), true, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                storage_progress_center.setVisibility(View.VISIBLE);
                                if (mDbControl != null) {
                                    // The database stays open across deleteGameListString and
                                    // delGameIdx, because delGameIdx runs its own
                                    // fetchCategoryGame query before close. getDelGameId supplies
                                    // the ids, e.g. "(3,7)".
                                    mDbControl.open();
                                    // Local rows are removed and edit mode is left only when the
                                    // database delete reports success. The progress bar is hidden
                                    // on both outcomes.
                                    if (mDbControl.deleteGameListString(getDelGameId(), 2)) {
                                        delGameIdx();
                                        disableEditMode();
                                    }
                                    storage_progress_center.setVisibility(View.GONE);
                                    mDbControl.close();
                                }

                            }
                        }).show();
                    else
                        getAlertDialog(getResources().getString(R.string.delete_game_empty), getResources().getString(R.string.alert), false, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        }).show();
                    break;
                default:
                    break;
            }
        }
    };

    public void getFavoritList() {
        // Each call rebuilds list from fetchCategoryGame(category, 2), so repeated resumes do not
        // pile up rows.
        list.clear();
        if (mDbControl != null) {
            mDbControl.open();
            list.addAll(mDbControl.fetchCategoryGame(category, 2));

            /**
             * 저장된 위치로 스크롤 이동시켜줌
             *
             */
            listview.setSelection(((Prefs.getInt(Constants.CUR_POS, 0)) - 4) >= 0 ? (Prefs.getInt(Constants.CUR_POS, 0)) - 4 : 0);
            Prefs.putInt(Constants.CUR_POS, 0);

            // A second run of the same query while the database is still open.
            total_cnt = mDbControl.fetchCategoryGame(category, 2)
                    .size();
            mDbControl.close();
            // The no-data text shows only when both list and total_cnt are empty.
            noExistText.setVisibility(list.size() >= 1 || total_cnt >= 1 ? View.GONE : View.VISIBLE);
            adapter.notifyDataSetChanged();
            LogUtils.d("즐겨찾기 리스트 크기 : " + list.size());
        }


    }

    /**
     * 선택되어진 모드 삭제 위해 쿼리문으로 파라미터 전달
     */
    public String getDelGameId() {
        // Joins the ids of the checked rows, in list order, into a parenthesized comma-separated
        // string. Checked ids 3 and 7 give "(3,7)", and a single id 5 gives "(5)". With no checked
        // row the result is only ")". The delete button reaches this only after the adapter
        // reports a checked row.
        StringBuffer game_id = new StringBuffer();
        int cnt = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isCheck()) {
                if (cnt == 0) {
                    game_id.append("(");
                    game_id.append(list.get(i).getGame_id());
                } else {
                    if (cnt == list.size() - 1) {
                        game_id.append(",");
                        game_id.append(list.get(i).getGame_id());
                    } else {
                        game_id.append(",");
                        game_id.append(list.get(i).getGame_id());
                    }
                }

                cnt++;
            }
        }
        game_id.append(")");

        return game_id.toString();
    }

    /**
     * 선택 되어진 모드 삭제
     */

    public void delGameIdx() {

        // Walks backward so removing index i does not shift the rows still to visit. With checked
        // rows at 0 and 2 in a list of 3, index 2 goes first and index 0 still holds the same row.
        for (int i = list.size() - 1; i >= 0; i--) {
            try {
                if (list.get(i).isCheck)
                    list.remove(i);

            } catch (Exception e) {
                LogUtils.d("[FavoritListCategoryFragment] 삭제 오류 : " + e.getMessage());
            }
        }

        // Needs mDbControl open; the delete dialog closes it only after this method returns. The
        // refreshed total_cnt then decides the no-data text.
        total_cnt = mDbControl.fetchCategoryGame(category, 2)
                .size();
        noExistText.setVisibility(list.size() < 1 && total_cnt < 1 ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();


    }

    /**
     * 전체 선택 (check)
     */
    public void allCheck(boolean isTrue) {
        // Passes the state to adapter.setAllChecked. No notifyDataSetChanged is called here.
        adapter.setAllChecked(isTrue);
    }

}

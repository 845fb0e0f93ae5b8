/*
 * Shows the play list games of one category, read from the local database, and lets the user check
 * and delete them. newInstance stores the category in the arguments, init copies it into the
 * category field, and getPlayList fills the list that the adapter draws. The parent pager switches
 * edit mode through leftButton, which shows the bar with the select-all and delete buttons. Delete
 * removes the checked games from the database first, and only then from the list and storage. The
 * isEdit and isAllCheck flags, the title button text and the adapter's check state must change
 * together, which leftButton and disableEditMode do.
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
import com.brarino.se.adapter.PlayListAdapter;
import com.brarino.se.base.BaseFragment;
import com.brarino.se.common.Common;
import com.brarino.se.common.Constants;
import com.brarino.se.common.DbControl;
import com.brarino.se.common.LogUtils;
import com.brarino.se.common.Prefs;
import com.brarino.se.common.Utils;
import com.brarino.se.data.GameInfo;

import java.util.ArrayList;

public class PlayListCategoryFragment extends BaseFragment {

    private ListView listview;
    private ProgressBar storage_progress_center;
    private RelativeLayout edit_layout;
    private Button delete;
    private Button all_check;
    private TextView noExistText;

    private PlayListAdapter adapter;
    /**
     * Category number of this page, passed to every fetchCategoryGame call; init sets it from the
     * arguments.
     */
    private int category;
    private String label;
    private ArrayList<GameInfo> list;
    /**
     * Number of games the database returns for the category, counted apart from the list; the
     * empty notice shows only when both this and the list are empty.
     */
    private int total_cnt;
    private int pageCnt = 1;
    public boolean isScroll = false;
    public boolean has_next_list = true;

    private DbControl mDbControl;

    /**
     * True while the edit bar and item checks are shown; leftButton and disableEditMode keep it in
     * step with the left title button text.
     */
    private boolean isEdit = false;
    private boolean isAllCheck = false;

    /**
     * Puts the category under the key "category", which init reads back. A new fragment normally
     * has no arguments yet, so a fresh Bundle is made when getArguments returns null.
     */
    public static PlayListCategoryFragment newInstance(int category) {
        LogUtils.d("[PlayListCategoryFragment] 호출 [" + category);
        /** 첫 번째 카테고리가 생성되면 Common.cur_cate 값을 0으로 초기화 */
        if (category == 0) {
            Common.cur_cate = 0;
        }
        PlayListCategoryFragment f = new PlayListCategoryFragment();
        Bundle bdl = f.getArguments();
        if (bdl == null) {
            bdl = new Bundle();
        }
        bdl.putInt("category", category);
        f.setArguments(bdl);
        return f;
    }

    public PlayListCategoryFragment() {
    }

    /**
     * Requires the arguments set by newInstance. Without init() the category field keeps its
     * default of 0. onCreate calls it too, for a page that the system makes again.
     */
    public void init() {
        category = getArguments().getInt("category");
    }

    public String setTitle(int type) {
        return getResources().getString(R.string.playList_title);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded on every resume, so changes made elsewhere show up. The left title
        // button reads "delete", or "close" while edit mode is on.
        storage_progress_center.setVisibility(View.GONE);
        initTitleBar(TYPE_TITLE_LEFT_DEFAULT | TYPE_TITLE_RIGHT_SETTING, getResources().getString(R.string.playList_title));
        getTitleBar().setTitleVisibility(View.VISIBLE);
        titleBar.getLeftButton().setText(isEdit ? R.string.close : R.string.delete);
        if (adapter != null) adapter.notifyDataSetChanged();
        getPlayList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        mDbControl = new DbControl(getActivity());
        list = new ArrayList<>();
        adapter = new PlayListAdapter(getActivity(), R.layout.favorit_list, list);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list_2, null);
        storage_progress_center = v.findViewById(R.id.storage_progress_center);
        noExistText = v.findViewById(R.id.textView_noexist);

        noExistText.setText(getResources().getString(R.string.gameList_nodata_alert));
        // Colors the first "No" in the notice; this call sets the same text again as spannable, so
        // it replaces the plain setText just above.
        setTextViewColorPartial(noExistText, getResources().getString(R.string.gameList_nodata_alert), "No", false);

        edit_layout = v.findViewById(R.id.edit_layout);
        all_check = v.findViewById(R.id.all_check);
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
     * Marks the first occurrence of subText in fullText. With isSpan false it sets fullText as
     * spannable text and colors the part; with isSpan true it makes the part bold in the text
     * already shown, which must then be spannable for the cast to work. For fullText "No data" and
     * subText "No", indexOf gives 0 and the span covers 0 to 2.
     */
    public void setTextViewColorPartial(TextView view, String fullText, String subText, boolean isSpan) {
        if (!isSpan) view.setText(fullText, TextView.BufferType.SPANNABLE);
        Spannable str = (Spannable) view.getText();
        int i = fullText.indexOf(subText);
        if (!isSpan)
            str.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.colorPrimary)), i, i + subText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        else {
            str.setSpan(new StyleSpan(Typeface.BOLD), i, i + subText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The parent pager calls this when the title bar's left button is clicked on this page; it
     * turns edit mode on, or turns it off through disableEditMode.
     */
    public void leftButton() {
        if (!isEdit) {
            /** 편집 모드 활성화 */
            all_check.setBackgroundResource(R.drawable.all_check_select);
            this.isEdit = !isEdit;
            edit_layout.setVisibility(View.VISIBLE);
            titleBar.getLeftButton().setText(R.string.close);
            adapter.setCheck(true);
            adapter.notifyDataSetChanged();
        } else {
            /** 편집 모드 비활성화 */
            disableEditMode();
        }
    }

    /**
     * Ends edit mode and clears every check, so the next edit starts blank; the pager also calls
     * it for a page the user leaves.
     */
    public void disableEditMode() {
        this.isEdit = false;
        this.isAllCheck = false;
        edit_layout.setVisibility(View.GONE);
        titleBar.getLeftButton().setText(R.string.delete);
        adapter.setCheck(false);
        allCheck(false);
    }

    public boolean getEditMode() {
        return isEdit;
    }

    public void setEditMode(boolean bool) {
        this.isEdit = bool;
    }

    /**
     * Handles the two buttons of the edit bar.
     */
    public View.OnClickListener delClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.all_check:
                    // Each tap flips select-all and marks or clears every item to match.
                    isAllCheck = !isAllCheck;
                    all_check.setBackgroundResource(isAllCheck ? R.drawable.all_check_select_on : R.drawable.all_check_select);
                    adapter.setAllChecked(isAllCheck);
                    adapter.notifyDataSetChanged();
                    break;
                case R.id.delete:
                    // Asks for confirmation only when at least one item is checked; otherwise an
                    // alert with an empty handler only tells the user that nothing is chosen.
                    if (adapter.getChecked() > 0) {
                        getAlertDialog(getResources().getString(R.string.del_msg), getResources().getString(R.string.play_list_delete), true, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                storage_progress_center.setVisibility(View.VISIBLE);
                                if (mDbControl != null) {
                                    mDbControl.open();
                                    // Deletes all checked ids in one call, using the text from
                                    // getDelGameId; the list, files and edit mode change only when
                                    // it returns true. delGameIdx runs before close because it
                                    // reads the category count from the database again.
                                    if (mDbControl.deleteGameListString(getDelGameId(), 1)) {
                                        // 해당 인덱스 삭제
                                        delGameIdx();
                                        disableEditMode();
                                    }
                                    // The progress bar is hidden and the database closed whether
                                    // or not the delete succeeded.
                                    storage_progress_center.setVisibility(View.GONE);
                                    mDbControl.close();
                                }
                            }
                        }).show();
                    } else {
                        getAlertDialog(getResources().getString(R.string.delete_game_empty), getResources().getString(R.string.alert), false, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
                    }

                    break;
            }
        }
    };

    /**
     * Reloads the whole list from the database into the same list object, so the adapter, which
     * holds that list, shows the new rows after notifyDataSetChanged. Does nothing while the
     * database helper is null.
     */
    public void getPlayList() {
        list.clear();
        if (mDbControl != null) {
            mDbControl.open();
            list.addAll(mDbControl.fetchCategoryGame(category, 1));
            // Scrolls to four rows above the saved position, never below row 0: a saved 10 shows
            // row 6, a saved 2 shows row 0. Storing 0 next means only the first load after a
            // position is saved uses it.
            listview.setSelection(Prefs.getInt(Constants.CUR_POS, 0) - 4 >= 0 ? Prefs.getInt(Constants.CUR_POS, 0) - 4 : 0);
            Prefs.putInt(Constants.CUR_POS, 0);
            total_cnt = mDbControl.fetchCategoryGame(category, 1).size();
            mDbControl.close();
            // The notice shows only when both the list and the second count are empty.
            noExistText.setVisibility(list.size() < 1 && total_cnt < 1 ? View.VISIBLE : View.GONE);
            adapter.notifyDataSetChanged();
            LogUtils.d("플레이 리스트 크기 : " + list.size());
        }
    }

    /**
     * DB 삭제용 ID 값 정보 가져오기
     */
    public String getDelGameId() {

        // Joins the ids of checked items, in list order, into one parenthesised, comma-separated
        // text. With checked ids 12 and 34 it builds "(12", then ",34", then ")", giving
        // "(12,34)". Only checked items advance index, so the first checked item opens the bracket
        // wherever it sits in the list.
        StringBuffer sb = new StringBuffer();

        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isCheck()) {
                if (index == 0) {
                    sb.append("(").append(list.get(i).getGame_id());
                } else if (index == list.size() - 1) {
                    sb.append(",").append(list.get(i).getGame_id());
                } else {
                    sb.append(",").append(list.get(i).getGame_id());
                }
                index++;
            }
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Removes checked items from the list and deletes each one's rom file. It walks from the end
     * so that a removal does not shift the items still to be visited. A failure on one item is
     * logged and the loop goes on with the rest; the item leaves the list before its file is
     * deleted, so a file error still leaves it out of the list.
     */
    public void delGameIdx() {
        for (int i = list.size() - 1; i >= 0; i--) {
            try {
                if (list.get(i).isCheck) {
                    String path = list.get(i).game_rom;
                    list.remove(i);
                    Utils.delRomFile(path);
                }
            } catch (Exception e) {
                LogUtils.d("[PlayListCategoryFragment] 삭제 오류 : " + e.getMessage());
            }
        }
        // The count comes from the database, which the delete handler still holds open at this
        // point.
        total_cnt = mDbControl.fetchCategoryGame(category, 1).size();
        noExistText.setVisibility(list.size() < 1 && total_cnt < 1 ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    public void allCheck(boolean isCheck) {
        adapter.setAllChecked(isCheck);
    }

}

/*
 * Binds a list of GameInfo entries to rows that show name, category, play count and a thumbnail,
 * with a selection mode in which each row carries a checkbox. The check flag turns that mode on;
 * row taps and checkbox changes write the choice into the GameInfo objects, which setAllChecked
 * and getChecked set or count across the whole list. The play button needs a network and shows an
 * interstitial, then a confirmation dialog. Confirming saves the tab, position and category in
 * Prefs, then either starts the emulator activity with the ROM name or runs DownloadRomFile, which
 * writes the ROM under the app's external "roms" directory and starts the emulator once the copy
 * succeeds.
 */
package com.brarino.se.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.brarino.se.MAME4droid;
import com.brarino.se.R;
import com.brarino.se.common.Common;
import com.brarino.se.common.Constants;
import com.brarino.se.common.LogUtils;
import com.brarino.se.common.Prefs;
import com.brarino.se.common.Utils;
import com.brarino.se.data.GameInfo;
import com.brarino.se.listener.OnCategoryDataClickBtnListener;
import com.brarino.se.task.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

public class FavoritListAdapter extends ArrayAdapter<GameInfo> {
    public Context mContext;
    public ArrayList<GameInfo> list;
    public int resourceId;
    public OnCategoryDataClickBtnListener onCategoryDataClickListener;
    public String nbsp;

    public static final int RSTART_IMG_ID[] = {R.drawable.r_star01, R.drawable.r_star02, R.drawable.r_star03,
            R.drawable.r_star04, R.drawable.r_star05, R.drawable.r_star06, R.drawable.r_star07,
            R.drawable.r_star08, R.drawable.r_star09, R.drawable.r_star10};

    /**
     * The same list instance goes to the ArrayAdapter superclass and to the list field, so
     * getCount, getItem and the click handlers all read and change one shared list.
     */
    public FavoritListAdapter(Context mContext, int resourceId, ArrayList<GameInfo> list) {
        super(mContext, resourceId, list);
        this.mContext = mContext;
        this.list = list;
        this.resourceId = resourceId;
        nbsp = mContext.getResources().getString(R.string.nbsp);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public GameInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position itself, so an item's id changes whenever items before it are
        // removed or reordered.
        return position;
    }

    public void setCategoryDataClickListener(OnCategoryDataClickBtnListener onCategoryDataClickListener) {
        this.onCategoryDataClickListener = onCategoryDataClickListener;
    }

    public int menuId;

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    /**
     * When true, getView shows each row's checkbox and row taps toggle the item's flag; rows
     * already on screen keep their old visibility until they are bound again.
     */
    public boolean check;

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isAllCheck;

    /**
     * Only the data flags change here; visible checkboxes show the new state once getView binds
     * their rows again.
     */
    public void setAllChecked(boolean checked) {
        int sz = list.size();
        for (int i = 0; i < sz; i++) {
            GameInfo dto = list.get(i);
            dto.setCheck(checked);
        }
    }

    /**
     * Counts items whose isCheck flag is set, e.g. a list of 5 with 2 checked gives 2; an empty
     * list gives 0.
     */
    public int getChecked() {
        int rts = 0;
        int sz = list.size();
        for (int i = 0; i < sz; i++) {
            GameInfo dto = list.get(i);
            if (dto.isCheck)
                rts++;
        }
        return rts;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A null convertView means a fresh row, so the layout is inflated and its views cached in
        // a ViewHolder stored as the row's tag; recycled rows reuse that holder, which is why
        // every per-item value below is set again on each bind.
        if (convertView == null) {
            convertView = View.inflate(mContext, resourceId, null);
            holder = new ViewHolder();

            holder.list_row = convertView.findViewById(R.id.list_row_id);
            holder.title = convertView.findViewById(R.id.game_title);
            holder.item_text1 = convertView.findViewById(R.id.game_cate);
            holder.item_text2 = convertView.findViewById(R.id.game_count);
            holder.item_img = convertView.findViewById(R.id.game_img);
            holder.percentProgress = convertView.findViewById(R.id.rom_down_progress);
            holder.btn = convertView.findViewById(R.id.game_play);
            holder.delcheck = convertView.findViewById(R.id.del_check);

            holder.r_start = convertView.findViewById(R.id.r_start);

            // TextView scrolls marquee text only while selected, so this keeps category and count
            // scrolling when the layout enables it.
            holder.item_text1.setSelected(true);
            holder.item_text2.setSelected(true);

            holder.btn.setText(mContext.getResources().getString(R.string.playGame));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (getItem(position) != null) {
            GameInfo data = getItem(position);

            // A recycled row may carry the previous item's button state, so it is reset before
            // binding.
            holder.btn.setEnabled(true);

            holder.title.setText(data.getGame_name());
            holder.btn.setText(mContext.getResources().getString(R.string.playGame));
            holder.btn.setTag(true);
            holder.r_start.setVisibility(View.GONE);

            holder.item_text1.setText(data.getGame_cate());
            holder.item_text2.setText("count : " + Utils.formatGameCount(data.getGame_cnt()));
            // Handlers read the position from these tags at event time, so the single shared
            // checkListener and a reused row always act on the item last bound to the row.
            holder.delcheck.setTag(position);
            holder.list_row.setTag(position);

            holder.delcheck.setVisibility((check) ? View.VISIBLE : View.GONE);
            // The tag was already updated above, so if the shared listener from an earlier bind is
            // still attached it fires for this same item and only writes back the value it already
            // holds.
            holder.delcheck.setChecked(data.isCheck());

            holder.delcheck.setOnCheckedChangeListener(checkListener);

            // holder is reassigned above and so is not effectively final; this copy lets the
            // lambdas and the download task use the row's views.
            ViewHolder rowHolder = holder;
            holder.list_row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Outside selection mode a row tap does nothing.
                    if (check) {
                        int position = (Integer) v.getTag();
                        GameInfo dto = list.get(position);
                        LogUtils.d("position : " + position + ",isChecked : "
                                + !dto.isCheck() + ", game_name : " + dto.game_name);
                        // Setting the checkbox below also fires checkListener, which stores the
                        // same value again; list.set puts the same object back at its position.
                        dto.setCheck(!dto.isCheck());
                        rowHolder.delcheck.setChecked(dto.isCheck());
                        list.set(position, dto);
                    }
                }
            });
            holder.btn.setOnClickListener(v -> {
                // Without a network only an error dialog with a close button is shown, and nothing
                // is launched or downloaded.
                if (!Utils.isNetworkConnected(getContext())) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getContext(),
                            R.style.Theme_AppCompat_Light_Dialog_Alert);
                    dialog.setMessage(R.string.internet_cunnect_error);
                    dialog.setCancelable(false);
                    dialog.setPositiveButton(R.string.close, (dialog1, which) -> {
                    });
                    dialog.show();
                } else {
                    LogUtils.d("[FavoritListAdapter] " + "게임실행 클릭 :" + data.getGame_cate() + "  - " + data.getGame_name());
                    // The interstitial is requested before the confirmation dialog, whether or not
                    // the user then confirms.
                    Utils.showInterstitial();

                    AlertDialog.Builder dialog = new AlertDialog.Builder(getContext(),
                            R.style.Theme_AppCompat_Light_Dialog_Alert);
                    dialog.setTitle(data.game_name);
                    dialog.setMessage(R.string.game_play_alert);
                    dialog.setCancelable(true);
                    dialog.setPositiveButton(R.string.game_play, (dialog1, which) -> {
                        // Built from the same external "roms" directory that DownloadRomFile
                        // writes into, so a finished download is found here next time.
                        String zipName = getContext().getExternalFilesDir("roms") + "/" + data.getGame_rom();

                        File file = new File(zipName);

                        LogUtils.d("[FavoritListAdapter] 롬경로  :  " + zipName);

                        // Tab name, row position and current category are saved before launching,
                        // whichever branch runs below.
                        Prefs.putString(Constants.CUR_TAB, "favoritList");
                        Prefs.putInt(Constants.CUR_POS, position);
                        Prefs.putInt(Constants.CUR_CATE, Common.cur_cate);
                        LogUtils.d("[FavoritList] 카테고리 위치  :  " + Prefs.getInt(Constants.CUR_CATE));

                        // File.length() is 0 for a missing file, so with game_length 2000000 a
                        // missing file or a partial file of 1500000 bytes leads to a fresh
                        // download; a game_length of 0 leads to a download on every play.
                        if (file.length() >= data.getGame_length() && data.getGame_length() != 0) {
                            // 롬파일이 있음, 게임확인
                            LogUtils.d("[FavoritListAdapter] " + "롬파일 있음 겜실행" + data.getGame_name());
                            Intent emuIntent = new Intent(getContext(), MAME4droid.class);
                            emuIntent.putExtra("zipName", data.game_rom);
                            getContext().startActivity(emuIntent);
                        } else {
                            // 롬파일이 없음 - 다운 시작
                            LogUtils.d("[FavoritListAdapter] " + data.getGame_rom() + " 없음 다운로드 시작");
                            String url = Utils.getDownLoadUrl() + data.getGame_rom();
                            LogUtils.d("[GameListAdapter] DownLoadURL : " + url);
                            // The row's holder is passed so the task can drive this row's progress
                            // bar.
                            new DownloadRomFile(rowHolder, data).execute(url);
                        }
                        // Runs on every confirm, so the play is recorded even when a download has
                        // only just been started.
                        Utils.playGameInsertDB(data);
                    }).setNegativeButton(R.string.cancel, (dialog12, which) -> {
                    });
                    dialog.show();
                }
            });
            // Clears the previous item's picture in a recycled row while Glide loads the new one.
            holder.item_img.setImageBitmap(null);
            String gameRom = data.getGame_rom();

            // The ROM name without its extension is used as a drawable name, e.g. "game.zip" gives
            // "game"; the name is expected to contain a dot, since lastIndexOf returns -1
            // otherwise.
            String fileName = gameRom.substring(0, gameRom.lastIndexOf("."));
            int imgResId = getContext().getResources().getIdentifier(fileName, "drawable",
                    getContext().getPackageName());

            // getIdentifier returns 0 when no drawable has that name, so only a real match is
            // loaded from resources.
            if (imgResId > 0) {
                Glide.with(getContext()).load(imgResId).into(holder.item_img);
            } else {
                // Without a bundled drawable, the image path from GameInfo is appended to a fixed
                // remote host and loaded by Glide.
                String gameImg = data.getGame_img();
                Glide.with(getContext()).load("http://cdn.example" + gameImg)
                        .into(holder.item_img);
            }
        }
        return convertView;
    }

    /**
     * One listener serves every row; it finds its item through the position tag, so it stays
     * correct after rows are recycled.
     */
    public CompoundButton.OnCheckedChangeListener checkListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int position = (Integer) buttonView.getTag();
                    GameInfo data = getItem(position);
                    data.setCheck(isChecked);
                }
            };

    /**
     * Holds the looked-up views of one inflated row so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        public RelativeLayout list_row;
        public ImageView item_img;
        public TextView title;
        public TextView item_text1;
        public TextView item_text2;
        public Button btn;
        public CheckBox delcheck;
        public ImageView r_start;
        public ProgressBar percentProgress;
    }

    /**
     * Fetches one ROM for one row: doInBackground returns the ROM name on success or null on any
     * failure, and onPostExecute turns that into an emulator launch or a toast.
     */
    private class DownloadRomFile extends AsyncTask<String, Integer, String> {
        public ViewHolder viewHolder;
        public GameInfo gameInfo;

        public DownloadRomFile(ViewHolder viewHolder, GameInfo gameInfo) {
            this.viewHolder = viewHolder;
            this.gameInfo = gameInfo;
        }

        @Override
        protected void onPreExecute() {
            // Shows this row's progress bar with the custom drawable before the download begins.
            if (viewHolder != null) {
                viewHolder.percentProgress.setVisibility(View.VISIBLE);

                viewHolder.percentProgress.setProgressDrawable(
                        mContext.getResources().getDrawable(R.drawable.custom_progressbar));
                viewHolder.percentProgress.postInvalidate();
            }
        }

        @Override
        protected String doInBackground(String... aurl) {
            int count;

            try {
                URL url = new URL(aurl[0]);
                // The expected size from GameInfo serves as the 100 percent mark; with 0 no
                // progress is published.
                long lengthOfFile = gameInfo.game_length;

                File romDir = getContext().getExternalFilesDir("roms");
                File outFile = new File(romDir, gameInfo.getGame_rom());
                // Canonical paths reject a ROM name that resolves outside the roms directory, e.g.
                // "../x.zip", and the null result leads to the toast.
                if (!outFile.getCanonicalPath().startsWith(romDir.getCanonicalPath() + File.separator)) {
                    LogUtils.e("[DownloadRomFile] invalid rom path : " + gameInfo.getGame_rom());
                    return null;
                }

                // Both streams are closed however the copy ends.
                try (InputStream input = new BufferedInputStream(url.openStream());
                     OutputStream output = new FileOutputStream(outFile)) {

                    byte data[] = new byte[1024];
                    long total = 0;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        if (lengthOfFile != 0)
                            publishProgress((int) (total * 100 / lengthOfFile));
                        output.write(data, 0, count);
                    }

                    output.flush();
                }
                // The name is returned only after the loop ends and both streams have closed
                // without error.
                return gameInfo.getGame_rom();

            } catch (Exception e) {
                // Any failure, including a bad URL or I/O error, is logged and gives null; a
                // partial file may stay on disk, and the length check at play time sees it as
                // short and downloads again.
                LogUtils.e(e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String item) {
            LogUtils.d("[DownloadRomFile] " + "onPostExecute 롬파일 : " + item);
            // TextUtils.isEmpty counts null as empty, so both failure and an empty name show the
            // toast.
            if (!TextUtils.isEmpty(item)) {
                Intent emuIntent = new Intent(getContext(), MAME4droid.class);
                emuIntent.putExtra("zipName", item);
                getContext().startActivity(emuIntent);
            } else {
                Toast.makeText(getContext(),
                        getContext().getResources().getString(R.string.gameList_nodata_alert),
                        Toast.LENGTH_SHORT).show();
            }
            // The bar is hidden after either outcome.
            viewHolder.percentProgress.setVisibility(View.GONE);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Each update reapplies the custom drawable before setting the percentage.
            if (viewHolder != null) {
                viewHolder.percentProgress.setProgressDrawable(
                        mContext.getResources().getDrawable(R.drawable.custom_progressbar));
                viewHolder.percentProgress.setProgress(progress[0]);
            }
        }
    }
}

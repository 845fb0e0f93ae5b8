/*
 * Binds a list of GameInfo entries to rows that show name, category, play count and a thumbnail,
 * each with a play button and an add-to-favourites button. The play button needs a network and
 * shows an interstitial, then a confirmation dialog; confirming saves the tab, position and
 * category in Prefs, then either starts the emulator activity with the ROM name or runs
 * DownloadRomFile. That task copies the ROM into the app's external "roms" directory with progress
 * on the row and launches the emulator on success. Thumbnails come from bundled drawables named
 * after the ROM, with two fixed names mapped by hand and the splash drawable as fallback.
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
import com.brarino.se.common.DbControl;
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

public class GameListAdapter extends ArrayAdapter<GameInfo> {
    public Context mContext;
    public ArrayList<GameInfo> list;
    public int resourceId;
    public OnCategoryDataClickBtnListener onCategoryDataClickListener;
    public DbControl mDbControl;
    public String nbsp;

    public static final int RSTART_IMG_ID[] = {R.drawable.r_star01, R.drawable.r_star02, R.drawable.r_star03,
            R.drawable.r_star04, R.drawable.r_star05, R.drawable.r_star06, R.drawable.r_star07,
            R.drawable.r_star08, R.drawable.r_star09, R.drawable.r_star10};


    /**
     * The list instance is shared with the ArrayAdapter superclass, so getCount and getItem read
     * the same list the superclass holds.
     */
    public GameListAdapter(Context mContext, int resourceId, ArrayList<GameInfo> list) {
        super(mContext, resourceId, list);
        this.mContext = mContext;
        this.list = list;
        this.resourceId = resourceId;
        nbsp = mContext.getResources().getString(R.string.nbsp);
        mDbControl = new DbControl(mContext);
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
        // The id is the row position, so it shifts when items before it are removed or reordered.
        return position;
    }

    public void setCategoryDataClickListener(OnCategoryDataClickBtnListener onCategoryDataClickListener) {
        this.onCategoryDataClickListener = onCategoryDataClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A fresh row inflates the layout and caches its views in a ViewHolder tag; recycled rows
        // reuse it, so every per-item value below is set again on each bind.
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
            holder.btn_favorit = convertView.findViewById(R.id.add_favorit);

            holder.r_start = convertView.findViewById(R.id.r_start);

            // TextView scrolls marquee text only while selected, so this keeps category and count
            // scrolling when the layout enables it.
            holder.item_text1.setSelected(true);
            holder.item_text2.setSelected(true);

            holder.btn.setText(mContext.getResources().getString(R.string.playGame));
            holder.btn_favorit.setText(mContext.getResources().getString(R.string.addFovorit));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Hidden on every bind so a recycled row does not show a progress bar left over from
        // another item.
        holder.percentProgress.setVisibility(View.GONE);

        if (getItem(position) != null) {
            GameInfo data = getItem(position);

            // Button state from the previous item is reset before binding this one.
            holder.btn.setEnabled(true);
            holder.btn_favorit.setEnabled(true);

            holder.title.setText(data.getGame_name());
            holder.btn.setText(mContext.getResources().getString(R.string.playGame));
            holder.btn.setTag(true);
            holder.btn_favorit.setText(mContext.getResources().getString(R.string.addFovorit));
            holder.btn_favorit.setTag(true);
            holder.r_start.setVisibility(View.GONE);

            holder.item_text1.setText(data.getGame_cate());
            holder.item_text2.setText("count : " + Utils.formatGameCount(data.getGame_cnt()));
            holder.list_row.setTag(position);

            // holder is reassigned above and so is not effectively final; this copy lets the
            // lambdas and the download task reach the row's views.
            ViewHolder rowHolder = holder;
            holder.btn.setOnClickListener(v -> {

                LogUtils.d("[GameListAdapter] " + "게임실행 클릭 :" + data.getGame_cate() + "  - " + data.getGame_name());

                // Without a network only an error dialog with a close button appears, and nothing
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
                        // writes into.
                        String zipName = getContext().getExternalFilesDir("roms") + "/" + data.getGame_rom();

                        File file = new File(zipName);

                        LogUtils.d("[GameListAdapter] 롬경로  :  " + zipName);

                        // Tab name, row position and current category are saved before launching,
                        // whichever branch runs below.
                        Prefs.putString(Constants.CUR_TAB, "gameList");
                        Prefs.putInt(Constants.CUR_POS, position);
                        Prefs.putInt(Constants.CUR_CATE, Common.cur_cate);
                        LogUtils.d("[GameListAdapter] Prefs - common  :  " + Prefs.getInt(Constants.CUR_CATE) + "  -  " + Common.cur_cate);

                        // A missing file has length 0, so with game_length 2000000 a missing or
                        // partial file leads to a download; a game_length of 0 leads to a download
                        // on every play.
                        if (file.length() >= data.getGame_length() && data.getGame_length() != 0) {
                            // 롬파일이 있음, 게임확인
                            LogUtils.e("[GameListAdapter] " + "롬파일 있음 겜실행" + data.getGame_name());

                            Intent emuIntent = new Intent(getContext(), MAME4droid.class);
                            emuIntent.putExtra("zipName", data.game_rom);
                            getContext().startActivity(emuIntent);
                        } else {
                            // 롬파일이 없음 - 다운 시작
                            LogUtils.e("[GameListAdapter] " + data.getGame_rom() + " 없음 다운로드 시작");

                            String url = Utils.getDownLoadUrl() + data.getGame_rom();
                            LogUtils.d("[GameListAdapter] DownLoadURL : " + url);
                            new DownloadRomFile(rowHolder, data).execute(url);

                        }
                        // Runs on every confirm, so the play is recorded even when a download has
                        // only just started.
                        Utils.playGameInsertDB(data);
                    }).setNegativeButton(R.string.cancel, (dialog12, which) -> {
                    });
                    dialog.show();
                }
            });
            // The button stays enabled after a tap, so each tap makes another favoritGameInsertDB
            // call for the same game.
            holder.btn_favorit.setOnClickListener(v -> {
                LogUtils.d("[GameListAdapter] " + "즐겨찾기 클릭 :" + data.getGame_cate() + "  - " + data.getGame_name());

                Utils.favoritGameInsertDB(data);
            });
            // Clears the previous item's picture in a recycled row while Glide loads the new one.
            holder.item_img.setImageBitmap(null);
            String gameRom = data.getGame_rom();
            // The ROM name without extension serves as the drawable name, e.g. "game.zip" gives
            // "game"; the name is expected to contain a dot, since lastIndexOf returns -1
            // otherwise.
            String fileName = gameRom.substring(0, gameRom.lastIndexOf("."));
            int imgResId = getContext().getResources().getIdentifier(fileName, "drawable",
                    getContext().getPackageName());

            // Resource names cannot start with a digit, so these images are stored with an "a" prefix
            if (fileName.equals("1943")) {
                LogUtils.d("[GameListAdapter] 1943 :http://cdn.example/app/img/a1943.jpg");
                Glide.with(getContext()).load(R.drawable.a1943).into(holder.item_img);
            } else if (fileName.equals("2020bb")) {
                LogUtils.d("[GameListAdapter] 2020bb :http://cdn.example/app/img/a2020bb.jpg");
                Glide.with(getContext()).load(R.drawable.a2020bb).into(holder.item_img);
            } else {
                // getIdentifier returns 0 when no drawable matches, e.g. "xyz.zip" with no
                // drawable named xyz loads the splash drawable and logs the name.
                if (imgResId > 0) {
                    Glide.with(getContext()).load(imgResId).into(holder.item_img);
                } else {
                    Glide.with(getContext()).load(R.drawable.splash).into(holder.item_img);
                    LogUtils.e("[GameListAdapter] filename :" + fileName);
                }
            }
        }
        return convertView;
    }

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
        public ImageView r_start;
        public Button btn_favorit;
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
                // The expected size from GameInfo is the 100 percent mark; with 0 no progress is
                // published.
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
                // Any failure is logged and gives null; a partial file may stay on disk, and the
                // next play attempt sees it as short and downloads again.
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
                Toast.makeText(getContext(), getContext().getResources()
                        .getString(R.string.gameList_nodata_alert), Toast.LENGTH_SHORT).show();
            }
            // The bar is hidden after either outcome.
            viewHolder.percentProgress.setVisibility(View.GONE);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            if (viewHolder != null) {
                // Each update reapplies the custom drawable before setting the percentage.
                viewHolder.percentProgress.setProgressDrawable(
                        mContext.getResources().getDrawable(R.drawable.custom_progressbar));
                viewHolder.percentProgress.setProgress(progress[0]);
            }
        }
    }
}

/*
 * Binds a list of GameInfo entries to recycled row views and launches a chosen game in the
 * MAME4droid activity, downloading its ROM first if needed. getView fills each row with the name,
 * category, formatted play count and an image, and wires the checkbox, row and play-button
 * listeners. In check mode, set through setCheck, the checkbox and row taps flip each entry's
 * check flag, and setAllChecked and getChecked work on those same flags. The play button checks
 * the network, shows an interstitial and asks for confirmation. On confirm, a ROM file that is
 * missing or short is fetched by DownloadRomFile, which starts the game when the copy succeeds;
 * otherwise the game starts at once.
 */
package com.brarino.se.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * The same list object backs both this adapter and the ArrayAdapter superclass, and getCount and
 * getItem read the field directly.
 */
public class PlayListAdapter extends ArrayAdapter<GameInfo> {

    public String nbsp;
    public int resourceId;
    public ArrayList<GameInfo> list;
    public Context mContext;
    /**
     * When true, each row shows its checkbox and a row tap toggles selection; a change takes
     * effect as each row is bound again by getView.
     */
    public boolean check;
    public OnCategoryDataClickBtnListener onCategoryDataClickListener;

    public boolean isAllCheck;

    public int menuId;
    public static final int[] RSTART_IMG_ID = {
            R.drawable.r_star01,
            R.drawable.r_star02,
            R.drawable.r_star03,
            R.drawable.r_star04,
            R.drawable.r_star05,
            R.drawable.r_star06,
            R.drawable.r_star07,
            R.drawable.r_star08,
            R.drawable.r_star09,
            R.drawable.r_star10
    };

    /**
     * Holds a row's child views, found once when the row is inflated and then kept as the row
     * view's tag for reuse.
     */
    public static class ViewHolder {
        public TextView title;
        public TextView item_text1;
        public TextView item_text2;
        public Button btn;
        public ImageView item_img;
        public RelativeLayout list_row;
        public ProgressBar percentProgress;
        public CheckBox delcheck;
        public ImageView r_start;
    }

    /**
     * All rows share one listener; it finds the entry through the integer position tag that
     * getView sets on the checkbox before attaching this listener.
     */
    public CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int position = (int) buttonView.getTag();
            getItem(position).setCheck(isChecked);
        }
    };

    /**
     * Reads the nbsp string once from resources; the list is kept by reference, so later changes
     * to it appear in the adapter.
     */
    public PlayListAdapter(Context context, int resourceId, ArrayList<GameInfo> list) {
        super(context, resourceId, list);
        this.mContext = context;
        this.list = list;
        this.resourceId = resourceId;
        nbsp = context.getResources().getString(R.string.nbsp);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Returns the file for romName inside the app's external "roms" folder, or null when the name
     * is null, the path check fails or the canonical paths cannot be read.
     */
    private File getRomFile(String romName) {
        if (romName == null) {
            return null;
        }
        try {
            File baseDir = new File(getContext().getExternalFilesDir("roms") + "");
            File romFile = new File(baseDir, romName);
            // Canonical paths resolve ".." and links, so a name such as "../x.zip" lands outside
            // the folder and is rejected. The added separator also rejects the folder itself and
            // sibling folders whose names merely start with "roms".
            if (romFile.getCanonicalPath().startsWith(baseDir.getCanonicalPath() + File.separator)) {
                return romFile;
            }
        } catch (IOException e) {
            LogUtils.e(e.getMessage());
        }
        return null;
    }

    @Override
    public GameInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Declared final so the click lambdas below can capture this row's holder.
        final ViewHolder holder;
        // 일반적인 ListView 최적화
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

            // Selected text views can scroll as a marquee when the layout uses that ellipsize
            // mode.
            holder.item_text1.setSelected(true);
            holder.item_text2.setSelected(true);

            holder.btn.setText(mContext.getResources().getString(R.string.playGame));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (getItem(position) != null) {

            final GameInfo item = getItem(position);

            // A recycled row may carry another entry's state, so the enabled state and button text
            // are reset on every bind.
            holder.btn.setEnabled(true);

            holder.title.setText(item.getGame_name());
            holder.btn.setText(mContext.getResources().getString(R.string.playGame));

            holder.btn.setTag(true);

            holder.r_start.setVisibility(View.GONE);

            holder.item_text1.setText(item.getGame_cate());
            holder.item_text2.setText("count : " + Utils.formatGameCount(item.getGame_cnt()));

            // These position tags are read back by checkListener and the row click listener to
            // find the bound entry.
            holder.delcheck.setTag(position);

            holder.list_row.setTag(position);
            holder.delcheck.setVisibility(this.check ? View.VISIBLE : View.GONE);

            // On a recycled row the old listener is still attached here, but the tag already holds
            // the new position, so it only writes the new entry's own value back to it.
            holder.delcheck.setChecked(item.isCheck());
            holder.delcheck.setOnCheckedChangeListener(checkListener);

            // Outside check mode a row tap does nothing here. Inside it, the tap flips the flag
            // and mirrors it on the checkbox, which fires checkListener with the same value.
            holder.list_row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (PlayListAdapter.this.check) {
                        int position = (int) view.getTag();
                        GameInfo item = list.get(position);
                        LogUtils.d("position : " + position + ",isChecked : " + !item.isCheck() + ", game_name : " + item.game_name);
                        item.setCheck(!item.isCheck());
                        holder.delcheck.setChecked(item.isCheck());
                        list.set(position, item);
                    }
                }
            });

            holder.btn.setOnClickListener(view -> {
                // With no network the button shows a dialog that only closes and starts nothing.
                if(!Utils.isNetworkConnected(getContext())){
                    AlertDialog.Builder builder_error = new AlertDialog.Builder(getContext(), R.style.Theme_AppCompat_Light_Dialog_Alert);
                    builder_error.setMessage(R.string.internet_cunnect_error);
                    builder_error.setCancelable(false);
                    builder_error.setPositiveButton(R.string.close,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // 닫기로 dismiss
                                }
                            });
                    builder_error.show();

                    return;
                }

                LogUtils.d("[PlayListAdapter] 게임실행 클릭 :" + item.getGame_cate() + "  - " + item.getGame_name());

                // The interstitial is requested before the confirmation dialog, whatever the user
                // then chooses.
                Utils.showInterstitial();

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.Theme_AppCompat_Light_Dialog_Alert);
                builder.setTitle(item.game_name);
                builder.setMessage(R.string.game_play_alert);
                builder.setCancelable(true);
                builder.setPositiveButton(R.string.game_play,
                        (dialog, id) -> {

                            // [Start] ROM File 없으면 다운로드 후 게임 실행
                            File romFile = getRomFile(item.getGame_rom());
                            // Null means the ROM name is missing or resolves outside the roms
                            // folder, so nothing is launched.
                            if (romFile == null) {
                                Toast.makeText(getContext(), getContext().getResources().getString(R.string.gameList_nodata_alert), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            String rom_path = romFile.getPath();

                            LogUtils.d("[PlayListAdapter] 롬경로  :  " + rom_path);

                            // Saves the tab, list position and category the launch came from
                            // before the game starts.
                            Prefs.putString(Constants.CUR_TAB, "playList");
                            Prefs.putInt(Constants.CUR_POS, position);                 // ListView Position 값
                            Prefs.putInt(Constants.CUR_CATE, Common.cur_cate);

                            LogUtils.d("[PlayList] 카테고리 위치  :  " + Prefs.getInt(Constants.CUR_CATE));

                            // A missing file has length 0, so with an expected length of 1024000
                            // it is downloaded. An expected length of 0 means the size is unknown,
                            // so the file is downloaded again on every launch.
                            if (romFile.length() < item.getGame_length() || item.getGame_length() == 0) {
                                LogUtils.e("[PlayListAdapter] " + item.getGame_rom() + " 없음 다운로드 시작");
                                String url = Utils.getDownLoadUrl() + item.getGame_rom();
                                LogUtils.d("[GameListAdapter] DownLoadURL : " + url);

                                // The task gets this row's holder so it can drive the row's
                                // progress bar.
                                DownloadRomFile downloadRomFile = new DownloadRomFile(holder, item);
                                downloadRomFile.execute(url);
                            } else {
                                LogUtils.e("[PlayListAdapter] 롬파일 있음 겜실행" + item.getGame_name());

                                Intent intent = new Intent(getContext(), MAME4droid.class);
                                intent.putExtra("zipName", item.game_rom);
                                getContext().startActivity(intent);
                            }

                            // The play is recorded right away on both paths, before any download
                            // finishes.
                            Utils.playGameInsertDB(item);
                        }).setNegativeButton(R.string.cancel,
                        (dialog, id) -> {
                        });
                builder.show();
            });

            // 게임 이미지 Load
            holder.item_img.setImageBitmap(null);
            String rom_name = item.getGame_rom();
            // Drops the extension to get a resource name, for example "abc.zip" gives "abc".
            rom_name = rom_name.substring(0, rom_name.lastIndexOf("."));

            // getIdentifier returns 0 when no drawable has that name, which selects the remote
            // image below.
            int imgResId = getContext().getResources().getIdentifier(rom_name, "drawable", getContext().getPackageName());
            if (imgResId > 0) {
                Glide.with(getContext()).load(imgResId).into(holder.item_img);

            } else {
                // With no bundled drawable, the image loads from a remote address built from the
                // entry's image path.
                Glide.with(getContext()).load("http://www.arcade-games" + item.getGame_img()).into(holder.item_img);
            }
        }

        return convertView;
    }

    public void setCategoryDataClickListener(OnCategoryDataClickBtnListener onCategoryDataClickListener) {
        this.onCategoryDataClickListener = onCategoryDataClickListener;
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    /**
     * Changes only the entries' flags; rows show the change when they are bound again.
     */
    public void setAllChecked(boolean checked) {
        int SIZE = list.size();
        for (int i = 0; i < SIZE; i++) {
            list.get(i).setCheck(checked);
        }
    }

    /**
     * Counts entries whose isCheck field is set; an empty list gives 0.
     */
    public int getChecked() {
        int total = 0;
        int SIZE = list.size();
        for (int i = 0; i < SIZE; i++) {
            if (list.get(i).isCheck) {
                total++;
            }
        }
        return total;
    }

    /**
     * 롬 파일 DownLoad 받고 게임 실행 시킨다.
     */
    private class DownloadRomFile extends AsyncTask<String, Integer, String> {

        /**
         * The holder of the row that started the download; its progress bar shows the progress.
         */
        public ViewHolder viewHolder;
        public GameInfo gameInfo;

        public DownloadRomFile(ViewHolder viewHolder, GameInfo gameInfo) {
            this.viewHolder = viewHolder;
            this.gameInfo = gameInfo;
        }

        /**
         * Runs before the download and shows the row's progress bar with the custom drawable.
         */
        @Override
        protected void onPreExecute() {
            if (viewHolder != null) {
                viewHolder.percentProgress.setVisibility(View.VISIBLE);
                viewHolder.percentProgress.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.custom_progressbar));
                viewHolder.percentProgress.postInvalidate();
            }
        }

        @Override
        protected String doInBackground(String... f_url) {
            long total = 0;

            try {
                File romFile = getRomFile(gameInfo.getGame_rom());
                if (romFile == null) {
                    return null;
                }

                URL url = new URL(f_url[0]);
                // The expected size from the entry is the divisor for percentages; the copy itself
                // reads until end of stream regardless of this value.
                long fileLength = gameInfo.game_length;

                // Writing starts from the beginning, so a shorter earlier file is overwritten, not
                // appended to. Both streams are closed however the copy ends.
                try (InputStream input = new BufferedInputStream(url.openStream());
                     OutputStream output = new FileOutputStream(romFile)) {

                    byte data[] = new byte[1024];
                    int count;
                    while ((count = input.read(data)) != -1) {

                        total += count;

                        // Progress is skipped when the length is unknown, so it never divides by
                        // zero. total is a long, so total * 100 holds for large files. For
                        // example, 512000 of 1024000 bytes gives 50.
                        if (fileLength != 0) {
                            publishProgress((int) (total * 100 / fileLength));
                        }

                        // writing data to file
                        output.write(data, 0, count);
                    }

                    output.flush();
                }

                // A non-null name tells onPostExecute that the copy finished.
                return gameInfo.getGame_rom();

            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
            return null;
        }

        /**
         * Starts the emulator with the downloaded zip name when the name is non-empty; otherwise
         * shows the same no-data toast as the play dialog.
         */
        @Override
        protected void onPostExecute(String romName) {

            LogUtils.d("[DownloadRomFile] onPostExecute 롬파일 : " + romName);
            if (!TextUtils.isEmpty(romName)) {

                Intent intent = new Intent(getContext(), MAME4droid.class);
                intent.putExtra("zipName", romName);
                getContext().startActivity(intent);

            } else {
                Toast.makeText(getContext(), getContext().getResources().getString(R.string.gameList_nodata_alert), Toast.LENGTH_SHORT).show();
            }

            // The progress bar is hidden whether or not the download succeeded.
            viewHolder.percentProgress.setVisibility(View.GONE);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            if (viewHolder != null) {
                viewHolder.percentProgress.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.custom_progressbar));
                viewHolder.percentProgress.setProgress(progress[0]);
            }
        }
    }
}

/*
 * Keeps played games, favorites and a full downloaded game list in three SQLite tables that share
 * one column layout. Methods taking a type use the played table when it is 1 and the favorites
 * table otherwise. Build a DbControl with a Context, call open() before any other method, since
 * each one uses the handle open sets, and call close() when finished. insertGameListDb fills the
 * full list in bulk, fetchCategoryGameList reads it page by page, and updateRomfileLength copies
 * its rom lengths into the other two tables.
 */
package com.brarino.se.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.brarino.se.R;
import com.brarino.se.data.GameInfo;
import com.brarino.se.data.GameObj;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class DbControl {
    /**
     * These column names are shared by all three tables. The fetch methods project them in one
     * fixed order and read the cursor by index 0 to 6, so a new column must be added to the
     * projection and to the index reads together.
     */
    public static final String ROM_NAME_COLUMN = "game_rom";
    public static final String GAME_ID_COLUMN = "game_id";
    public static final String GAME_NAME_COLUMN = "game_name";
    public static final String CATEGORY_COLUMN = "game_cate";
    public static final String GAME_IMG_COLUMN = "game_img";
    public static final String COUNT_COLUMN = "game_cnt";
    public static final String LENGTH_COLUMN = "game_length";

    public static final String DATABASE_TABLE = "oldgamenara_table";
    public static final String DATABASE_TABLE_FAVORIT = "oldgamenara_favorit_table";
    public static final String DATABASE_TABLE_GAMELIST = "oldgamenara_gamelist_table";
    private static final String DATABASE_NAME = "oldgamenara";
    private static class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * Database creation sql statement
         */
        private static final String DATABASE_oldgamenara_TABLE_CREATE =
                "CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE + " ( " +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        GAME_ID_COLUMN + " INTEGER NOT NULL, " +
                        GAME_NAME_COLUMN + " TEXT NOT NULL, " +
                        CATEGORY_COLUMN + " TEXT NOT NULL," +
                        ROM_NAME_COLUMN + " TEXT NOT NULL," +
                        GAME_IMG_COLUMN + " TEXT NOT NULL," +
                        COUNT_COLUMN + " LONG default 0," +
                        LENGTH_COLUMN + " LONG default 0)";
        /**
         * The favorites and game-list tables repeat the first table's schema exactly, so insert
         * and fetch code switches between them only by table name.
         */
        private static final String DATABASE_oldgamenara_favorit_TABLE_CREATE =
                "CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE_FAVORIT + " ( " +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        GAME_ID_COLUMN + " INTEGER NOT NULL, " +
                        GAME_NAME_COLUMN + " TEXT NOT NULL, " +
                        CATEGORY_COLUMN + " TEXT NOT NULL," +
                        ROM_NAME_COLUMN + " TEXT NOT NULL," +
                        GAME_IMG_COLUMN + " TEXT NOT NULL," +
                        COUNT_COLUMN + " LONG default 0," +
                        LENGTH_COLUMN + " LONG default 0)";
        private static final String DATABASE_oldgamenara_gamelist_TABLE_CREATE =
                "CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE_GAMELIST + " ( " +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        GAME_ID_COLUMN + " INTEGER NOT NULL, " +
                        GAME_NAME_COLUMN + " TEXT NOT NULL, " +
                        CATEGORY_COLUMN + " TEXT NOT NULL," +
                        ROM_NAME_COLUMN + " TEXT NOT NULL," +
                        GAME_IMG_COLUMN + " TEXT NOT NULL," +
                        COUNT_COLUMN + " LONG default 0," +
                        LENGTH_COLUMN + " LONG default 0)";

        /**
         * DATABASE_VERSION is 2. Opening a database created with a lower version makes
         * SQLiteOpenHelper call onUpgrade. A new install goes through onCreate, whose schema
         * already has game_length.
         */
        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            LogUtils.d("[DbControl] DATABASE_oldgamenara_TABLE_CREATE");
            db.execSQL(DATABASE_oldgamenara_TABLE_CREATE);
            db.execSQL(DATABASE_oldgamenara_favorit_TABLE_CREATE);
            db.execSQL(DATABASE_oldgamenara_gamelist_TABLE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Every upgrade runs the same step: adding game_length to each table. If any ALTER
            // throws, for example when the column already exists, all three tables are dropped and
            // recreated empty, so played and favorite rows are lost.
            if (oldVersion < newVersion) {
                try {
                    db.execSQL("ALTER TABLE " + DATABASE_TABLE + " ADD COLUMN " + LENGTH_COLUMN + " LONG default 0");
                    db.execSQL("ALTER TABLE " + DATABASE_TABLE_FAVORIT + " ADD COLUMN " + LENGTH_COLUMN + " LONG default 0");
                    db.execSQL("ALTER TABLE " + DATABASE_TABLE_GAMELIST + " ADD COLUMN " + LENGTH_COLUMN + " LONG default 0");
                    LogUtils.e(Constants.LOG_TAG,"[DbControl] onUpgrade  :  ALTER TABLE " + DATABASE_TABLE + " ADD COLUMN " + LENGTH_COLUMN + " LONG default 0");
                } catch (SQLException e) {
                    db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
                    db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_FAVORIT);
                    db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_GAMELIST);
                    onCreate(db);
                }
            }
        }
    }

    private static final int DATABASE_VERSION = 2;
    /**
     * Holds category names from the slidingtab string array, indexed by category number. It is
     * static, so each new DbControl replaces it for all instances. Index 0 never becomes a filter,
     * because the fetch methods filter only when category is above 0.
     */
    public static String[] cateAry =  new String[0];
    private final Context mCtx;

    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;
    private SimpleDateFormat dateFormat;

    public DbControl(Context ctx) {
        this.mCtx = ctx;
        this.dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        cateAry = mCtx.getResources().getStringArray(R.array.slidingtab);
    }

    /**
     * Builds a new helper on each call. getWritableDatabase first creates or upgrades the tables
     * if needed, and it throws SQLException when the database cannot be opened.
     */
    public DbControl open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void beginTransaction(){
        mDb.beginTransaction();
    }

    public boolean isGameListEmpty(){
        // count(*) always yields exactly one row, so moveToFirst succeeds even on an empty table.
        Cursor cursor = mDb.rawQuery("SELECT count(*) FROM " +DATABASE_TABLE_GAMELIST, null);
        cursor.moveToFirst();
        int icount = cursor.getInt(0);
        cursor.close();
        boolean isEmpty;
        LogUtils.d(Constants.LOG_TAG,"[DbControl] isEmpty() : "+ icount);
        if(icount ==0){
            isEmpty = true;
        }else{
            isEmpty = false;
        }

        return isEmpty;
    }

    public boolean resetGameListTable(){
        // A null where clause removes every row. Resetting the AUTOINCREMENT counter in
        // SQLITE_SEQUENCE gives the next inserted row id 1 again, so paging by id ASC starts from
        // the first reloaded game. The result is false for an already empty table, even though
        // both steps ran.
        int resetResult = mDb.delete(DATABASE_TABLE_GAMELIST, null, null);
        mDb.execSQL("UPDATE SQLITE_SEQUENCE SET seq = 0 WHERE name = '"+DATABASE_TABLE_GAMELIST+"'");
        LogUtils.d(Constants.LOG_TAG,"[DbControl] resetGameListTable() resetResult : "+resetResult+ "   /  Seq 0으로 리셋");
        return resetResult > 0;
    }

    public long insertGameListDb(ArrayList<GameInfo> gameList){
        // The loop iterates this copy, so changes made to the caller's list elsewhere while it
        // runs do not affect it.
        ArrayList<GameInfo> tmpList = new ArrayList<>();
        tmpList.addAll(gameList);
        LogUtils.d(Constants.LOG_TAG,"[DbControl] insertGameListDb() : "+ gameList);
        // All inserts share one transaction. setTransactionSuccessful is reached only if no insert
        // throws, so endTransaction either commits every row or rolls them all back while the
        // exception propagates.
        mDb.beginTransaction();
        int i = 0;
        try {
            for (; i < tmpList.size(); i++){
                ContentValues initialValues = new ContentValues();
                initialValues.put(GAME_ID_COLUMN, tmpList.get(i).game_id);
                initialValues.put(GAME_NAME_COLUMN, tmpList.get(i).game_name);
                initialValues.put(CATEGORY_COLUMN, tmpList.get(i).game_cate);
                initialValues.put(ROM_NAME_COLUMN, tmpList.get(i).game_rom);
                initialValues.put(GAME_IMG_COLUMN, tmpList.get(i).game_img);
                initialValues.put(COUNT_COLUMN, tmpList.get(i).game_cnt);
                initialValues.put(LENGTH_COLUMN, tmpList.get(i).game_length);
                mDb.insert(DATABASE_TABLE_GAMELIST, null, initialValues);
            }
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
        }
        // This is the number of list items looped over, which equals the list size when nothing
        // throws. A row that insert rejects returns -1 there without stopping the loop.
        return i;
    }

    public ArrayList<GameInfo> fetchCategoryGameList(int category ,String searchName ,int loadSize, int pageCount){
        ArrayList<GameInfo> gamelist = new ArrayList<>();

        // pageCount starts at 1 and becomes the SQL LIMIT "offset, count". With loadSize 20 and
        // pageCount 3 the limit is "40, 20", which returns rows 41 to 60 in id order.
        String oldLoadCnt = (pageCount-1) * loadSize + "";
        String newLoadCnt = loadSize + "";
        String limit = oldLoadCnt + ", " + newLoadCnt;

        String where ;
        String[] whereArgs = null;

        // A non-empty search name takes precedence over the category. It is bound as a LIKE
        // argument wrapped in %, so it matches the text anywhere in the name. Category 0 means no
        // filter, and the leading 1 AND keeps each branch a valid expression.
        if(!TextUtils.isEmpty(searchName))
        {
            where = " 1 AND game_name like ?";
            whereArgs = new String[]{"%" + searchName + "%"};
        }else if(category > 0){
            where = " 1 AND game_cate = '" + cateAry[category] + "' " ;
        }else {
            where = " 1 ";
        }
        LogUtils.d(Constants.LOG_TAG,"[DbControl] fetchCategoryGameList where : "+where+"     category  :"+category+"     searchText  :"+searchName);

        Cursor cursor = mDb.query(DATABASE_TABLE_GAMELIST,
                new String[]{GAME_ID_COLUMN, GAME_NAME_COLUMN, CATEGORY_COLUMN ,ROM_NAME_COLUMN ,GAME_IMG_COLUMN ,COUNT_COLUMN , LENGTH_COLUMN},
                where, whereArgs, null, null, "id ASC", limit);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                GameInfo tmpInfo = new GameInfo.Builder()
                        .setGame_id(cursor.getInt(0))
                        .setGame_name(cursor.getString(1))
                        .setGame_cate(cursor.getString(2))
                        .setGame_rom(cursor.getString(3))
                        .setGame_img(cursor.getString(4))
                        .setGame_cnt(cursor.getLong(5))
                        .setGame_length(cursor.getLong(6))
                        .build();
                gamelist.add(tmpInfo);
            }
            cursor.close();
        }

        return gamelist;
    }


    public long insertGame(GameInfo gameInfo, int type){
        // Type 1 selects the played table; any other value selects the favorites table. Returns
        // the new row id, or -1 if the insert fails. Nothing here stops a second row with the same
        // game_id, but isGameList can check first.
        String db_table= type == 1 ? DATABASE_TABLE:DATABASE_TABLE_FAVORIT;
        LogUtils.d(Constants.LOG_TAG,"[DbControl] insertGame() : "+ gameInfo.game_name+" / "+gameInfo.game_cate+" / "+gameInfo.game_rom+" / "+gameInfo.game_cnt);
        ContentValues initialValues = new ContentValues();
        initialValues.put(GAME_ID_COLUMN, gameInfo.game_id);
        initialValues.put(GAME_NAME_COLUMN, gameInfo.game_name);
        initialValues.put(CATEGORY_COLUMN, gameInfo.game_cate);
        initialValues.put(ROM_NAME_COLUMN, gameInfo.game_rom);
        initialValues.put(GAME_IMG_COLUMN, gameInfo.game_img);
        initialValues.put(COUNT_COLUMN, gameInfo.game_cnt);
        initialValues.put(LENGTH_COLUMN, gameInfo.game_length);

        return mDb.insert(db_table, null, initialValues);
    }


    /**
     * Takes each favorite row and then each played row, looks up its rom in the game-list table
     * and copies the length across. A rom that appears in several rows of one table is updated
     * once per row, and each update covers all of its rows.
     */
    public void updateRomfileLength(){

       Cursor cursor = mDb.query(DATABASE_TABLE_FAVORIT,
                new String[]{ROM_NAME_COLUMN},
                null,null,null,null,null,null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                LogUtils.d(Constants.LOG_TAG,"[DbControl] 즐겨찾기 updateRomfileLength "+cursor.getString(0));
                updateRomFileLengthTable(cursor.getString(0), DATABASE_TABLE_FAVORIT);
            }
            cursor.close();
        }

        Cursor cursor2 = mDb.query(DATABASE_TABLE,
                new String[]{ROM_NAME_COLUMN ,LENGTH_COLUMN},
                null,null,null,null,null,null);

        if (cursor2 != null) {
            while (cursor2.moveToNext()) {
                LogUtils.d(Constants.LOG_TAG,"[DbControl] 플레이 updateRomfileLength "+cursor2.getString(0));
                updateRomFileLengthTable(cursor2.getString(0), DATABASE_TABLE);
            }
            cursor2.close();
        }
    }

    /**
     * Reads only the first game-list row matching romName; with none, nothing is written. A length
     * of 0 is never written, so a known length is not overwritten by an unknown one.
     */
    public void updateRomFileLengthTable(String romName, String table){
        Cursor thiscursor = mDb.query(DATABASE_TABLE_GAMELIST,
                new String[]{LENGTH_COLUMN},
                ROM_NAME_COLUMN + " = ?", new String[]{romName},null,null,null,null);
        if (thiscursor != null) {
            if(thiscursor.moveToNext() && thiscursor.getLong(0)>0){
                ContentValues updateValues = new ContentValues();
                updateValues.put(LENGTH_COLUMN, thiscursor.getLong(0));
                // Updates every row of the target table that has this rom name, not only the row
                // that led here.
                mDb.update(table, updateValues,
                        ROM_NAME_COLUMN + " = ?", new String[]{romName});
                LogUtils.e(Constants.LOG_TAG,"[DbControl] updateRomFileLengthTable "+thiscursor.getLong(0));
            }
            thiscursor.close();
        }
    }

    /**
     * Uses the same column mapping as the GameInfo overload, taking the fields from a GameObj
     * instead.
     */
    public long insertGame(GameObj gameInfo, int type){
        String db_table= type == 1 ? DATABASE_TABLE:DATABASE_TABLE_FAVORIT;
        LogUtils.d(Constants.LOG_TAG,"[DbControl] insertGame() : "+ gameInfo.game_name+" / "+gameInfo.game_cate+" / "+gameInfo.game_rom+" / "+gameInfo.game_cnt);
        ContentValues initialValues = new ContentValues();
        initialValues.put(GAME_ID_COLUMN, gameInfo.game_id);
        initialValues.put(GAME_NAME_COLUMN, gameInfo.game_name);
        initialValues.put(CATEGORY_COLUMN, gameInfo.game_cate);
        initialValues.put(ROM_NAME_COLUMN, gameInfo.game_rom);
        initialValues.put(GAME_IMG_COLUMN, gameInfo.game_img);
        initialValues.put(COUNT_COLUMN, gameInfo.game_cnt);
        initialValues.put(LENGTH_COLUMN, gameInfo.game_length);

        return mDb.insert(db_table, null, initialValues);
    }


    /**
     * Closes the database before its helper. Reusing this object afterwards requires calling
     * open() again.
     */
    public void close() {
        mDb.close();
        mDb.releaseMemory();

        mDbHelper.close();
    }

    /**
     * Returns rows of the played (type 1) or favorites table, newest first by id. With category 0
     * the selection is an empty string, which adds no WHERE clause, so every row is returned.
     */
    public ArrayList<GameInfo> fetchCategoryGame(int category , int type){
        ArrayList<GameInfo> gamelist = new ArrayList<>();

        String db_table= type == 1 ? DATABASE_TABLE:DATABASE_TABLE_FAVORIT;
        String where =category > 0 ? CATEGORY_COLUMN + " = '" + cateAry[category] + "'" : "";
        LogUtils.d(Constants.LOG_TAG,"[DbControl] where : "+where+"     category  :"+category);

        Cursor cursor = mDb.query(db_table,
                new String[]{GAME_ID_COLUMN, GAME_NAME_COLUMN, CATEGORY_COLUMN ,ROM_NAME_COLUMN ,GAME_IMG_COLUMN ,COUNT_COLUMN ,LENGTH_COLUMN},
                where,
                null, null, null, "id DESC", null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                LogUtils.d(Constants.LOG_TAG,"[DbControl] fetchCategoryContent "+cursor.getString(1)+ "+ cursor.getString(2)"+ cursor.getString(2));
                GameInfo tmpInfo = new GameInfo.Builder()
                        .setGame_id(cursor.getInt(0))
                        .setGame_name(cursor.getString(1))
                        .setGame_cate(cursor.getString(2))
                        .setGame_rom(cursor.getString(3))
                        .setGame_img(cursor.getString(4))
                        .setGame_cnt(cursor.getLong(5))
                        .setGame_length(cursor.getLong(6))
                        .build();
                gamelist.add(tmpInfo);
            }
            cursor.close();
        }
        LogUtils.d(Constants.LOG_TAG,"[DbControl] gamelist : "+gamelist);

        return gamelist;
    }

    public boolean deleteGameList(int game_id, int type) {
        LogUtils.d(Constants.LOG_TAG,"[deleteGameList] 테이블에서 삭제");
        String db_table= type == 1 ? DATABASE_TABLE:DATABASE_TABLE_FAVORIT;
        // Removes every row with this game_id from the chosen table and returns true if at least
        // one was deleted.
        return mDb.delete(db_table, GAME_ID_COLUMN + " = "+ game_id, null) > 0;
    }

    public boolean deleteGameListString(String game_id, int type) {
        String db_table= type == 1 ? DATABASE_TABLE:DATABASE_TABLE_FAVORIT;
        // game_id is placed straight after IN, so it must already be a parenthesized SQL list such
        // as (3,7,12).
        return mDb.delete(db_table, GAME_ID_COLUMN + " in "+ game_id, null) > 0;
    }


    public Boolean isGameList(int game_id, int type) {
        String db_table= type == 1 ? DATABASE_TABLE:DATABASE_TABLE_FAVORIT;
        // Returns true when at least one row with this game_id exists. try-with-resources closes
        // the cursor on both return paths.
        try (Cursor cursor = mDb.rawQuery("select " + GAME_ID_COLUMN + " from " + db_table + " where " + GAME_ID_COLUMN + " = " + game_id, null)) {
            if (cursor != null && cursor.moveToFirst()){
                return true;
            }
        }
        return false;
    }


    public Boolean isFightGame(String game_rom) {
        // Looks only in the full game-list table, with the rom bound as an argument. The category
        // must equal FIGHT exactly, because = compares text case-sensitively under SQLite's
        // default collation.
        try (Cursor cursor = mDb.rawQuery("select " + GAME_ID_COLUMN + " from " + DATABASE_TABLE_GAMELIST + " where " + ROM_NAME_COLUMN + " = ? and " +CATEGORY_COLUMN +" = 'FIGHT'", new String[]{game_rom})) {
            if (cursor != null && cursor.moveToFirst()){
                return true;
            }
        }
        return false;
    }

}

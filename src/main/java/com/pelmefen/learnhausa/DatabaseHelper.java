/*
 * Copies a bundled SQLite asset into the app's data folder and then reads and writes the dic,
 * category and multiple tables in that copy. The constructor copies the asset only when the file
 * is missing or its stored version is below DATABASE_VERSION. After that, each query or update
 * method opens the file at databasePath, does its work and closes it before its normal return,
 * storing the handle in the shared database field. Dictionary rows become DicEntity objects,
 * category rows become CategoryItem objects, and the per-word fav, his and note columns can be
 * exported as UpdateRecord lists and then written back or cleared.
 */
package com.pelmefen.learnhausa;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.example.item.CategoryItem;
import com.example.item.UpdateRecord;
import com.example.util.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DatabaseHelper {

    /**
     * The id, name and image column names below are shared by the category and multiple tables,
     * which getCategory reads the same way.
     */
    private static final String TABLE_MULTIPLE = "multiple";
    private static final String CATEGORY_NAME = "name";
    private static final String CATEGORY_ID = "id";
    private static final String CATEGORY_IMAGE = "image";

    private static final String TABLE_CATEGORY = "category";
    private static final String TABLE_DIC = "dic";
    /**
     * Compared with the copied file's getVersion value in the constructor. No code here writes a
     * version, so the number checked is whatever the bundled asset carries.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Used as the second LIMIT value. SQLite reads LIMIT a, b as offset a and count b, so limit
     * 500 gives LIMIT 500, 500: one page of DATA_LIMIT rows.
     */
    public static int DATA_LIMIT = 500;
    /**
     * Column names of the dic table. fav and his are read as flags: the list queries select the
     * value 1, and deleteFav and deleteAllHistory write 0. note is nullable text, and note_date
     * holds the System.currentTimeMillis value written by addNote.
     */
    private static final String COL_DIC_ID = "id";
    private static final String COL_DIC_word = "word";
    private static final String COL_DIC_mean = "mean";
    private static final String COL_DIC_his = "his";
    private static final String COL_DIC_fav = "fav";
    private static final String COL_DIC_sound = "sound";
    private static final String COL_DIC_type = "dic_type";
    public static final String COL_DIC_NOTE = "note";
    public static final String COL_DIC_NOTE_DATE = "note_date";

    /**
     * The copy is written to bibledic.sqlite under the package folder, not under DATABASE_NAME,
     * which is only the name of the asset that gets copied.
     */
    public String databasePath;
    public String databaseFolderPath;
    public File databaseFile;
    public String DATABASE_NAME = "learn_hausa.sqlite";
    /**
     * Overwritten by every method that opens the file, so it holds only the handle of the most
     * recent call, and that call closes it again.
     */
    public SQLiteDatabase database = null;
    Context mContext;

    /**
     * An asset copy writes over the whole file. Favourites, history and notes live in the same dic
     * table, so a copy caused by a version bump also resets them. A failed copy is only printed,
     * and the constructor still returns.
     */
    public DatabaseHelper(Context c) {
        mContext = c;
        databasePath = "data/data/" + mContext.getPackageName() + "/bibledic.sqlite";
        databaseFolderPath = "data/data/" + mContext.getPackageName() + "/";
        databaseFile = new File(databasePath);
        if (!databaseFile.exists()) {
            try {
                deployDataBase(DATABASE_NAME, databasePath);
            } catch (Exception e) {

                e.printStackTrace();
            }
        } else {
            // Opened only to read the version and closed at once, so no handle is open on the file
            // while deployDataBase may write over it.
            database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);
            int version = this.database.getVersion();
            database.close();
            // Example: a stored version of 0 is less than 1, so the asset is copied again. A
            // stored version of 1 keeps the existing file and its user data.
            if (version < DATABASE_VERSION) {
                try {
                    deployDataBase(DATABASE_NAME, databasePath);
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Streams the named asset into w_path 1024 bytes at a time. FileOutputStream truncates an
     * existing file, so the result is an exact copy of the asset.
     */
    private void deployDataBase(String dbName, String w_path) throws IOException {
        InputStream myInput = mContext.getAssets().open(dbName);
        OutputStream myOutput = new FileOutputStream(w_path);
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at the end of the stream, and the > 0 test ends the loop there.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

// ----------------------------------------------------TABLE DIC
// ------------------------------------------------
// get all dictionary

    public ArrayList<DicEntity> getAllDic(String strSearch, int limit) {
        // Pages through dic in id order. limit is the row offset, so limit 0 returns ids in
        // positions 1 to 500 and limit 500 returns positions 501 to 1000. A non-empty strSearch
        // narrows the page to words that start with it.
        ArrayList<DicEntity> dicList = new ArrayList<DicEntity>();
        this.database = SQLiteDatabase.openDatabase(this.databasePath, null,
                SQLiteDatabase.OPEN_READWRITE);
        String sql = "select * from dic ORDER BY id ASC LIMIT ?, ?;";
        String cond[] = {String.valueOf(limit), String.valueOf(DATA_LIMIT)};
        // An empty string means no filter. strSearch must not be null, because equals is called on
        // it.
        if (!strSearch.equals("")) {
            sql = "select * from dic WHERE word LIKE ? ORDER BY id ASC LIMIT ?, ?;";
            // The % is appended after the text, so this is a prefix match. For example, "ka"
            // becomes "ka%". The text stays a bound argument, so characters in it cannot change
            // the statement.
            cond = new String[]{strSearch + "%", String.valueOf(limit), String.valueOf(DATA_LIMIT)};
        }
        Cursor c = database.rawQuery(sql, cond);
        // The early return is needed because the do-while below reads the first row without
        // checking it. An empty cursor has no row to read.
        if (c.getCount() == 0) {
            c.close();
            this.database.close();
            return dicList;
        }
        // This column-to-DicEntity mapping is repeated in each list method. Adding or renaming a
        // dic column means editing every copy.
        c.moveToFirst();
        do {
            DicEntity dicentity = new DicEntity();
            dicentity.setId(c.getInt(c.getColumnIndexOrThrow(COL_DIC_ID)));
            dicentity.setWord(c.getString(c.getColumnIndexOrThrow(COL_DIC_word)));
            dicentity.setMean(c.getString(c.getColumnIndexOrThrow(COL_DIC_mean)));
            dicentity.setFav(c.getInt(c.getColumnIndexOrThrow(COL_DIC_fav)));
            dicentity.setHis(c.getInt(c.getColumnIndexOrThrow(COL_DIC_his)));
            dicentity.setSound(c.getString(c.getColumnIndexOrThrow(COL_DIC_sound)));
            dicentity.setDicType(c.getInt(c.getColumnIndexOrThrow(COL_DIC_type)));
            dicList.add(dicentity);
        } while (c.moveToNext());
        c.close();
        database.close();
        return dicList;
    }

// get dictionary by dic_type

    public ArrayList<DicEntity> getDicByType(int dic_type, String strSearch, int limit) {
        // Without a search term it pages rows of one dic_type by id, as getAllDic does. With a
        // search term it returns every prefix match of that type in one list, and limit has no
        // effect.
        ArrayList<DicEntity> dicList = new ArrayList<DicEntity>();
        this.database = SQLiteDatabase.openDatabase(databasePath, null,
                SQLiteDatabase.OPEN_READWRITE);
        String sql = "select * from dic WHERE dic_type=? ORDER BY id ASC LIMIT ?, ?;";
        String cond[] = {String.valueOf(dic_type), String.valueOf(limit),
                String.valueOf(DATA_LIMIT)};
        if (!strSearch.trim().equals("")) {
            // The search query has two placeholders, so the argument array is rebuilt with exactly
            // two values. Leaving the three-value paging array in place would not match the
            // statement's placeholders.
            cond = new String[2];
            cond[0] = String.valueOf(dic_type);
            // The text is trimmed before matching. For example, "  ab " becomes "ab%".
            cond[1] = strSearch.trim() + "%";
            sql = "select * from dic WHERE dic_type=? AND word LIKE ? ORDER BY id ASC;";
        }
        Cursor c = database.rawQuery(sql, cond);
        if (c.getCount() == 0) {
            c.close();
            this.database.close();
            return dicList;
        }
        c.moveToFirst();
        do {
            DicEntity dicentity = new DicEntity();
            dicentity.setId(c.getInt(c.getColumnIndexOrThrow(COL_DIC_ID)));
            dicentity.setWord(c.getString(c.getColumnIndexOrThrow(COL_DIC_word)));
            dicentity.setMean(c.getString(c.getColumnIndexOrThrow(COL_DIC_mean)));
            dicentity.setFav(c.getInt(c.getColumnIndexOrThrow(COL_DIC_fav)));
            dicentity.setHis(c.getInt(c.getColumnIndexOrThrow(COL_DIC_his)));
            dicentity.setSound(c.getString(c.getColumnIndexOrThrow(COL_DIC_sound)));
            dicentity.setDicType(c.getInt(c.getColumnIndexOrThrow(COL_DIC_type)));
            dicList.add(dicentity);
        } while (c.moveToNext());
        c.close();
        database.close();
        return dicList;
    }

// get dictionary search

    public ArrayList<DicEntity> getSearch(int dic_type, String srchWord, int searchMode) {
        // searchMode 0 matches words that start with the text. Mode 1 needs both word and mean to
        // contain it, and mode 2 needs only mean to contain it. dic_type 0 searches every type.
        // All results are sorted by word, with no paging.
        ArrayList<DicEntity> dicList = new ArrayList<DicEntity>();
        String strSearch = srchWord.trim();
        this.database = SQLiteDatabase.openDatabase(databasePath, null,
                SQLiteDatabase.OPEN_READWRITE);

        String sql = "";
        String[] args = null;
        if (dic_type == 0) {
            if (searchMode == 0) {
                sql = "select * from dic WHERE word LIKE ? ORDER BY word ASC;";
                args = new String[]{strSearch + "%"};
            }
            if (searchMode == 1) {
                sql = "select * from dic WHERE word LIKE ? AND mean LIKE ? ORDER BY word ASC;";
                // Both placeholders get the same contains pattern. For example, "ab" becomes
                // "%ab%" for word and for mean.
                args = new String[]{"%" + strSearch + "%", "%" + strSearch + "%"};
            }
            if (searchMode == 2) {
                sql = "select * from dic WHERE  mean LIKE ? ORDER BY word ASC;";
                args = new String[]{"%" + strSearch + "%"};
            }
        } else {
            if (searchMode == 0) {
                // dic_type is an int, so the concatenation can only add a number literal. The
                // user's text still goes through the bound argument.
                sql = "select * from dic WHERE dic_type=" + dic_type + " AND word LIKE ? ORDER BY word ASC;";
                args = new String[]{strSearch + "%"};
            }
            if (searchMode == 1) {
                sql = "select * from dic WHERE dic_type=" + dic_type + " AND word LIKE ? AND mean LIKE ? ORDER BY word ASC;";
                args = new String[]{"%" + strSearch + "%", "%" + strSearch + "%"};
            }
            if (searchMode == 2) {
                sql = "select * from dic WHERE  dic_type=" + dic_type + " AND mean LIKE ? ORDER BY word ASC;";
                args = new String[]{"%" + strSearch + "%"};
            }
        }
        Cursor c = database.rawQuery(sql, args);
        if (c.getCount() == 0) {
            c.close();
            this.database.close();
            return dicList;
        }
        c.moveToFirst();
        do {
            DicEntity dicentity = new DicEntity();
            dicentity.setId(c.getInt(c.getColumnIndexOrThrow(COL_DIC_ID)));
            dicentity.setWord(c.getString(c.getColumnIndexOrThrow(COL_DIC_word)));
            dicentity.setMean(c.getString(c.getColumnIndexOrThrow(COL_DIC_mean)));
            dicentity.setFav(c.getInt(c.getColumnIndexOrThrow(COL_DIC_fav)));
            dicentity.setHis(c.getInt(c.getColumnIndexOrThrow(COL_DIC_his)));
            dicentity.setSound(c.getString(c.getColumnIndexOrThrow(COL_DIC_sound)));
            dicentity.setDicType(c.getInt(c.getColumnIndexOrThrow(COL_DIC_type)));
            dicList.add(dicentity);
        } while (c.moveToNext());
        c.close();
        database.close();
        return dicList;
    }

// get all favourite dictionary

    public ArrayList<DicEntity> getAllFav() {
        // Returns rows whose fav is exactly 1, sorted alphabetically by word. Rows with any other
        // value are left out.
        ArrayList<DicEntity> favList = new ArrayList<DicEntity>();
        this.database = SQLiteDatabase.openDatabase(databasePath, null,
                SQLiteDatabase.OPEN_READWRITE);
        String sql = "select * from dic WHERE fav=1 ORDER BY word ASC;";

        Cursor c = database.rawQuery(sql, null);

        if (c.getCount() == 0) {
            c.close();
            this.database.close();
            return favList;
        }
        c.moveToFirst();
        do {
            DicEntity dicentity = new DicEntity();
            dicentity.setId(c.getInt(c.getColumnIndexOrThrow(COL_DIC_ID)));
            dicentity.setWord(c.getString(c.getColumnIndexOrThrow(COL_DIC_word)));
            dicentity.setMean(c.getString(c.getColumnIndexOrThrow(COL_DIC_mean)));
            dicentity.setFav(c.getInt(c.getColumnIndexOrThrow(COL_DIC_fav)));
            dicentity.setHis(c.getInt(c.getColumnIndexOrThrow(COL_DIC_his)));
            dicentity.setSound(c.getString(c.getColumnIndexOrThrow(COL_DIC_sound)));
            dicentity.setDicType(c.getInt(c.getColumnIndexOrThrow(COL_DIC_type)));
            favList.add(dicentity);
        } while (c.moveToNext());
        c.close();
        database.close();
        return favList;
    }

    /**
     * Lists every row that has a note, newest note_date first. Unlike the other lists, it also
     * fills note and noteDate on each entity.
     */
    public ArrayList<DicEntity> getAllNote() {
        ArrayList<DicEntity> favList = new ArrayList<>();
        this.database = SQLiteDatabase.openDatabase(databasePath, null,
                SQLiteDatabase.OPEN_READWRITE);
        // The filter looks at note, not note_date. removeNote clears only the note, so a word
        // whose note was removed drops out of this list even though its old note_date is still
        // stored.
        String sql = "select * from " + TABLE_DIC + " " +
                "WHERE " + COL_DIC_NOTE + " " +
                "IS NOT NULL ORDER BY " + COL_DIC_NOTE_DATE + " DESC;";

        Cursor c = database.rawQuery(sql, null);

        if (c.getCount() == 0) {
            c.close();
            this.database.close();
            return favList;
        }

        c.moveToFirst();
        do {
            DicEntity dicentity = new DicEntity();
            dicentity.setId(c.getInt(c.getColumnIndexOrThrow(COL_DIC_ID)));
            dicentity.setWord(c.getString(c.getColumnIndexOrThrow(COL_DIC_word)));
            dicentity.setMean(c.getString(c.getColumnIndexOrThrow(COL_DIC_mean)));
            dicentity.setFav(c.getInt(c.getColumnIndexOrThrow(COL_DIC_fav)));
            dicentity.setHis(c.getInt(c.getColumnIndexOrThrow(COL_DIC_his)));
            dicentity.setSound(c.getString(c.getColumnIndexOrThrow(COL_DIC_sound)));
            dicentity.setDicType(c.getInt(c.getColumnIndexOrThrow(COL_DIC_type)));
            dicentity.setNote(c.getString(c.getColumnIndexOrThrow(COL_DIC_NOTE)));
            dicentity.setNoteDate(c.getLong(c.getColumnIndexOrThrow(COL_DIC_NOTE_DATE)));
            favList.add(dicentity);
        } while (c.moveToNext());

        c.close();
        this.database.close();

        return favList;
    }

// get all history dictionary

    public ArrayList<DicEntity> getAllHistory() {
        // His is a plain flag with no timestamp, so history comes back in alphabetical order, not
        // in the order the words were viewed.
        ArrayList<DicEntity> hisList = new ArrayList<DicEntity>();
        this.database = SQLiteDatabase.openDatabase(databasePath, null,
                SQLiteDatabase.OPEN_READWRITE);
        String sql = "select * from dic WHERE his=1 ORDER BY word ASC;";

        Cursor c = database.rawQuery(sql, null);

        if (c.getCount() == 0) {
            c.close();
            this.database.close();
            return hisList;
        }
        c.moveToFirst();
        do {
            DicEntity dicentity = new DicEntity();
            dicentity.setId(c.getInt(c.getColumnIndexOrThrow(COL_DIC_ID)));
            dicentity.setWord(c.getString(c.getColumnIndexOrThrow(COL_DIC_word)));
            dicentity.setMean(c.getString(c.getColumnIndexOrThrow(COL_DIC_mean)));
            dicentity.setFav(c.getInt(c.getColumnIndexOrThrow(COL_DIC_fav)));
            dicentity.setHis(c.getInt(c.getColumnIndexOrThrow(COL_DIC_his)));
            dicentity.setSound(c.getString(c.getColumnIndexOrThrow(COL_DIC_sound)));
            dicentity.setDicType(c.getInt(c.getColumnIndexOrThrow(COL_DIC_type)));
            hisList.add(dicentity);
        } while (c.moveToNext());
        c.close();
        database.close();
        return hisList;
    }

    /**
     * Returns null in two cases: when no row has the id, and when the row's note is NULL, because
     * getString returns null for a NULL column. A SQLException closes the cursor and the database
     * and is then rethrown to the caller.
     */
    public String getNote(int id) {
        this.database = SQLiteDatabase.openDatabase(databasePath, null,
                SQLiteDatabase.OPEN_READWRITE);
        Cursor c = null;

        try {
            String[] selectionArgs = { id + "" };
            c = database.rawQuery("SELECT * FROM " + TABLE_DIC + " " +
                    "WHERE " + "id" + " = ?", selectionArgs);
            if (!c.isClosed() && c.moveToFirst()) {
                String note = c.getString(c.getColumnIndexOrThrow("note"));
                c.close();
                this.database.close();
                return note;
            } else {
                c.close();
                this.database.close();
                return null;
            }
        } catch (SQLException e) {
            if (c != null) {
                c.close();
            }
            this.database.close();
            throw e;
        }
    }

    /**
     * isMultiple reads the multiple table and ignores mid. Otherwise mid "0" returns every
     * category, and any other value keeps only rows whose mid column equals it.
     */
    public ArrayList<CategoryItem> getCategory(boolean isMultiple, String mid) {
        ArrayList<CategoryItem> categoryList = new ArrayList<CategoryItem>();
        this.database = SQLiteDatabase.openDatabase(databasePath, null,
                SQLiteDatabase.OPEN_READWRITE);
        String category;
        String[] categoryArgs = null;
        if (isMultiple) {
            category = "select * from " + TABLE_MULTIPLE;
        } else {
            if (mid.equals("0")) {
                category = "select * from " + TABLE_CATEGORY;
            } else {
                category = "select * from " + TABLE_CATEGORY + " where mid=?";
                categoryArgs = new String[]{mid};
            }
        }
        // categoryArgs stays null for the two queries that have no placeholder. rawQuery accepts
        // null in that case.
        Cursor c = database.rawQuery(category, categoryArgs);
        if (c.getCount() == 0) {
            c.close();
            this.database.close();
            return categoryList;
        }
        c.moveToFirst();
        do {
            CategoryItem categoryItem = new CategoryItem();
            // The id is read as a string even if the column holds a number, because CategoryItem
            // stores it that way.
            categoryItem.setCategoryId(c.getString(c.getColumnIndexOrThrow(CATEGORY_ID)));
            categoryItem.setCategoryName(c.getString(c.getColumnIndexOrThrow(CATEGORY_NAME)));
            categoryItem.setCategoryImage(c.getString(c.getColumnIndexOrThrow(CATEGORY_IMAGE)));
            categoryList.add(categoryItem);
        } while (c.moveToNext());
        c.close();
        database.close();
        return categoryList;
    }

    /**
     * Overwrites any earlier note for the row and stamps note_date with the current milliseconds,
     * which getAllNote sorts by. Only the note text is bound. The time and id are longs, so they
     * are concatenated as number literals. For example, id 42 gives WHERE id = 42.
     */
    public void addNote(long id, String note) {
        this.database = SQLiteDatabase.openDatabase(databasePath, null,
                SQLiteDatabase.OPEN_READWRITE);

        String sql = "UPDATE " + TABLE_DIC + " " +
                "SET " + COL_DIC_NOTE + " = ?," +
                COL_DIC_NOTE_DATE + " = " + System.currentTimeMillis() + " " +
                "WHERE " + COL_DIC_ID + " = " + id;

        database.execSQL(sql, new Object[]{note});
        database.close();
    }

    /**
     * Sets only note to NULL. note_date keeps its old value, and fav and his are left as they are.
     */
    public void removeNote(long id) {
        this.database = SQLiteDatabase.openDatabase(databasePath, null,
                SQLiteDatabase.OPEN_READWRITE);

        String sql = "UPDATE " + TABLE_DIC + " " +
                "SET " + COL_DIC_NOTE + " = NULL " +
                "WHERE " + COL_DIC_ID + " = " + id;

        database.execSQL(sql);
        database.close();
    }

    // add history

    public void addHistory(int id) {
        // Sets his to 1 for the one row with this id. Calling it again changes nothing, and no
        // order or time is recorded.
        this.database = SQLiteDatabase.openDatabase(databasePath, null,
                SQLiteDatabase.OPEN_READWRITE);
        ContentValues cv = new ContentValues();
        cv.put(COL_DIC_his, 1);
        String strFilter = COL_DIC_ID + "=?";
        String args[] = {String.valueOf(id)};
        database.update(TABLE_DIC, cv, strFilter, args);
        database.close();
    }

    public void addHistory(DicEntity dicentity) {
        addHistory(dicentity.getId());
    }

    // delete all history

    public void deleteAllHistory() {
        // Passing a null where clause makes update touch every row of dic, so all history flags
        // become 0 in one statement.
        this.database = SQLiteDatabase.openDatabase(databasePath, null,
                SQLiteDatabase.OPEN_READWRITE);
        ContentValues cv = new ContentValues();
        cv.put(COL_DIC_his, 0);
        database.update(TABLE_DIC, cv, null, null);
        database.close();
    }

    // add favourite

    public void addFav(int fav, int id) {
        // Writes whatever fav value it is given, so addFav(0, id) also removes a favourite, just
        // as deleteFav(id) does.
        this.database = SQLiteDatabase.openDatabase(databasePath, null,
                SQLiteDatabase.OPEN_READWRITE);
        ContentValues cv = new ContentValues();
        cv.put(COL_DIC_fav, fav);
        String strFilter = COL_DIC_ID + "=?";
        String args[] = {String.valueOf(id)};
        database.update(TABLE_DIC, cv, strFilter, args);
        database.close();
    }

    /**
     * Uses the entity's current fav value. The caller has to set the new value on the entity
     * before calling.
     */
    public void addFav(DicEntity dicentity) {
        addFav(dicentity.getFav(), dicentity.getId());

    }

    // delete favourite

    public void deleteFav(int id) {
        this.database = SQLiteDatabase.openDatabase(databasePath, null,
                SQLiteDatabase.OPEN_READWRITE);
        ContentValues cv = new ContentValues();
        cv.put(COL_DIC_fav, 0);
        String strFilter = COL_DIC_ID + "=?";
        String args[] = {String.valueOf(id)};
        database.update(TABLE_DIC, cv, strFilter, args);
        database.close();
    }

    /**
     * Formats the current time as yyyy-MM-dd HH:mm:ss using the device's default locale.
     */
    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * With random set, picks any row and saves its id as the word-of-day id in MyApplication.
     * Without it, loads the saved id, or the first row when no id is saved. The loaded id is saved
     * again in every case, so later non-random calls return the same word.
     */
    public DicEntity getWordOfDay(boolean random) {
        DicEntity dicentity = new DicEntity();
        this.database = SQLiteDatabase.openDatabase(databasePath, null,
                SQLiteDatabase.OPEN_READWRITE);
        String sql;
        MyApplication myApp = MyApplication.getAppInstance();

        if (random) {
            sql = "SELECT * FROM dic ORDER BY RANDOM() LIMIT 1";
        } else {
            // A saved id of 0 means no word has been chosen yet, so the first row returned by the
            // table is used.
            if (myApp.getWodId() == 0) {
                sql = "SELECT * FROM dic LIMIT 1";
            } else {
                sql = "SELECT * FROM dic where id=" + myApp.getWodId();
            }
        }
        Cursor c = database.rawQuery(sql, null);

        // When nothing matches, for example because the table is empty or the saved id is no
        // longer in dic, a blank DicEntity is returned and the saved id is not changed.
        if (c.getCount() == 0) {
            c.close();
            this.database.close();
            return dicentity;
        }
        c.moveToFirst();
        dicentity.setId(c.getInt(c.getColumnIndexOrThrow(COL_DIC_ID)));
        myApp.setWodId(c.getInt(c.getColumnIndexOrThrow(COL_DIC_ID)));
        dicentity.setWord(c.getString(c.getColumnIndexOrThrow(COL_DIC_word)));
        dicentity.setMean(c.getString(c.getColumnIndexOrThrow(COL_DIC_mean)));
        dicentity.setFav(c.getInt(c.getColumnIndexOrThrow(COL_DIC_fav)));
        dicentity.setHis(c.getInt(c.getColumnIndexOrThrow(COL_DIC_his)));
        dicentity.setSound(c.getString(c.getColumnIndexOrThrow(COL_DIC_sound)));
        dicentity.setDicType(c.getInt(c.getColumnIndexOrThrow(COL_DIC_type)));
        c.close();
        database.close();
        return dicentity;
    }

    public List<UpdateRecord> getUpdateRecords() {
        // Exports every row that has any user state: fav 1, his 1 or a note. Each field is wrapped
        // so that a NULL column becomes null instead of 0.
        this.database = SQLiteDatabase.openDatabase(databasePath, null,
                SQLiteDatabase.OPEN_READWRITE);

        String sql = "SELECT * FROM " + TABLE_DIC + " " +
                "WHERE " + COL_DIC_fav + "=1 OR " +
                COL_DIC_his + "=1 OR " +
                COL_DIC_NOTE + " IS NOT NULL";
        Cursor cursor = this.database.rawQuery(sql, null);
        List<UpdateRecord> updateRecords = new ArrayList<>();
        // On an empty result, moveToFirst finds no row and isAfterLast is already true, so the
        // loop body never runs and an empty list is returned.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            int id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));

            int fav = cursor.getColumnIndex(COL_DIC_fav);
            int his = cursor.getColumnIndex(COL_DIC_his);
            int note = cursor.getColumnIndex(COL_DIC_NOTE);
            int note_date = cursor.getColumnIndex(COL_DIC_NOTE_DATE);

            // A row picked only for its note still reports its stored fav and his values, such as
            // 0. These values are not null, so updateRecords will write them back as they are.
            Integer favourite = cursor.isNull(fav) ? null : cursor.getInt(fav);
            Integer history = cursor.isNull(his) ? null : cursor.getInt(his);
            String comment = cursor.isNull(note) ? null : cursor.getString(note);
            Long commentDate = cursor.isNull(note_date) ? null : cursor.getLong(note_date);
            UpdateRecord updateRecord = new UpdateRecord(
                    id,
                    favourite,
                    history,
                    comment,
                    commentDate);
            updateRecords.add(updateRecord);

            cursor.moveToNext();
        }


        if (cursor != null) {
            cursor.close();
        }
        database.close();
        return updateRecords;
    }

    /**
     * For each record, builds one UPDATE from its non-null fields and runs it. Null fields leave
     * their columns unchanged, so this method cannot clear a note. Each statement runs on its own,
     * and if one fails, the records before it stay applied.
     */
    public void updateRecords(List<UpdateRecord> updateRecords) {
        this.database = SQLiteDatabase.openDatabase(databasePath, null,
                SQLiteDatabase.OPEN_READWRITE);
        for (UpdateRecord updateRecord : updateRecords) {
            String sql = "UPDATE " + TABLE_DIC + " SET ";

            List<String> commands = new ArrayList<>();
            List<Object> bindArgs = new ArrayList<>();

            // The number values come from Integer and Long fields, so they are concatenated as
            // literals. Only the note text is bound, and it gives bindArgs the one value for the
            // single placeholder.
            if (updateRecord.getFavourite() != null) {
                commands.add(COL_DIC_fav + "=" + updateRecord.getFavourite());
            }

            if (updateRecord.getHistory() != null) {
                commands.add(COL_DIC_his + "=" + updateRecord.getHistory());
            }

            if (updateRecord.getNote() != null) {
                // This one entry sets two columns. With three entries, the statement has four
                // assignments. For example, favourite 1 and note "x" on id 5 give UPDATE dic SET
                // fav=1, note=?,note_date=<date> WHERE id = 5 with "x" bound.
                commands.add(COL_DIC_NOTE + "=?," + COL_DIC_NOTE_DATE + "=" + updateRecord.getNoteDate());
                bindArgs.add(updateRecord.getNote());
            }

            // The entries are joined with commas by count. The lists can hold at most three
            // entries, one for each field checked above.
            switch (commands.size()) {
                case 1:
                    sql += commands.get(0);
                    break;
                case 2:
                    sql += commands.get(0) + ", " + commands.get(1);
                    break;
                case 3:
                    sql += commands.get(0) + ", " + commands.get(1) + ", " + commands.get(2);
                    break;
            }

            sql += " WHERE " + COL_DIC_ID + " = " + updateRecord.getId();

            database.execSQL(sql, bindArgs.toArray());
        }
        database.close();
    }

    public void updateRecordsDelete(List<UpdateRecord> updateRecords) {
        // Treats every non-null field as a request to reset it: fav and his become 0, and note and
        // note_date become NULL. The values stored in the record are never read. For example,
        // favourite 1 with note "x" on id 5 clears fav and both note columns of row 5.
        this.database = SQLiteDatabase.openDatabase(databasePath, null,
                SQLiteDatabase.OPEN_READWRITE);
        for (UpdateRecord updateRecord : updateRecords) {
            String sql = "UPDATE " + TABLE_DIC + " SET ";

            List<String> commands = new ArrayList<>();

            if (updateRecord.getFavourite() != null) {
                commands.add(COL_DIC_fav + " = 0 ");
            }

            if (updateRecord.getHistory() != null) {
                commands.add(COL_DIC_his + " = 0 ");
            }

            if (updateRecord.getNote() != null) {
                commands.add(COL_DIC_NOTE + " = NULL, " + COL_DIC_NOTE_DATE + " = NULL ");
            }

            switch (commands.size()) {
                case 1:
                    sql += commands.get(0);
                    break;
                case 2:
                    sql += commands.get(0) + ", " + commands.get(1);
                    break;
                case 3:
                    sql += commands.get(0) + ", " + commands.get(1) + ", " + commands.get(2);
                    break;
            }

            sql += " WHERE " + COL_DIC_ID + " = " + updateRecord.getId();

            // This statement has no placeholders, so nothing is bound.
            database.execSQL(sql);
        }
        database.close();
    }

    /**
     * Looks up one row by id, passed as a bound string, and returns only its mean column. The
     * empty starting value is always replaced by the read below.
     */
    public String getWordOfDayMean(String id) {
        String mean = "";
        this.database = SQLiteDatabase.openDatabase(databasePath, null,
                SQLiteDatabase.OPEN_READWRITE);
        String sql;

        sql = "SELECT * FROM dic where id = ?";

        Cursor c = database.rawQuery(sql, new String[]{id});

        c.moveToFirst();
        mean = c.getString(c.getColumnIndexOrThrow(COL_DIC_mean));
        c.close();
        database.close();
        return mean;
    }
}

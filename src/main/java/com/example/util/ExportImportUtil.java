package com.example.util;

import android.content.Context;

import com.example.item.UpdateRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The backup file, learn_hausa.setting in the app's files folder: written by the exports,
 * replaced by a restore and read back into UpdateRecords.
 */
public class ExportImportUtil {
    private static final String FILE_NAME = "learn_hausa.setting";
    private final Context mContext;

    private ExportImportUtil(Context context) {
        mContext = context;
    }

    public static ExportImportUtil getInstance(Context context) {
        return new ExportImportUtil(context);
    }

    /**
     * The backup file, or null when there is none.
     */
    public File isFile() {
        File file = new File(mContext.getFilesDir(), FILE_NAME);
        return file.exists() ? file : null;
    }

    public File writeArray(JSONArray array) {
        File file = new File(mContext.getFilesDir(), FILE_NAME);
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(array.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * The records an export wrote (id, favourite, history, note, note_date, values as text). An
     * absent key stays null; an unreadable file gives null.
     */
    public List<UpdateRecord> readArray(File file) {
        try {
            JSONArray array = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            List<UpdateRecord> records = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                records.add(new UpdateRecord(object.getInt("id"),
                        object.has("favourite") ? object.getInt("favourite") : null,
                        object.has("history") ? object.getInt("history") : null,
                        object.has("note") ? object.getString("note") : null,
                        object.has("note_date") ? object.getLong("note_date") : null));
            }
            return records;
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void deleteLogFile(String name) {
        new File(mContext.getFilesDir(), name).delete();
    }
}

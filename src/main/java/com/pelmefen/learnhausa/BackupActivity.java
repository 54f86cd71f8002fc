/*
 * Shows the size and time of the current backup file and, when the button is pressed, exports the
 * database's update records as a JSON array through ExportImportUtil. After each export it stores
 * the time, a backed-up flag and the package version code in MyApplication's settings, then reads
 * the time back to display it. toJsonArray turns each UpdateRecord into a JSONObject holding its
 * id plus only those fields that are set.
 */
package com.pelmefen.learnhausa;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.item.UpdateRecord;
import com.example.util.DateFormatUtil;
import com.example.util.ExportImportUtil;
import com.example.util.MyApplication;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackupActivity extends AppCompatActivity {
    TextView txt_size, txt_time;
    Button btn_Export;
    DatabaseHelper dbHelper;
    MyApplication preferences;
    /**
     * Stays 0 if the package lookup fails, and that 0 is then stored with the next backup.
     */
    int versionCode;
    /**
     * Starts as whatever backup ExportImportUtil reports and is replaced by the file each export
     * returns.
     */
    private File file;
    Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.backup_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        dbHelper = new DatabaseHelper(getApplicationContext());
        preferences = MyApplication.getAppInstance();
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        txt_size = findViewById(R.id.backup_size);
        txt_time = findViewById(R.id.backup_time);
        btn_Export = findViewById(R.id.btn_backup);
        // A null result means no backup exists, so the size line is hidden and a placeholder text
        // is shown instead.
        file = ExportImportUtil.getInstance(getApplicationContext()).isFile();
        if (file != null) {
            txt_size.setText(readableFileSize(file.length()));
            txt_time.setText(DateFormatUtil.getInstance().getBookmarkTime(preferences.getLastBackupDate()));
        } else {
            txt_size.setVisibility(View.GONE);
            txt_time.setText("No Backup Found");
        }
        btn_Export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The export runs first so that file, and the size shown from it, refer to the new
                // backup; the time is stored before it is read back, so the screen shows the same
                // value that was saved.
                exportData();
                txt_size.setVisibility(View.VISIBLE);
                txt_size.setText(readableFileSize(file.length()));
                preferences.setLastBackupDate(System.currentTimeMillis());
                preferences.setIsbackUp(true);
                preferences.setVersionCode(versionCode);
                txt_time.setText(DateFormatUtil.getInstance().getBookmarkTime(preferences.getLastBackupDate()));
            }
        });
    }

    /**
     * Picks the power of 1024 from the base-1024 logarithm and prints the scaled size with at most
     * one decimal. For example, 1536 gives log10(1536)/log10(1024) ≈ 1.06, so digitGroups is 1 and
     * 1536/1024 prints as "1.5 Kb"; 500 gives 0 and prints "500 b".
     */
    public static String readableFileSize(long size) {
        // Zero and negative sizes return before log10, which would give negative infinity for 0.
        if (size <= 0) return "0";
        final String[] units = new String[]{"b", "Kb", "Mb", "Gb", "Tb"};
        // The cast truncates toward zero, giving the index into units: 0 for b up to 4 for Tb.
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    private void exportData() {
        file = ExportImportUtil.getInstance(getApplicationContext()).writeArray(toJsonArray(dbHelper.getUpdateRecords()));
        Toast.makeText(this, "Backup Successfully", Toast.LENGTH_SHORT).show();
    }

    /**
     * The backup's records as JSON, as this screen's export and the daily backup write them.
     */
    public static JSONArray toJsonArray(List<UpdateRecord> originalRecords) {
        List<JSONObject> updatedRecords = new ArrayList<>();

        for (UpdateRecord uRecord : originalRecords) {
            // Every value is written as a single-quoted string, which the org.json parser accepts.
            // A record with id 5 and only a favourite of 1 becomes {'id':'5','favourite':'1'}.
            String buildString = "{'id':'" + uRecord.getId() + "',";
            List<String> items = new ArrayList<>();

            if (uRecord.getFavourite() != null)
                items.add("'favourite':'" + uRecord.getFavourite() + "'");

            if (uRecord.getHistory() != null)
                items.add("'history':'" + uRecord.getHistory() + "'");

            // The note is free text, so it is quoted and escaped.
            if (uRecord.getNote() != null)
                items.add("'note':" + JSONObject.quote(String.valueOf(uRecord.getNote())) + ",'note_date':'" + uRecord.getNoteDate() + "'");

            // Closes the object with whichever fields are present; a record without any
            // stays malformed and is skipped below.
            switch (items.size()) {
                case 1:
                    buildString += items.get(0) + "}";
                    break;

                case 2:
                    buildString += items.get(0) + ", " + items.get(1) + "}";
                    break;

                case 3:
                    buildString += items.get(0) + ", " + items.get(1) + ", " + items.get(2) + "}";
                    break;
            }

            // A string that fails to parse is logged and its record left out, so the array can be
            // shorter than the input list.
            try {
                updatedRecords.add(new JSONObject(buildString));
            } catch (Throwable t) {
                Log.e("ExportDialog", "Could not parse malformed JSON: " + buildString);
            }
        }

        return new JSONArray(updatedRecords);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


}

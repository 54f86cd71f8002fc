/*
 * Settings screen that saves each preference through the shared MyApplication instance as soon as
 * a control changes. Switches store keep-screen-on, night mode and the daily word reminder. The
 * reminder switch and the time picker callback both go through setReminder and cancelReminder,
 * which rebuild the same broadcast PendingIntent with request code 1, so a cancel matches what was
 * set. Export reads update records from DatabaseHelper, writes them as a JSON array through
 * ExportImportUtil and offers the file in a share chooser. Restore lets the user pick a document,
 * copies it into a private file and writes the parsed records back. Several actions first check a
 * PaidUtil flag and the purchase state, and open PaidActivity when that check fails.
 */
package com.pelmefen.learnhausa;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.example.backup.WordOfDayReceiver;
import com.example.item.UpdateRecord;
import com.example.util.ExportImportUtil;
import com.example.util.MyApplication;
import com.example.util.PaidUtil;
import com.example.util.SwitchButton;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the time picker listener so that onTimeSet receives the hour and minute chosen in the
 * dialog opened from the word row.
 */
public class SettingActivity extends AppCompatActivity implements
        TimePickerDialog.OnTimeSetListener {

    /**
     * Application-wide settings store. It is assigned at the top of onCreate, and every listener
     * and helper here reads it only after that.
     */
    MyApplication MyApp;
    Context context = this;
    /**
     * Filled in onCreate from the package info and saved with each export. It stays 0 if the
     * lookup fails.
     */
    int versionCode;
    /**
     * First set from ExportImportUtil in onCreate, then replaced by the file that exportData
     * writes and shares.
     */
    private File file;
    DatabaseHelper dbHelper;
    SwitchButton screenStayCheckBox, nightModeCheckBox, wordOfDayCheckBox;
    RelativeLayout lyt_font, lyt_move, lyt_restore, lyt_cleardata, lyt_backup;
    RelativeLayout lyt_word;
    TextView textWord;
    /**
     * mHour, mMinute and mTime hold the reminder time shown in textWord. setTime fills them from
     * saved values and onTimeSet fills them from the picker.
     */
    private int mHour;
    private int mMinute;
    private String mTime;
    AlarmManager mAlarmManager;
    PendingIntent mPendingIntent;
    /**
     * setReminder and cancelReminder both use this request code. A matching request code and
     * intent let the cancel find the same pending broadcast.
     */
    int reminderRequestCode = 1;
    /**
     * The font dialog saves these sizes. The font row maps a saved value back to a list position.
     */
    public final static int FontDefault = 22;
    public final static int FontSmall = 18;
    public final static int FontLarge = 40;
    /**
     * Positions 0, 1 and 2 of the Small, Normal, Large list save 18, 22 and 40 and close the
     * dialog. Any other position saves nothing and leaves the dialog open.
     */
    DialogInterface.OnClickListener fontDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if(which == 0) {
                MyApp.saveFont(FontSmall);
                dialog.dismiss();
            }
            else if(which == 1) {
                MyApp.saveFont(FontDefault);
                dialog.dismiss();
            }
            else if(which == 2) {
                MyApp.saveFont(FontLarge);
                dialog.dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        MyApp = MyApplication.getAppInstance();
        // The night setting picks a separate layout only at creation, so a change takes effect
        // only when the screen is created again.
        if (MyApp.getNight())
            setContentView(R.layout.activity_setting_n);
        else
            setContentView(R.layout.activity_setting);
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        setTitle(getString(R.string.menu_setting));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // A failed lookup is only printed, which leaves versionCode at 0.
        try {
            /**
             * Get the version code, stored with each backup.
             */
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        dbHelper = new DatabaseHelper(getApplicationContext());
        file = ExportImportUtil.getInstance(getApplicationContext()).isFile();
        screenStayCheckBox = findViewById(R.id.screenStayCheckBox);
        nightModeCheckBox = findViewById(R.id.nightModeCheckBox);
        wordOfDayCheckBox = findViewById(R.id.wordCheckBox);
        textWord = findViewById(R.id.textWord);
        lyt_font = findViewById(R.id.fontLayout);
        lyt_move = findViewById(R.id.moveLayout);
        lyt_restore = findViewById(R.id.restoreLayout);
        lyt_cleardata = findViewById(R.id.clearLayout);
        lyt_backup = findViewById(R.id.importExportLayout);
        lyt_word = findViewById(R.id.wordRelativeLayout);
        // The saved states are applied before the listeners are attached, so loading them does not
        // fire the save callbacks.
        screenStayCheckBox.setChecked(MyApp.getKeep());
        nightModeCheckBox.setChecked(MyApp.getNight());
        screenStayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                MyApp.saveKeep(isChecked);
            }
        });
        // Change Night Mode
        nightModeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MyApp.saveNight(isChecked);
                // After saving, the activity starts itself again from its own intent so that the
                // other layout is inflated.
                startActivity(getIntent());

            }
        });
        lyt_font.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                CharSequence sizes[] = new CharSequence[] {"Small", "Normal", "Large"};
                int font = MyApp.getFont();
                int value = 1;

                // Turns the saved size into a checked position. Both 0 and 18 select Small and 40
                // selects Large, and any other value keeps the initial Normal. For example, a
                // saved 22 checks position 1.
                switch (font){
                    case 0:
                        value = 0;
                        break;
                    case FontDefault:
                        value = 1;
                        break;
                    case FontSmall:
                        value = 0;
                        break;
                    case FontLarge:
                        value = 2;
                        break;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
                builder.setTitle("Font Size");
                builder.setSingleChoiceItems(sizes,value, fontDialogListener);
                AlertDialog dialog = builder.create();
                dialog.show();

            }
        });

        lyt_move.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When this flag is on, export works only for purchased users and everyone else is
                // sent to PaidActivity. When it is off, export runs for everyone.
                if (PaidUtil.IS_MOVE_BACK_UP) {
                    if (MyApp.isPurchased())
                        exportData();
                    else
                        goPaidActivity();
                } else {
                    exportData();
                }
            }
        });

        lyt_restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PaidUtil.IS_RESTORE_BACK_UP) {
                    if (MyApp.isPurchased()) {
                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        intent.setType("*/*");
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), 1);
                    } else
                        goPaidActivity();
                } else {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.setType("*/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), 1);
                }
            }
        });

        lyt_cleardata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = factory.inflate(R.layout.row_local_remove, null, false);
                final CheckBox myCheckBox = view.findViewById(R.id.checkBox);
                AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
                builder.setTitle(getString(R.string.clear_local));
                builder.setMessage(getString(R.string.clear_local_msg));
                builder.setView(view);
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The file is deleted only if the checkbox in the dialog is ticked. The
                        // database records are cleared either way, as long as there are any.
                        if (myCheckBox.isChecked())
                            ExportImportUtil.getInstance(SettingActivity.this).
                                    deleteLogFile("learn_hausa" + ".setting");
                        List<UpdateRecord> updateRecords = dbHelper.getUpdateRecords();
                        if(updateRecords != null && updateRecords.size() > 0) {
                            dbHelper.updateRecordsDelete(updateRecords);
                        }

                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });

        // Open backup screen
        lyt_backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the same paid check as export and restore, here using the backup
                // flag.
                isCheckActivity(PaidUtil.IS_BACK_UP, BackupActivity.class);
            }
        });

        // The saved state is applied before the listener is attached, so loading it neither
        // schedules nor cancels an alarm. setTime then shows the saved time.
        wordOfDayCheckBox.setChecked(MyApp.getReminder());
        setTime();
        wordOfDayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The on/off choice is saved before the alarm is scheduled or cancelled.
                MyApp.saveIsReminder(isChecked);
                if (isChecked) {
                    setReminder();
                } else {
                    cancelReminder();
                }
            }
        });

        lyt_word.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the current clock time in 24-hour mode, not at the saved
                // reminder time.
                Calendar now = Calendar.getInstance();
                TimePickerDialog tpd = TimePickerDialog.newInstance(
                        SettingActivity.this,
                        now.get(Calendar.HOUR_OF_DAY),
                        now.get(Calendar.MINUTE),
                        true
                );
                tpd.setThemeDark(false);
                tpd.show(getFragmentManager(), "Timepickerdialog");
            }
        });
    }

    /**
     * Pads single-digit minutes but not hours. For example, hour 7 and minute 5 show as 7:05.
     */
    private void setTime() {
        mHour = MyApp.getHour();
        mMinute = MyApp.getMinute();
        if (mMinute < 10)
            mTime = mHour + ":0" + mMinute;
        else
            mTime = mHour + ":" + mMinute;
        textWord.setText(getString(R.string.menu_word) + " :- " + mTime);
    }

    /**
     * When isCheck is false, cls opens directly. When it is true, only purchased users reach cls
     * and everyone else is sent to PaidActivity.
     */
    private void isCheckActivity(boolean isCheck, Class<?> cls){
        if (isCheck) {
            if (MyApp.isPurchased()) {
                goOtherActivity(cls);
            } else {
                goPaidActivity();
            }
        } else {
            goOtherActivity(cls);
        }
    }

    private void goPaidActivity() {

        Intent intent = new Intent(this, PaidActivity.class);
        // With CLEAR_TOP, if the target is already in the task, the activities above it are
        // removed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void goOtherActivity(Class<?> cls){
        Intent intent = new Intent(this, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up/Home item is handled here, and it behaves like back. Every other item goes
        // to the superclass.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Builds each record as single-quoted JSON text, which org.json accepts, and includes only the
     * fields that are present. For example, id 5 with favourite 1 and no history or note gives
     * {'id':'5','favourite':'1'}.
     */
    private void exportData() {

        List<UpdateRecord> updates = dbHelper.getUpdateRecords();
        List<JSONObject> updateObjects = new ArrayList<>();
        for(UpdateRecord update : updates){
            String jsonString = "{" +
                    "'id':'" + update.getId() + "',";
            List<String> temp = new ArrayList<>();
            if(update.getFavourite() != null){
                temp.add("'favourite':'" + update.getFavourite() + "'");
            }
            if(update.getHistory() != null){
                temp.add("'history':'" + update.getHistory() + "'");
            }
            if(update.getNote() != null){
                // note_date is exported only alongside a note, which is free text, so it is
                // quoted and escaped.
                temp.add("'note':" + JSONObject.quote(update.getNote()) + ",'note_date':'" + update.getNoteDate() + "'");
            }
            // If a record has no favourite, history or note, nothing closes the text. It then
            // fails to parse and is logged and left out.
            switch (temp.size()){
                case 1:jsonString = jsonString + temp.get(0) + "}";break;
                case 2:jsonString = jsonString + temp.get(0) + ", " + temp.get(1) + "}";break;
                case 3:jsonString = jsonString + temp.get(0) + ", " + temp.get(1) + ", " + temp.get(2) + "}";break;
            }
            // Any throwable from parsing is caught, so one bad record is logged and skipped
            // instead of ending the whole export.
            try {
                updateObjects.add(new JSONObject(jsonString));
            } catch (Throwable t) {
                Log.e("ExportDialog", "Could not parse malformed JSON: " + jsonString);
            }
        }
        // The file returned by writeArray replaces file, and that file is the one shared below.
        file = ExportImportUtil.getInstance(getApplicationContext()).writeArray(new JSONArray(updateObjects));
        // Backup date, backup flag and version code are saved before the chooser opens, whether or
        // not the user finishes sharing.
        MyApp.setLastBackupDate(System.currentTimeMillis());
        MyApp.setIsbackUp(true);
        MyApp.setVersionCode(versionCode);

        // The authority must match a FileProvider registered for the app, or getUriForFile throws.
        Uri uri= FileProvider.getUriForFile(this,"com.pelmefen.learnhausa.fileprovider",file);
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("multipart/*");
        share.putExtra(android.content.Intent.EXTRA_STREAM, uri);

        // Only on API 21 and lower is the URI also attached as ClipData, with read and write grant
        // flags added to the intent.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            share.setClipData(ClipData.newRawUri("", uri));
            share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION|Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        startActivity(Intent.createChooser(share, ""));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        // Request code 1 belongs to the restore picker. A cancelled pick only writes a log line.
        if (requestCode == 1) {
            if(resultCode == RESULT_OK) {
                Uri uri = resultData.getData();
                gDriveRestore(uri);
            }
            else
                Log.e("else","YES");

        }
    }


    /**
     * Copies the chosen document over a fixed file in app storage, creating it if needed. It then
     * parses the copy with readArray and writes the records through updateRecords only when the
     * list is non-empty. The success toast also shows when the list is empty or null. An I/O error
     * is only printed and shows no toast.
     */
    private void gDriveRestore(Uri uri){

        try {

            File tempFile = new File(getFilesDir().getAbsolutePath() + File.separator
                    + "learn_hausa" + ".setting");
            if(!tempFile.exists()){
                tempFile.getParentFile().mkdir();
                tempFile.createNewFile();
            }
            try (InputStream inputStream = getContentResolver().openInputStream(uri);
                 OutputStream outputStream = new FileOutputStream(tempFile)) {

                byte[] buffer = new byte[1024];
                int read;
                // Copies in 1 KB chunks until read returns -1 at the end of the stream. The
                // try-with-resources block closes both streams, even on error.
                while((read = inputStream.read(buffer)) > 0){
                    outputStream.write(buffer, 0, read);
                }
            }

            List<UpdateRecord> updates =
                    ExportImportUtil.getInstance(getApplicationContext()).readArray(tempFile);
            if(updates != null && updates.size()>0)
                dbHelper.updateRecords(updates);
            Toast.makeText(this,getString(R.string.back_up_restore),Toast.LENGTH_LONG).show();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onBackPressed() {
        // After the normal back handling, CategoryActivity is started with CLEAR_TOP, so leaving
        // settings leads to the category screen.
        super.onBackPressed();
        Intent intent = new Intent(this, CategoryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Saves the new time, cancels any active reminder, turns the reminder on and schedules it
     * again. If the switch was off, setChecked fires its listener, which also calls setReminder.
     * The alarm is then set twice with the same PendingIntent, and the second call replaces the
     * first.
     */
    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        mHour = hourOfDay;
        mMinute = minute;
        if (mMinute < 10)
            mTime = hourOfDay + ":0" + mMinute;
        else
            mTime = hourOfDay + ":" + mMinute;
        textWord.setText(getString(R.string.menu_word) + " :-  " + mTime);
        MyApp.saveHour(mHour);
        MyApp.saveMinute(mMinute);
        if (MyApp.getReminder()) {
            cancelReminder();
        }
        MyApp.saveIsReminder(true);
        wordOfDayCheckBox.setChecked(MyApp.getReminder());
        setReminder();
    }

    /**
     * Schedules a daily RTC_WAKEUP broadcast to WordOfDayReceiver at the saved hour and minute,
     * with the seconds set to zero. For example, if it is 20:30 and the saved time is 08:00,
     * today's 08:00 has already passed, so the first alarm fires tomorrow at 08:00 and then
     * repeats every INTERVAL_DAY.
     */
    private void setReminder() {

        mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(SettingActivity.this, WordOfDayReceiver.class);
        // Lets the broadcast reach the receiver even while the app is in the stopped state.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        mPendingIntent = PendingIntent.getBroadcast(SettingActivity.this, reminderRequestCode, intent, PaidUtil.pendingIntentFlag);

        Calendar calendar = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, MyApp.getHour());
        calendar.set(Calendar.MINUTE, MyApp.getMinute());
        calendar.set(Calendar.SECOND, 0);


        long nowLong = now.getTimeInMillis();
        long calendarLong = calendar.getTimeInMillis();

        // If the time has already passed today, start tomorrow
        if (calendarLong < nowLong) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            calendarLong = calendar.getTimeInMillis();
        }

        mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendarLong, AlarmManager.INTERVAL_DAY, mPendingIntent);
    }

    /**
     * Rebuilds the PendingIntent with the same component and request code as setReminder. Intent
     * flags are not part of PendingIntent matching, so this cancel removes the scheduled alarm.
     */
    private void cancelReminder() {
        mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(SettingActivity.this, WordOfDayReceiver.class);
        mPendingIntent = PendingIntent.getBroadcast(SettingActivity.this, reminderRequestCode, intent, PaidUtil.pendingIntentFlag);
        mAlarmManager.cancel(mPendingIntent);
    }

}

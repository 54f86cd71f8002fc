/*
 * Exercises each row of the settings screen and follows its effect elsewhere. The effects checked
 * are the window flags and layout of later screens, the text size of the meaning, the exported
 * backup file and its share intent, restore from a picked file, clearing records, the backup
 * screen, and the word-of-the-day alarm and notification. The helpers click a view and drain the
 * main looper, read the latest dialog, find the backup file in the files folder, and list only the
 * alarms aimed at WordOfDayReceiver. That filter is needed because the home screen schedules a
 * backup alarm in the same AlarmManager.
 */
package com.pelmefen.learnhausa;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.example.backup.WordOfDayReceiver;
import com.example.util.DateFormatUtil;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/** The settings screen: display, font, export, restore, clear data, backup, reminder. */
public class SettingsTest extends AppBase {

    /** FileProvider caches its roots statically, while each test has its own files folder. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // Reflection is needed because the cache field is private. Clearing the map makes the next
        // FileProvider lookup build its roots from this test's files folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static File backup() {
        return new File(app().getFilesDir(), "learn_hausa.setting");
    }

    static boolean isNight(Activity activity) {
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Night mode is detected by the layout root's background being a ColorDrawable in the
        // night colour.
        return root.getBackground() instanceof ColorDrawable c && c.getColor() == app().getColor(R.color.night);
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The word-of-the-day alarms (the home screen sets a backup alarm too). */
    static List<ScheduledAlarm> wordAlarms() {
        // Each alarm's PendingIntent keeps the intent it was made from, and that intent's
        // component tells the reminder alarm apart from the backup alarm.
        return shadowOf(app().getSystemService(AlarmManager.class)).getScheduledAlarms().stream()
                .filter(a -> shadowOf(a.operation).getSavedIntent().getComponent().getClassName()
                        .equals(WordOfDayReceiver.class.getName())).toList();
    }

    @Test
    public void keepScreenOnAndNightModeApplyToTheNextScreens() {
        SettingActivity settings = launch(SettingActivity.class);
        click(settings, R.id.screenStayCheckBox);
        assertTrue(app().getKeep());
        int flags = launch(CategoryActivity.class).getWindow().getAttributes().flags;
        // The keep-screen-on flag is read from a screen launched after the change, so the setting
        // takes effect when a screen is created.
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        click(settings, R.id.nightModeCheckBox);
        assertTrue(app().getNight());
        // Turning night mode on restarts the settings screen, which is why the next started intent
        // targets SettingActivity.
        Intent relaunch = next(settings);
        assertEquals(SettingActivity.class.getName(), relaunch.getComponent().getClassName());
        SettingActivity night = launch(SettingActivity.class, relaunch);
        assertTrue(isNight(night));
        assertTrue(((CompoundButton) night.findViewById(R.id.nightModeCheckBox)).isChecked());
        CategoryActivity home = launch(CategoryActivity.class);
        assertTrue(isNight(home));
        // Both languages still render as grid children in the night layout.
        assertEquals(2, ((GridView) home.findViewById(R.id.lv_wordList)).getChildCount());
    }

    @Test
    public void chosenFontSizeIsUsedForTheMeaning() {
        SettingActivity settings = launch(SettingActivity.class);
        click(settings, R.id.fontLayout);
        ListView choices = dialog().getListView();
        // Position 2 in the choice list is the large size; reopening the dialog must show that
        // same position checked.
        choices.performItemClick(choices.getChildAt(2), 2, 2);
        assertEquals(SettingActivity.FontLarge, app().getFont());
        click(settings, R.id.fontLayout);
        assertEquals(2, dialog().getListView().getCheckedItemPosition());

        Intent intent = new Intent(app(), DicDetailExpActivity.class)
                .putExtra("dic", db().getDicByType(1, "", 0).get(0)).putExtra("pos", 0);
        DicDetailExpActivity detail = launch(DicDetailExpActivity.class, intent);
        ListView list = detail.findViewById(R.id.lv_wordList);
        TextView mean = list.getChildAt(0).findViewById(R.id.tvMean);
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40,
                detail.getResources().getDisplayMetrics());
        // FontLarge makes the meaning 40 sp. The check compares pixels after applyDimension
        // converts 40 sp using the test display's metrics.
        assertEquals(px, mean.getTextSize(), 0.01f);
    }

    @Test
    public void exportIsPaidThenSharesTheBackupOfTheUsersRecords() throws Exception {
        db().addFav(1, 2);
        db().addHistory(5);
        db().addNote(7, "Don't forget");
        SettingActivity settings = launch(SettingActivity.class);
        click(settings, R.id.moveLayout);
        // Export is a paid feature: while unpaid, the row only leads to PaidActivity.
        assertEquals(PaidActivity.class.getName(), next(settings).getComponent().getClassName());

        buy();
        click(settings, R.id.moveLayout);
        // After buy(), export writes one record per word: the favourite on 2, the history on 5,
        // then the note on 7. The favourite and history records carry both flags as strings of 0
        // or 1, and the note record carries its text.
        JSONArray records = new JSONArray(Files.readString(backup().toPath()));
        assertEquals(3, records.length());
        assertEquals("{\"id\":\"2\",\"favourite\":\"1\",\"history\":\"0\"}", records.getString(0));
        assertEquals("{\"id\":\"5\",\"favourite\":\"0\",\"history\":\"1\"}", records.getString(1));
        assertEquals("7", records.getJSONObject(2).getString("id"));
        assertEquals("Don't forget", records.getJSONObject(2).getString("note"));

        Intent share = next(settings).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The file is shared inside a chooser by content URI, through the backup root of the app's
        // FileProvider.
        assertEquals("content://com.pelmefen.learnhausa.fileprovider/backup/learn_hausa.setting",
                share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void restoreAppliesThePickedBackup() throws Exception {
        buy();
        SettingActivity settings = launch(SettingActivity.class);
        click(settings, R.id.restoreLayout);
        var started = shadowOf(settings).getNextStartedActivityForResult();
        // Restore asks for a document with request code 1 through a chooser, and the result is fed
        // back against that same intent.
        assertEquals(1, started.requestCode);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT,
                ((Intent) started.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        File picked = File.createTempFile("picked", ".setting");
        Files.writeString(picked.toPath(), """
                [{"id":"3","favourite":"1"},{"id":"4","history":"1","note":"x","note_date":"5"}]""");
        shadowOf(settings).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        idle();
        picked.delete();
        assertEquals("[Barka da yamma]", DatabaseHelperTest.words(db().getAllFav()));
        assertEquals("[Na gode]", DatabaseHelperTest.words(db().getAllHistory()));
        assertEquals("x", db().getNote(4));
        assertEquals(app().getString(R.string.back_up_restore), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearDataResetsRecordsAndTheTickedBoxDeletesTheBackup() {
        buy();
        db().addFav(1, 2);
        db().addHistory(4);
        db().addNote(3, "n");
        SettingActivity settings = launch(SettingActivity.class);
        // Exporting first leaves a backup file for the clear dialog to keep or delete.
        click(settings, R.id.moveLayout);
        click(settings, R.id.clearLayout);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, db().getUpdateRecords().size());
        // With the box unticked, clearing removes every record but keeps the backup file.
        assertTrue(backup().exists());

        db().addFav(1, 2);
        click(settings, R.id.clearLayout);
        ((CheckBox) dialog().findViewById(R.id.checkBox)).setChecked(true);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, db().getAllFav().size());
        // Ticking the dialog's box also deletes the backup file.
        assertFalse(backup().exists());
    }

    @Test
    public void backupScreenWritesTheFileAndShowsItsSizeAndTime() throws Exception {
        buy();
        SettingActivity settings = launch(SettingActivity.class);
        click(settings, R.id.importExportLayout);
        BackupActivity screen = launch(BackupActivity.class, next(settings));
        TextView size = screen.findViewById(R.id.backup_size);
        TextView time = screen.findViewById(R.id.backup_time);
        assertEquals("No Backup Found", time.getText().toString());
        // Before any backup exists, the time reads No Backup Found and the size is hidden.
        assertEquals(View.GONE, size.getVisibility());

        db().addFav(1, 2);
        click(screen, R.id.btn_backup);
        assertTrue(Files.readString(backup().toPath()).contains("\"id\":\"2\""));
        assertEquals(View.VISIBLE, size.getVisibility());
        // The size shows the file's length in bytes followed by b. The time shows the stored
        // backup date in DateFormatUtil's bookmark format.
        assertEquals(backup().length() + " b", size.getText().toString());
        long date = app().getLastBackupDate();
        assertTrue(Math.abs(System.currentTimeMillis() - date) < 60_000);
        assertEquals(DateFormatUtil.getInstance().getBookmarkTime(date), time.getText().toString());
    }

    @Test
    public void reminderSwitchSchedulesAndCancelsTheDailyWord() {
        SettingActivity settings = launch(SettingActivity.class);
        click(settings, R.id.wordCheckBox);
        assertTrue(app().getReminder());
        List<ScheduledAlarm> alarms = wordAlarms();
        assertEquals(1, alarms.size());
        // Turning the reminder on schedules one repeating daily alarm for WordOfDayReceiver, and
        // turning it off again cancels that alarm.
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.get(0).interval);

        click(settings, R.id.wordCheckBox);
        assertFalse(app().getReminder());
        assertEquals(0, wordAlarms().size());
    }

    @Test
    public void pickedTimeSetsTheAlarmWhoseNotificationOpensTheWord() throws Exception {
        long now = System.currentTimeMillis();
        SettingActivity settings = launch(SettingActivity.class);
        click(settings, R.id.wordRelativeLayout);
        // The time picker lives in the platform fragment manager, so pending transactions are run
        // before the picker is looked up by its tag.
        settings.getFragmentManager().executePendingTransactions();
        idle();
        var picker = ((TimePickerDialog) settings.getFragmentManager()
                .findFragmentByTag("Timepickerdialog")).getDialog();
        ((RadialPickerLayout) picker.findViewById(
                com.wdullaer.materialdatetimepicker.R.id.time_picker)).setTime(7, 5);
        picker.findViewById(com.wdullaer.materialdatetimepicker.R.id.ok).performClick();
        idle();

        assertEquals(7, app().getHour());
        assertEquals(5, app().getMinute());
        // Picking 7:05 stores the hour and minute and shows the time without padding the hour, as
        // 7:05.
        assertTrue(((TextView) settings.findViewById(R.id.textWord)).getText().toString().endsWith(" 7:05"));
        List<ScheduledAlarm> alarms = wordAlarms();
        assertEquals(1, alarms.size());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms.get(0).triggerAtTime);
        assertEquals("7:05:00", String.format("%d:%02d:%02d", at.get(Calendar.HOUR_OF_DAY),
                at.get(Calendar.MINUTE), at.get(Calendar.SECOND)));
        // The alarm falls at 7:05:00 on its next occurrence, within one day of the test's start.
        assertTrue(at.getTimeInMillis() >= now && at.getTimeInMillis() < now + AlarmManager.INTERVAL_DAY);

        alarms.get(0).operation.send();
        idle();
        Notification posted = shadowOf(app().getSystemService(NotificationManager.class))
                .getAllNotifications().get(0);
        DicEntity word = db().getWordOfDay(false);
        assertEquals(word.getWord(), posted.extras.getString(Notification.EXTRA_TITLE));
        String text = posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        // The notification text is the meaning with its tags removed, and the first line of that
        // text is the part of the meaning set in bold.
        assertTrue(!text.contains("<") && word.getMean().contains("<b>" + text.split("\n")[0] + "</b>"));
        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(DicDetailExpActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(-1, open.getIntExtra("pos", 0));
        // Tapping the notification opens the word's detail with pos -1 and the isFromNotification
        // flag set.
        assertTrue(open.getBooleanExtra("isFromNotification", false));
        assertEquals(word.getId(), ((DicEntity) open.getSerializableExtra("dic")).getId());
    }
}

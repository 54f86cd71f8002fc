/*
 * Drives the home screen through Robolectric. It covers the language grid and then the category
 * grid, grid search and the back-button sequence, the drawer items, the rating prompt on the third
 * launch, the daily backup alarm and the about text. drawer() fires a navigation item and returns
 * the intent it started, so each drawer case is checked by where it leads. The target screen is
 * only built, from that intent, where a test needs to look inside it.
 */
package com.pelmefen.learnhausa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.example.item.CategoryItem;
import com.example.util.ExportImportUtil;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The home screens, the drawer, the rating dialog, the daily backup and the about screen.
 */
public class HomeTest extends AppBase {

    static Intent drawer(CategoryActivity home, int item) {
        NavigationView navigation = home.findViewById(R.id.navigation_view);
        // performIdentifierAction runs the item as if it had been chosen; next() then takes the
        // resulting intent off the shadow's queue, or returns null if the item started nothing.
        navigation.getMenu().performIdentifierAction(item, 0);
        return next(home);
    }

    @Test
    public void homeListsLanguagesThenCategoriesThenOpensTheWords() {
        CategoryActivity home = launch(CategoryActivity.class);
        assertEquals("Learn Hausa", home.getTitle().toString());
        GridView grid = home.findViewById(R.id.lv_wordList);
        // Home lists the two languages; position 1 is French, whose three categories are opened
        // next.
        assertEquals(2, grid.getCount());
        assertEquals("French", ((CategoryItem) grid.getItemAtPosition(1)).getCategoryName());
        grid.performItemClick(null, 1, 1);
        Intent intent = next(home);
        assertEquals(SubCategoryActivity.class.getName(), intent.getComponent().getClassName());

        SubCategoryActivity language = launch(SubCategoryActivity.class, intent);
        assertEquals("French", language.getTitle().toString());
        grid = language.findViewById(R.id.lv_wordList);
        assertEquals(3, grid.getCount());
        grid.performItemClick(null, 2, 2);
        intent = next(language);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // Position 2 in French is its third category, which is passed as id 6 together with its
        // French name, so MainActivity receives both through the extras.
        assertEquals(6, intent.getIntExtra("category_id", 0));
        assertEquals("Nourriture", intent.getStringExtra("category_name"));
    }

    @Test
    public void aRecycledRowShowsTheIconOfItsNextCategory() {
        CategoryItem noIcon = new CategoryItem();
        noIcon.setCategoryName("Plain");
        noIcon.setCategoryImage("");
        CategoryItem icon = new CategoryItem();
        icon.setCategoryName("Food");
        icon.setCategoryImage("food.png");
        ArrayList<CategoryItem> items = new ArrayList<>(Arrays.asList(noIcon, icon));
        CategoryAdapter adapter = new CategoryAdapter(items, app());
        View row = adapter.getView(0, null, null);
        assertEquals(View.GONE, row.findViewById(R.id.imageCategory).getVisibility());
        // The row built for position 0 has its icon hidden. Passing that same row back for
        // position 1 checks that the adapter makes the icon visible again instead of keeping the
        // state of the recycled row.
        assertEquals(View.VISIBLE, adapter.getView(1, row, null).findViewById(R.id.imageCategory).getVisibility());
    }

    @Test
    public void searchFiltersTheGridAndBackLeavesItThenAsksToExit() {
        CategoryActivity home = launch(CategoryActivity.class);
        GridView grid = home.findViewById(R.id.lv_wordList);
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView();
        searchView.setIconified(false);
        // The filter ignores case, so ENG keeps only English.
        searchView.setQuery("ENG", false);
        assertEquals(1, grid.getCount());
        assertEquals("English", ((CategoryItem) grid.getItemAtPosition(0)).getCategoryName());

        // back clears the text, then closes the search, then asks
        home.onBackPressed();
        // The first back press empties the query and brings back both languages. The second
        // collapses the search view. Only the third shows the exit dialog, whose positive button
        // finishes the activity.
        assertEquals(2, grid.getCount());
        home.onBackPressed();
        assertTrue(searchView.isIconified());
        home.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void wordOfTheDayGoesIntoHistoryAndOpensTheWord() {
        Intent intent = drawer(launch(CategoryActivity.class), R.id.menu_go_wod);
        assertEquals(DicDetailExpActivity.class.getName(), intent.getComponent().getClassName());
        // pos -1 tells the detail screen that the word came from no list position. On a fresh
        // install the word of the day is word 1, Sannu, and opening it from the drawer also
        // records it in history.
        assertEquals(-1, intent.getIntExtra("pos", 0));
        assertEquals("Sannu", ((DicEntity) intent.getSerializableExtra("dic")).getWord());
        assertEquals("[Sannu]", DatabaseHelperTest.words(db().getAllHistory()));
        assertEquals("Word of the Day", launch(DicDetailExpActivity.class, intent).getTitle().toString());
    }

    @Test
    public void shareRateAndMoreAppsStartTheirIntents() {
        CategoryActivity home = launch(CategoryActivity.class);
        Intent share = drawer(home, R.id.menu_go_share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text ends with the store details path built from the app's package name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.pelmefen.learnhausa"));
        assertEquals("market://details?id=com.pelmefen.learnhausa", drawer(home, R.id.menu_go_rate).getDataString());
        assertEquals(home.getString(R.string.play_more_apps), drawer(home, R.id.menu_go_more).getDataString());
    }

    @Test
    public void theThirdLaunchAsksForARatingAndLowRatingFeedbackGoesToEmail() {
        launch(CategoryActivity.class);
        launch(CategoryActivity.class);
        // Two launches show no rating dialog; the launch count persists across launches within one
        // test, so the third launch shows the prompt.
        assertFalse(ShadowDialog.getLatestDialog() instanceof RatingDialog);
        CategoryActivity home = launch(CategoryActivity.class);
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating instanceof RatingDialog && rating.isShowing());

        ((RatingBar) rating.findViewById(com.codemybrainsout.ratingdialog.R.id.dialog_rating_rating_bar)).setRating(1);
        ((EditText) rating.findViewById(com.codemybrainsout.ratingdialog.R.id.dialog_rating_feedback)).setText("More words");
        rating.findViewById(com.codemybrainsout.ratingdialog.R.id.dialog_rating_button_feedback_submit).performClick();
        // The feedback intent arrives wrapped in a chooser, under EXTRA_INTENT, and its subject
        // ends with a newline followed by the typed feedback.
        Intent email = next(home).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("feedback@example.com", email.getData().getSchemeSpecificPart());
        assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("\nMore words"));
    }

    @Test
    public void firstRunSetsTheDailyBackupOnceAndItWritesTheBackup() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        launch(CategoryActivity.class);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The first launch sets a repeating daily alarm that is due within the next day.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertTrue(alarm.triggerAtTime - System.currentTimeMillis() <= AlarmManager.INTERVAL_DAY);
        ((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
        launch(CategoryActivity.class);
        // Once that alarm is cancelled, a second launch schedules nothing, so the alarm is only
        // ever set once.
        assertEquals(0, alarms.getScheduledAlarms().size());

        db().addFav(1, 4);
        // Firing the alarm's PendingIntent runs the backup. The backup writes one JSON record per
        // changed word, here the favourite on word 4, and marks the backup as done with a date.
        alarm.operation.send();
        idle();
        String backup = new String(Files.readAllBytes(ExportImportUtil.getInstance(app()).isFile().toPath()));
        assertEquals("[{\"id\":\"4\",\"favourite\":\"1\",\"history\":\"0\"}]", backup);
        assertTrue(app().isbackUp() && app().getLastBackupDate() > 0);
    }

    @Test
    public void aboutShowsNameVersionAndWhatTheAppIs() {
        Intent intent = drawer(launch(CategoryActivity.class), R.id.menu_go_about);
        TextView about = launch(AboutActivity.class, intent).findViewById(R.id.tvAbout);
        // The about text is the app name, the version line, a blank line, and then the
        // description.
        assertTrue(about.getText().toString().matches("Learn Hausa\nVersion 1\\.0\n\nA phrasebook .*"));
    }
}

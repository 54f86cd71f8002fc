/*
 * Home screen that lists categories in a grid and offers a navigation drawer, a search box and the
 * entry points to the other screens. The getCategory task reads categories from DatabaseHelper,
 * refills the shared categoryItems list, and then creates or refreshes the adapter; search text
 * only filters that adapter. Drawer entries flagged as paid in PaidUtil open their screen only
 * when MyApplication reports a purchase. The purchase result arrives through the
 * InAppBillingClient callback, which stores it there. On the first run the screen also schedules a
 * repeating daily broadcast to BackupUtil.
 */
package com.pelmefen.learnhausa;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.example.backup.BackupUtil;
import com.example.item.CategoryItem;
import com.example.util.InAppBillingClient;
import com.example.util.InAppBillingClientListener;
import com.example.util.MyApplication;
import com.example.util.PaidUtil;
import com.codemybrainsout.ratingdialog.RatingDialog;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class CategoryActivity extends AppCompatActivity implements InAppBillingClientListener {

    private DatabaseHelper databaseHelper;
    /**
     * Created once in onCreate and refilled in place by each getCategory run; the adapter and the
     * click listener both read this same instance.
     */
    private ArrayList<CategoryItem> categoryItems;

    private GridView lv;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    SearchView searchView;
    ProgressDialog progress;
    MyApplication MyApp;
    /**
     * When true, a back press or closing the search box clears it and reloads the full category
     * list.
     */
    private boolean isSearch = false;
    /**
     * Boolean.parseBoolean gives true only for "true" in any letter case; any other resource text
     * counts as false.
     */
    private boolean isMultipleLanguage = false;
    private InAppBillingClient inAppBillingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApp = MyApplication.getAppInstance();
        // Night mode and keep-screen-on are read only here, so a settings change shows the next
        // time this activity is created.
        if (MyApp.getNight()) {
            setContentView(R.layout.activity_category_n);
        } else {
            setContentView(R.layout.activity_category);
        }
        if (MyApp.getKeep()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Created before any menu action so that purchase results can reach
        // onPurchaseCompletedForWords; it is stopped in onDestroy.
        inAppBillingClient = new InAppBillingClient(this, this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getResources().getString(R.string.app_name));
        navigationView = findViewById(R.id.navigation_view);
        databaseHelper = new DatabaseHelper(getApplicationContext());
        categoryItems = new ArrayList<>();
        isMultipleLanguage = Boolean.parseBoolean(getResources().getString(R.string.is_multiple_language));
        lv = findViewById(R.id.lv_wordList);
        drawerLayout = findViewById(R.id.drawer_layout);
        progress = new ProgressDialog(this);
        progress.setMessage("loading...");
        progress.setIndeterminate(true);
        progress.setCancelable(false);

        // onPreExecute shows the dialog at once, but the result is posted to the main thread, so
        // it arrives after onCreate has set the listeners below.
        new getCategory().execute();
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.app_name, R.string.app_name) {

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CategoryItem categoryItem = categoryItems.get(position);
                Class redirectTo = MainActivity.class;
                if (isMultipleLanguage) {
                    redirectTo = SubCategoryActivity.class;
                }
                Intent intent = new Intent(CategoryActivity.this, redirectTo);
                // The category id is held as a String and parsed here, so a non-numeric id throws
                // NumberFormatException.
                intent.putExtra("category_id", Integer.parseInt(categoryItem.getCategoryId()));
                intent.putExtra("category_name", categoryItem.getCategoryName());
                startActivity(intent);
            }
        });

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                // The drawer is closed before the choice is handled, so it is already shut when
                // the user comes back.
                drawerLayout.closeDrawers();
                Intent i;
                switch (menuItem.getItemId()) {

                    case R.id.menu_go_wod:
                        WordOfDay();
                        break;

                    case R.id.menu_go_more:
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.play_more_apps))));
                        break;
                    case R.id.menu_go_fav:
                        isCheckActivity(PaidUtil.IS_FAVOURITE, FavouriteActivity.class);
                        break;
                    case R.id.menu_go_history:
                        isCheckActivity(PaidUtil.IS_HISTORY, HistoryActivity.class);
                        break;
                    case R.id.menu_go_note:
                        isCheckActivity(PaidUtil.IS_NOTE, NoteActivity.class);
                        break;
                    case R.id.menu_go_setting:
                        i = new Intent(CategoryActivity.this, SettingActivity.class);
                        startActivity(i);
                        break;
                    case R.id.menu_go_share:
                        ShareApp();
                        break;
                    case R.id.menu_go_rate:
                        RateApp();
                        break;
                    case R.id.menu_go_about:
                        i = new Intent(CategoryActivity.this, AboutActivity.class);
                        startActivity(i);
                        break;

                }
                return true;

            }
        });

        RateMyApp();
        setBackUp();
    }

    /**
     * A screen flagged as paid opens only when a purchase is stored, otherwise PaidActivity is
     * shown instead; screens not flagged open directly.
     */
    private void isCheckActivity(boolean isPaid, Class<?> cls) {
        if (isPaid) {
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
        Intent i = new Intent(this, PaidActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the target forward and finishes
        // the activities above it, instead of stacking a second copy.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    private void goOtherActivity(Class<?> cs) {
        Intent i = new Intent(this, cs);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    private void WordOfDay() {
        // The chosen entry is added to history before the detail screen opens, and -1 is passed as
        // its position.
        DicEntity dic = databaseHelper.getWordOfDay(false);
        databaseHelper.addHistory(dic);
        Intent intent = new Intent(getApplicationContext(), DicDetailExpActivity.class);
        intent.putExtra("dic", dic);
        intent.putExtra("pos", -1);
        startActivity(intent);
    }

    private void ShareApp() {
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.shareapp) + getPackageName());
        intent.setType("text/plain");
        startActivity(intent);
    }

    /**
     * The market scheme opens a store app; when no activity handles it, startActivity throws
     * ActivityNotFoundException and the web store page is opened instead.
     */
    private void RateApp() {
        String packageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException activityNotFoundException) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    private void ExitDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getString(R.string.exit_mess));
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }


    /**
     * Back first leaves the search state and reloads categories, then closes an expanded search
     * box, and only then asks whether to exit. searchView is assigned in onCreateOptionsMenu, so
     * this expects the menu to have been created.
     */
    @Override
    public void onBackPressed() {
        if (isSearch) {
            isSearch = false;
            searchView.onActionViewCollapsed();
            new getCategory().execute();
        } else if (!searchView.isIconified()) {
            searchView.setIconified(true);
        } else {
            ExitDialog();
        }
    }

    /**
     * The builder is created each time this screen is created, with a threshold of 3 and a session
     * count of 3; a submitted feedback form goes to Contact.
     */
    private void RateMyApp() {
        RatingDialog.Builder builder = new RatingDialog.Builder(this)
                .threshold(3f)
                .session(3)
                .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                    @Override
                    public void onFormSubmitted(String feedback) {
                        Contact(feedback);
                    }
                });
        builder.build().show();
    }

    /**
     * Opens a chooser for a mailto intent, with the feedback appended to the subject after a
     * newline.
     */
    private void Contact(String feedback) {
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", getResources().getString(R.string.feedback_email), null));
        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.feedback_subject) + "\n" + feedback);
        startActivity(Intent.createChooser(intent, "Send suggestion..."));
    }

    /**
     * Runs only while isFirstRun is still true and clears it first, so the alarm is set once per
     * install or data clear rather than on every launch.
     */
    private void setBackUp() {
        if (MyApp.isFirstRun()) {
            MyApp.setFirstRun(false);
            Intent i = new Intent(this, BackupUtil.class);
            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
            PendingIntent pi = PendingIntent.getBroadcast(this, 0, i, PaidUtil.pendingIntentFlag);

            Calendar calendar = Calendar.getInstance();
            Calendar rightNow = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, getResources().getInteger(R.integer.hour));
            calendar.set(Calendar.MINUTE, getResources().getInteger(R.integer.minute));
            calendar.set(Calendar.SECOND, 0);
            long currentTime = rightNow.getTimeInMillis();
            long scheduleTime = calendar.getTimeInMillis();
            // If the configured time has already passed today, the first trigger moves to
            // tomorrow. For example, with resources of 2 and 0 and a launch at 10:00, it first
            // fires at 02:00 the next day and then every INTERVAL_DAY.
            if (scheduleTime < currentTime)
                calendar.add(Calendar.DATE, 1);
            scheduleTime = calendar.getTimeInMillis();
            // RTC does not wake the device, so an alarm that falls due while the device sleeps is
            // delivered when it next wakes.
            am.setRepeating(AlarmManager.RTC, scheduleTime,
                    AlarmManager.INTERVAL_DAY, pi);

        }

    }

    /**
     * Null until the first getCategory result arrives, which is why the search listener checks it
     * before filtering.
     */
    private CategoryAdapter adapter;

    /**
     * Loads categories off the main thread. onPostExecute, on the main thread, replaces the contents
     * of categoryItems in place and shows them.
     */
    private class getCategory extends AsyncTask<Object, Object, Object> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.show();
        }

        @Override
        protected Object doInBackground(Object... params) {
            // Runs on a background thread; the list itself is changed only on the main thread, in
            // onPostExecute.
            return databaseHelper.getCategory(isMultipleLanguage, "0");
        }

        @Override
        protected void onPostExecute(Object object) {
            if (progress.isShowing())
                progress.dismiss();
            categoryItems.clear();
            categoryItems.addAll((ArrayList<CategoryItem>) object);
            // The adapter is built once over categoryItems, and later reloads only notify it. This
            // works because the same list instance is refilled.
            if (adapter == null) {
                adapter = new CategoryAdapter(categoryItems, getApplicationContext());
                lv.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            super.onPostExecute(object);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem speakItem = menu.findItem(R.id.menu_speak);
        // The speak action shares this menu but is hidden on this screen.
        speakItem.setVisible(false);
        final MenuItem searchItem = menu.findItem(R.id.menu_search);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                if (isSearch) {
                    isSearch = false;
                    searchView.onActionViewCollapsed();
                    new getCategory().execute();

                }
                return false;
            }
        });
        searchView.setOnQueryTextListener(
                new SearchView.OnQueryTextListener() {

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // The text is lowercased with the default locale before filtering, and the
                        // adapter's own matching decides which items stay.
                        String text = newText.toLowerCase(Locale.getDefault());
                        if (adapter != null)
                            adapter.filter(text);
                        return false;
                    }

                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        return false;
                    }

                });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog that is still showing from leaking this activity's
        // window; the billing client is stopped after it.
        progress.dismiss();
        inAppBillingClient.stopBillingClient();
    }

    @Override
    public void onPurchaseCompletedForWords(boolean isPurchased) {
        MyApp.setIsPurchased(isPurchased);
    }
}

/*
 * Lists the subcategories of the category whose id and name arrive in the launching intent. They
 * are loaded from DatabaseHelper in a background task and shown in a grid. Tapping an item opens
 * MainActivity with that item's id and name. Typing in the search box filters the list through the
 * adapter, and back collapses an expanded search field before it leaves the screen. A billing
 * client is created with the screen, passes purchase results to MyApplication and is stopped in
 * onDestroy.
 */
package com.pelmefen.learnhausa;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.example.item.CategoryItem;
import com.example.util.InAppBillingClient;
import com.example.util.InAppBillingClientListener;
import com.example.util.MyApplication;

import java.util.ArrayList;
import java.util.Locale;

public class SubCategoryActivity extends AppCompatActivity implements
        InAppBillingClientListener {

    private GridView lv;
    /**
     * The click listener looks items up in this list by their grid position.
     */
    private ArrayList<CategoryItem> categoryItems;
    private DatabaseHelper databaseHelper;
    private CategoryAdapter adapter;
    private InAppBillingClient inAppBillingClient;
    /**
     * Starts false. Back and the search close handler reload the full list only when it is true.
     */
    private boolean isSearch = false;
    SearchView searchView;
    MyApplication MyApp;
    /**
     * Modal loading dialog that cannot be cancelled. The task shows it at the start of each load
     * and hides it at the end.
     */
    ProgressDialog progress;
    int mId;
    String languageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        MyApp = MyApplication.getAppInstance();
        if(MyApp.getNight()) {
            setContentView(R.layout.activity_sub_category_n);
        }
        else
            setContentView(R.layout.activity_sub_category);

        // Keep Screen On
        if(MyApp.getKeep())
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // This activity is passed in as the listener, so purchase results arrive in
        // onPurchaseCompletedForWords.
        inAppBillingClient = new InAppBillingClient(this,this);
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        Intent intent = getIntent();
        languageName = intent.getStringExtra("category_name");
        // mId defaults to 0 when the extra is missing. The task passes it to getCategory as a
        // string.
        mId = intent.getIntExtra("category_id", 0);
        setTitle(languageName);

        databaseHelper =  new DatabaseHelper(getApplicationContext());

        categoryItems = new ArrayList<>();
        lv = findViewById(R.id.lv_wordList);
        progress = new ProgressDialog(this);
        progress.setMessage("loading...");
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        new getCategory().execute();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CategoryItem item = categoryItems.get(position);
                Intent intent = new Intent(SubCategoryActivity.this, MainActivity.class);
                // The item id is stored as a string and parsed here, so a non-numeric id would
                // throw NumberFormatException.
                intent.putExtra("category_id",Integer.parseInt(item.getCategoryId()));
                intent.putExtra("category_name",item.getCategoryName());
                startActivity(intent);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back collapses the search view and leaves the screen only when the search view is
        // already iconified.
        if(isSearch){
            isSearch = false;
            searchView.onActionViewCollapsed();
            new getCategory().execute();
        }
        else {
            if (!searchView.isIconified())
                searchView.setIconified(true);
            else
                super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The shared main menu includes a speak action, which is hidden on this screen.
        menu.findItem(R.id.menu_speak).setVisible(false);
        searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                if(isSearch){
                    isSearch = false;
                    searchView.onActionViewCollapsed();
                    new getCategory().execute();
                }
                return false;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String newText) {
                // Lowercases the query with the default locale before filtering. Filtering is
                // skipped until the first load has created the adapter.
                newText = newText.toLowerCase(Locale.getDefault());
                if(adapter != null)
                adapter.filter(newText);
                // Returning false leaves the search view's default handling in place.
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
        // The dialog is dismissed in case the task was still running when the screen closed, and
        // the billing connection is stopped along with it.
        progress.dismiss();
        inAppBillingClient.stopBillingClient();
    }

    @Override
    public void onPurchaseCompletedForWords(boolean purchased) {
        // Stores the purchase result on the application, where paid checks on other screens read
        // it.
        MyApp.setIsPurchased(purchased);
    }


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Loads subcategories off the main thread. onPreExecute and onPostExecute run on the main
     * thread, so they can show and hide the dialog and update the grid.
     */
    private class getCategory extends AsyncTask<Object,Object,Object> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Passes false and the parent id to getCategory. onPostExecute casts the result to
            // ArrayList<CategoryItem>, so it must be one.
            return databaseHelper.getCategory(false,String.valueOf(mId));
        }

        @Override
        protected void onPostExecute(Object s) {
            if(progress.isShowing())
                progress.dismiss();
            // Refills, on the main thread, the same list instance the adapter holds, so a reload
            // only needs notifyDataSetChanged.
            categoryItems.clear();
            categoryItems.addAll((ArrayList<CategoryItem>) s);
            // The adapter is created only on the first load, with the application context. Later
            // loads only notify it.
            if(adapter ==null) {
                adapter = new CategoryAdapter(categoryItems,getApplicationContext());
                lv.setAdapter(adapter);
            }
            else
                adapter.notifyDataSetChanged();
            super.onPostExecute(s);
        }
    }
}

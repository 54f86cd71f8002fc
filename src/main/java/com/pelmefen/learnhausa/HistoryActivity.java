package com.pelmefen.learnhausa;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The words opened before; a menu item clears them all.
 */
public class HistoryActivity extends DicListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpList(R.layout.activity_favourite, R.layout.activity_favourite_n, getString(R.string.menu_history));
    }

    @Override
    protected void onResume() {
        super.onResume();
        showWords(databaseHelper.getAllHistory());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_history, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_clear) {
            databaseHelper.deleteAllHistory();
            showWords(databaseHelper.getAllHistory());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

package com.pelmefen.learnhausa;

import android.os.Bundle;

/**
 * The favourite words; the star removes a word from them.
 */
public class FavouriteActivity extends DicListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpList(R.layout.activity_favourite, R.layout.activity_favourite_n, getString(R.string.menu_favourite));
    }

    @Override
    protected void onResume() {
        super.onResume();
        showWords(databaseHelper.getAllFav());
    }

    @Override
    public void OnClickFav(DicEntity dicEntity) {
        databaseHelper.deleteFav(dicEntity.getId());
        showWords(databaseHelper.getAllFav());
    }
}

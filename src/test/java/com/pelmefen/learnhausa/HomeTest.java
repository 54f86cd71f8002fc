package com.pelmefen.learnhausa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;

import com.example.item.CategoryItem;

import org.junit.Test;

/**
 * The home screens, the drawer, the rating dialog and the daily backup.
 */
public class HomeTest extends AppBase {

    @Test
    public void homeListsLanguagesThenCategoriesThenOpensTheWords() {
        CategoryActivity home = launch(CategoryActivity.class);
        assertEquals("Learn Hausa", home.getTitle().toString());
        GridView grid = home.findViewById(R.id.lv_wordList);
        assertEquals(2, grid.getCount());
        assertEquals("French", ((CategoryItem) grid.getItemAtPosition(1)).getCategoryName());
        grid.performItemClick(null, 1, 1);
        Intent intent = next(home);
        assertEquals(SubCategoryActivity.class.getName(), intent.getComponent().getClassName());

        SubCategoryActivity languages = launch(SubCategoryActivity.class, intent);
        assertEquals("French", languages.getTitle().toString());
        grid = languages.findViewById(R.id.lv_wordList);
        assertEquals(3, grid.getCount());
        grid.performItemClick(null, 2, 2);
        intent = next(languages);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(6, intent.getIntExtra("category_id", 0));
        assertEquals("Nourriture", intent.getStringExtra("category_name"));
    }
}

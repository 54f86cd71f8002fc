package com.pelmefen.learnhausa;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The words with a note, newest first, each row showing the word and its note. A tap opens the
 * note to edit.
 */
public class NoteActivity extends DicListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpList(R.layout.activity_favourite, R.layout.activity_favourite_n, getString(R.string.menu_note));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NoteActivity.this, AddNoteActivity.class);
                intent.putExtra("dic", dicEntities.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        dicEntities.clear();
        dicEntities.addAll(databaseHelper.getAllNote());
        List<Map<String, String>> rows = new ArrayList<>();
        for (DicEntity entity : dicEntities) {
            Map<String, String> row = new HashMap<>();
            row.put("word", entity.getWord());
            row.put("note", entity.getNote());
            rows.add(row);
        }
        // The list's own context carries the night theme to the rows.
        lv.setAdapter(new SimpleAdapter(lv.getContext(), rows, android.R.layout.simple_list_item_2,
                new String[]{"word", "note"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }
}

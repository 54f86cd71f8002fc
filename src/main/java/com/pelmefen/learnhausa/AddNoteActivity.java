package com.pelmefen.learnhausa;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.util.MyApplication;

/**
 * The note of the word in the "dic" extra: save writes it, delete removes it.
 */
public class AddNoteActivity extends AppCompatActivity {

    private DatabaseHelper databaseHelper;
    private DicEntity dic;
    private EditText etNote;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MyApplication.getAppInstance().getNight() ? R.layout.activity_add_note_n : R.layout.activity_add_note);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        dic = (DicEntity) getIntent().getSerializableExtra("dic");
        setTitle(dic.getWord());
        databaseHelper = new DatabaseHelper(getApplicationContext());
        etNote = findViewById(R.id.etNote);
        etNote.setText(databaseHelper.getNote(dic.getId()));
        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String note = etNote.getText().toString().trim();
                // An empty note is refused; delete removes a note.
                if (note.isEmpty()) {
                    Toast.makeText(AddNoteActivity.this, R.string.note_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                databaseHelper.addNote(dic.getId(), note);
                finish();
            }
        });
        findViewById(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                databaseHelper.removeNote(dic.getId());
                finish();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}

package com.pelmefen.learnhausa;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.util.MyApplication;
import com.example.util.PaidUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The word lists (a category's words, favourites, history, notes): toolbar with Up and the words
 * by DicSearchAdapter. A tap opens the word and the star toggles its favourite.
 */
public class DicListActivity extends AppCompatActivity implements DicSearchAdapter.OnClickDic {

    private static final int REQUEST_DETAIL = 1;
    MyApplication MyApp;
    DatabaseHelper databaseHelper;
    ArrayList<DicEntity> dicEntities = new ArrayList<>();
    DicSearchAdapter adapter;
    ListView lv;

    protected void setUpList(int layout, int nightLayout, String title) {
        MyApp = MyApplication.getAppInstance();
        setContentView(MyApp.getNight() ? nightLayout : layout);
        if (MyApp.getKeep())
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(title);
        databaseHelper = new DatabaseHelper(getApplicationContext());
        lv = findViewById(R.id.lv_wordList);
        adapter = new DicSearchAdapter(dicEntities, this, "", 0);
        adapter.setOnClickDic(this);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openWord(position);
            }
        });
    }

    protected void showWords(List<DicEntity> words) {
        dicEntities.clear();
        dicEntities.addAll(words);
        adapter.notifyDataSetChanged();
    }

    /**
     * A paid word opens only after the purchase. The word goes into history, and the detail's
     * result updates its row.
     */
    private void openWord(int position) {
        DicEntity entity = dicEntities.get(position);
        if (PaidUtil.isWordIsPaid(entity.getId()) && !MyApp.isPurchased()) {
            goPaidActivity();
            return;
        }
        databaseHelper.addHistory(entity);
        Intent intent = new Intent(this, DicDetailExpActivity.class);
        intent.putExtra("dic", entity);
        intent.putExtra("pos", position);
        startActivityForResult(intent, REQUEST_DETAIL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DETAIL && resultCode == RESULT_OK) {
            dicEntities.set(data.getIntExtra("pos", 0), (DicEntity) data.getSerializableExtra("dic"));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void OnClickFav(DicEntity dicEntity) {
        if (PaidUtil.IS_FAVOURITE && !MyApp.isPurchased()) {
            goPaidActivity();
            return;
        }
        dicEntity.setFav(dicEntity.getFav() == 1 ? 0 : 1);
        databaseHelper.addFav(dicEntity);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void OnClickPlay(DicEntity dicEntity) {
    }

    void goPaidActivity() {
        Intent intent = new Intent(this, PaidActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}

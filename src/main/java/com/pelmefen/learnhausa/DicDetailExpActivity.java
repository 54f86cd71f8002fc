/*
 * Shows one dictionary entry, taken from the launching intent, as a single expandable row and acts
 * on its buttons. Tapping the row or an action first checks the paid-word and purchase state,
 * sending the user to the purchase screen when locked; otherwise the label passed by DicAdapter
 * picks favourite, share, copy, note or speak. Speech uses either the platform text-to-speech
 * engine or bundled sounds, chosen by a resource flag. Favourite toggles are saved to the database
 * and, on back, returned to the caller with the entry's position so it can update its own list;
 * when opened from a notification, back goes to the category screen instead.
 */
package com.pelmefen.learnhausa;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.util.ExpandCollapseAnimation;
import com.example.util.MyApplication;
import com.example.util.PaidUtil;
import com.example.util.SearchUtils;

import java.util.ArrayList;
import java.util.Locale;

public class DicDetailExpActivity extends AppCompatActivity {

    private ListView lv;
    private DicAdapter adapter;
    private DatabaseHelper databaseHelper;
    private ArrayList<DicEntity> dicEntities;
    private DicEntity entity;
    private SoundPlayer soundPlayer;
    TextToSpeech textToSpeech;
    /**
     * Both flags come from boolean string resources in onCreate: one picks text-to-speech over
     * recorded sounds, the other makes expanding a row speak it.
     */
    private boolean isTextToSpeech = false,isSoundDropdown = false;
    /**
     * Position of the entry in the caller's list; -1 marks the daily-word screen, which never
     * returns a result.
     */
    private int pos;
    MyApplication MyApp;
    boolean isFromNotification = false;
    /**
     * Set by any favourite toggle so that back reports the changed entry to the caller.
     */
    private boolean isFavChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApp = MyApplication.getAppInstance();
        setContentView(MyApp.getNight() ? R.layout.activity_favourite_n : R.layout.activity_favourite);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        Bundle bundle = getIntent().getExtras();
        // The "dic" extra is required; the entity and pos extras are read without fallback.
        entity = (DicEntity) bundle.get("dic");
        pos = bundle.getInt("pos");
        // Only the presence of the extra matters, not its value.
        if (getIntent().hasExtra("isFromNotification"))
            isFromNotification = true;
        if (pos == -1)
            setTitle(getString(R.string.menu_word)); //daily word detail
        else
            setTitle(getString(R.string.search));// search detail
        databaseHelper = new DatabaseHelper(getApplicationContext());
        dicEntities = new ArrayList<>();
        lv = findViewById(R.id.lv_wordList);
        soundPlayer = new SoundPlayer(getApplicationContext());
        isTextToSpeech = Boolean.parseBoolean(getResources().getString(R.string.is_text_to_speech));
        isSoundDropdown = Boolean.parseBoolean(getResources().getString(R.string.is_sound_want_dropdown));

        // The engine starts asynchronously, so speaking before onInit runs may produce nothing.
        textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    // When init succeeds the engine ends up on US English with pitch 0.8 whatever
                    // setLanguage reports.
                    int result = textToSpeech.setLanguage(Locale.US);
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        textToSpeech.setLanguage(Locale.US);
                    }
                    textToSpeech.setLanguage(Locale.US);
                    textToSpeech.setPitch(0.8f);

                }
            }
        });
        // The list holds just the one passed-in entry, so the adapter always shows a single row.
        dicEntities.add(0, entity);
        adapter = new DicAdapter(dicEntities, getApplicationContext());
        lv.setAdapter(adapter);
        // Every row-button tap goes through the lock check before it acts.
        adapter.setOnClickDic(new DicAdapter.OnClickDic() {
            @Override
            public void OnClickBtn(boolean isLocked, DicEntity dicEntity, String fromClick) {
                isCheckLockOnClick(isLocked, dicEntity, fromClick);
            }
        });

        lv.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> adapterView, View view, int i, long l) {
                DicEntity entity = dicEntities.get(i);
                // A paid word expands only once a purchase exists; otherwise the tap opens the
                // purchase screen.
                if (PaidUtil.isWordIsPaid(entity.getId())) {
                    if (MyApplication.getAppInstance().isPurchased()) {
                        toggleExpand(view, entity, i);
                    } else {
                        goPaidActivity();
                    }
                } else {
                    toggleExpand(view, entity, i);
                }

            }
        });

    }

    /**
     * Expands or collapses the tapped row, first collapsing any other expanded row so at most one
     * stays open, and records the entry in history on every call. The flag is flipped on the
     * entity itself, so the check at the end sees the new state and speaks only when the row has
     * just opened.
     */
    private void toggleExpand(View view, DicEntity entity, int pos) {
        databaseHelper.addHistory(entity);
        DicAdapter.ViewHolder viewHolder = (DicAdapter.ViewHolder) view.getTag();
        View mView = viewHolder.expandableLayout;
        int index = getIndex();
        // Skipped when no row is open (-1) or when the tapped row is the open one, which is then
        // simply collapsed.
        if (index != -1 && pos != index) {
            dicEntities.get(index).setExpand(false);
            DicAdapter.ViewHolder viewHolderOld = (DicAdapter.ViewHolder) getViewByPosition(index, lv).getTag();
            ExpandCollapseAnimation expandCollapseAnimationOld = new ExpandCollapseAnimation(viewHolderOld.expandableLayout, 500);
            viewHolderOld.expandableLayout.startAnimation(expandCollapseAnimationOld);
        }
        // The flag is flipped before the animation starts.
        dicEntities.get(pos).setExpand(!entity.isExpand());

        ExpandCollapseAnimation.setHeightForWrapContent(this, mView);
        ExpandCollapseAnimation expandCollapseAnimation = new ExpandCollapseAnimation(mView, 500);
        mView.startAnimation(expandCollapseAnimation);

        if(isSoundDropdown&&entity.isExpand()){

            goSpeak(entity);
        }
    }

    /**
     * Returns the on-screen child for a visible position, or else a freshly built row from the
     * adapter. Example: first visible 3 and 5 children gives last visible 7, so position 5 maps to
     * child 2, while position 9 is built anew.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    private int getIndex() {
        for (int i = 0; i < dicEntities.size(); i++) {
            if (dicEntities.get(i).isExpand())
                return i;
        }
        return -1;
    }

    /**
     * Locked actions run only after a purchase; unlocked ones always run.
     */
    private void isCheckLockOnClick(boolean isLocked, DicEntity dicEntity, String fromClick) {
        if (isLocked) {
            if (MyApplication.getAppInstance().isPurchased()) {
                goWhichClick(dicEntity, fromClick);
            } else {
                goPaidActivity();
            }
        } else {
            goWhichClick(dicEntity, fromClick);
        }
    }

    /**
     * A label that matches no case is ignored.
     */
    private void goWhichClick(DicEntity dicEntity, String fromClick) {
        switch (fromClick) {
            case "Favourite":
                goFavourite(dicEntity);
                break;
            case "Share":
                goShare(dicEntity);
                break;
            case "Note":
                goNote(dicEntity);
                break;
            case "Copy":
                goCopy(dicEntity);
                break;
            case "Sound":
                goSpeak(dicEntity);
                break;
        }
    }


    private void goFavourite(DicEntity entity) {

        // Any stored value other than 1 becomes 1, so repeated taps alternate between 0 and 1.
        if (entity.getFav() == 1) {
            entity.setFav(0);
        } else {
            entity.setFav(1);
        }

        databaseHelper.addFav(entity);
        // Refreshes the row so the star and heart icons match the new value.
        adapter.notifyDataSetChanged();
        isFavChange = true;
    }

    private void goShare(DicEntity entity) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The shared text is the entry plus the share message string followed by this app's
        // package name.
        sendIntent.putExtra(Intent.EXTRA_TEXT, getTextForShareCopy(entity) + "\n\n\n" + getString(R.string.shareapp) + getPackageName());
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    private void goCopy(DicEntity entity) {
        ClipboardManager myClipboard;
        myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData myClip = ClipData.newPlainText("Copied Text", getTextForShareCopy(entity));
        myClipboard.setPrimaryClip(myClip);
        Toast.makeText(getApplicationContext(), "Text copied!!", Toast.LENGTH_SHORT).show();
    }

    private void goNote(DicEntity entity) {
        Intent intent = new Intent(this, AddNoteActivity.class);
        intent.putExtra("dic", entity);
        startActivity(intent);
    }

    /**
     * Builds the word, a line of equals signs and a blank line, then the meaning with HTML tags
     * turned into plain text, joined with the platform line separator.
     */
    private String getTextForShareCopy(DicEntity entity) {
        String line_separator = System.getProperty("line.separator");
        return entity.getWord() + line_separator + "====================" + line_separator + line_separator +
                Html.fromHtml(entity.getMean());
    }

    private void goSpeak(DicEntity entity) {

        if (isTextToSpeech) {
            boolean isWordSpeak = Boolean.parseBoolean(getResources().getString(R.string.is_word_text_to_speech));
            String speakString = isWordSpeak ? entity.getWord() : SearchUtils.html2text(entity.getMean());
            // QUEUE_FLUSH cuts off any speech still playing.
            textToSpeech.speak(speakString, TextToSpeech.QUEUE_FLUSH, null);
        } else {
            soundPlayer.playSound(entity.getSound());
        }

    }

    private void goPaidActivity() {
        Intent intent = new Intent(this, PaidActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * From a notification there may be no earlier screen in the task, so the category screen is
     * opened with CLEAR_TOP and this one finished. Otherwise a result carrying the entry and
     * position is set only when the favourite changed and the screen came from a list (pos not
     * -1); in every other case the result is canceled.
     */
    @Override
    public void onBackPressed() {
        if (isFromNotification) {

            Intent launchNext = new Intent(this, CategoryActivity.class);
            launchNext.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(launchNext);
            finish();
        } else {
            if (isFavChange && pos != -1) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("dic", entity);
                resultIntent.putExtra("pos", pos);
                setResult(RESULT_OK, resultIntent);
            } else {
                setResult(RESULT_CANCELED);
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the speech engine; without this it stays bound after the screen is gone.
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
    }
}

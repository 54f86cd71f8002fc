/*
 * Walks through the word screens. It covers a category's list with paging, search modes and speech
 * input; the paid gate on a paid category; the actions on a word's detail; and the favourite,
 * history, note and add-note screens. category() reaches a MainActivity the way a user would,
 * through English and then a category. The row helpers act on the child views of lv_wordList, so
 * they rely on the rows being laid out. delivered() parcels an intent as the system does, which is
 * what makes the detail screen's word a separate object from the list's word.
 */
package com.pelmefen.learnhausa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Parcel;
import android.speech.RecognizerIntent;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The word lists, their search, a word's detail, and the favourite, history and note screens. */
public class WordsTest extends AppBase {

    /** Home, English, then the category at position. */
    static MainActivity category(int position) {
        CategoryActivity home = launch(CategoryActivity.class);
        ((GridView) home.findViewById(R.id.lv_wordList)).performItemClick(null, 0, 0);
        SubCategoryActivity sub = launch(SubCategoryActivity.class, next(home));
        ((GridView) sub.findViewById(R.id.lv_wordList)).performItemClick(null, position, position);
        return launch(MainActivity.class, next(sub));
    }

    static void opens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static AddNoteActivity save(AddNoteActivity add, String note) {
        ((EditText) add.findViewById(R.id.etNote)).setText(note);
        add.findViewById(R.id.btnSave).performClick();
        return add;
    }

    static ListView list(Activity a) {
        return a.findViewById(R.id.lv_wordList);
    }

    static View row(Activity a, int position) {
        return list(a).getChildAt(position);
    }

    static void tap(Activity a, int position) {
        list(a).performItemClick(row(a, position), position, position);
        idle();
    }

    static void click(Activity a, int position, int id) {
        row(a, position).findViewById(id).performClick();
        idle();
    }

    static DicEntity item(Activity a, int position) {
        return (DicEntity) list(a).getItemAtPosition(position);
    }

    static String shown(Activity a) {
        List<DicEntity> words = new ArrayList<>();
        for (int i = 0; i < list(a).getCount(); i++)
            words.add(item(a, i));
        return DatabaseHelperTest.words(words);
    }

    static Menu menu(Activity a) {
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
    }

    static int star(Activity a, int position) {
        // Reads which drawable resource the star was set from, so the test can tell the selected
        // star from the unselected one.
        return shadowOf(((ImageView) row(a, position).findViewById(R.id.fav_list_btn)).getDrawable()).getCreatedFromResId();
    }

    /** The intent as the system delivers it: parcelled, so its "dic" is a copy. */
    static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // setDataPosition(0) rewinds the parcel so that createFromParcel reads back what
        // writeToParcel has just written.
        return Intent.CREATOR.createFromParcel(parcel);
    }

    static DicDetailExpActivity detail() {
        MainActivity main = category(0);
        tap(main, 0);
        return launch(DicDetailExpActivity.class, next(main));
    }

    @Test
    public void categoryListsItsWordsPageByPage() {
        DatabaseHelper.DATA_LIMIT = 2;
        MainActivity main = category(0);
        // scrolling to the end loads the next page
        for (int page = 0; page < 3; page++) {
            // With DATA_LIMIT set to 2, the list starts with two words. Each scroll to the last
            // row loads the next page, giving 4 and then 5 words. The third scroll finds no more
            // rows and adds nothing.
            list(main).setSelection(list(main).getCount() - 1);
            idle();
        }
        assertEquals("Greetings", main.getTitle().toString());
        assertEquals("[Sannu, Ina kwana?, Barka da yamma, Na gode, Sai an jima]", shown(main));
    }

    @Test
    public void searchModesFindWordsOrMeaningsInBoldAndClearingRestoresTheList() {
        MainActivity main = category(0);
        SearchView search = (SearchView) menu(main).findItem(R.id.menu_search).getActionView();
        Spinner mode = main.findViewById(R.id.spinner);
        search.setQuery("an", false);
        idle();
        // For the query an, mode 0 finds nothing in this category, mode 1 finds Sannu, and mode 2
        // finds two words through their meanings.
        assertEquals("[]", shown(main));
        mode.setSelection(1);
        idle();
        assertEquals("[Sannu]", shown(main));
        mode.setSelection(2);
        search.setQuery("AN", false);
        idle();
        assertEquals("[Na gode, Sannu]", shown(main));
        for (int i = 0; i < 2; i++) {
            Spanned meaning = (Spanned) ((TextView) row(main, i).findViewById(R.id.tvContent)).getText();
            StyleSpan[] bold = meaning.getSpans(0, meaning.length(), StyleSpan.class);
            assertEquals(1, bold.length);
            // The bold span covers the matched text as it appears in the meaning, the lowercase
            // an, even though the query was typed as AN.
            assertEquals("an", meaning.subSequence(meaning.getSpanStart(bold[0]), meaning.getSpanEnd(bold[0])).toString());
        }
        search.setQuery("", false);
        idle();
        assertEquals(5, list(main).getCount());
        // Clearing the query restores all five words and hides the meaning line again.
        assertEquals(View.GONE, row(main, 0).findViewById(R.id.tvContent).getVisibility());
    }

    @Test
    public void speakSearchesTheHeardWords() {
        MainActivity main = category(0);
        assertTrue(menu(main).performIdentifierAction(R.id.menu_speak, 0));
        var asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of("na")));
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, heard);
        idle();
        // The recognised text is placed in the search view, and the list is filtered by it.
        assertEquals("na", main.searchView.getQuery().toString());
        assertEquals("[Na gode]", shown(main));
    }

    @Test
    public void unpaidPaidWordAndStarOpenThePaidScreen() {
        MainActivity food = category(2);
        assertEquals("Ruwa", item(food, 0).getWord());
        tap(food, 0);
        opens(PaidActivity.class, next(food));
        click(food, 0, R.id.fav_list_btn);
        opens(PaidActivity.class, next(food));
        // While unpaid, neither the tap nor the star records anything.
        assertEquals(0, db().getAllHistory().size() + db().getAllFav().size());
    }

    @Test
    public void tappedWordGoesToHistoryAndItsDetailFavouriteComesBackToTheRow() {
        buy();
        MainActivity main = category(0);
        tap(main, 2);
        var opened = shadowOf(main).getNextStartedActivityForResult();
        opens(DicDetailExpActivity.class, opened.intent);
        // The detail is started for a result, with the tapped position in pos, and the tap has
        // already recorded the word in history.
        assertEquals(2, opened.intent.getIntExtra("pos", -1));
        assertEquals("[Barka da yamma]", DatabaseHelperTest.words(db().getAllHistory()));

        DicDetailExpActivity detail = launch(DicDetailExpActivity.class, delivered(opened.intent));
        click(detail, 0, R.id.ivFav);
        detail.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // The detail's favourite changes its own copy of the word, so the list row keeps the
        // unselected star until the result comes back.
        assertEquals(R.drawable.ic_star_unselected, star(main, 2));
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, delivered(shadowOf(detail).getResultIntent()));
        idle();
        // The result carries the change back to position 2, which then shows the selected star.
        assertEquals(1, item(main, 2).getFav());
        assertEquals(R.drawable.ic_star_selected, star(main, 2));

        click(main, 2, R.id.fav_list_btn);
        // Starring the row again removes the favourite, so the star also toggles from the list
        // row.
        assertEquals(0, db().getAllFav().size());
        assertEquals(R.drawable.ic_star_unselected, star(main, 2));
    }

    @Test
    public void detailExpandsAndFavouritesCopiesSharesAndNotesTheWord() {
        buy();
        DicDetailExpActivity detail = detail();
        tap(detail, 0);
        assertEquals(View.VISIBLE, row(detail, 0).findViewById(R.id.expandable).getVisibility());
        // Tapping a row expands it both on screen and in the entity's isExpand flag; a second tap
        // collapses both.
        assertTrue(item(detail, 0).isExpand());

        click(detail, 0, R.id.ivFav);
        assertEquals("[Sannu]", DatabaseHelperTest.words(db().getAllFav()));

        // The copied text is the word, a line of twenty equals signs, a blank line, and then the
        // meaning; the shared text starts with the same content.
        String text = "Sannu\n====================\n\nHello\nThe everyday greeting, at any time of day.";
        click(detail, 0, R.id.ivCopy);
        assertEquals(text, app().getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());

        click(detail, 0, R.id.ivShare);
        Intent share = next(detail);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(text));

        click(detail, 0, R.id.ivNote);
        Intent note = next(detail);
        opens(AddNoteActivity.class, note);
        assertEquals("Sannu", ((DicEntity) note.getSerializableExtra("dic")).getWord());

        tap(detail, 0);
        assertEquals(View.GONE, row(detail, 0).findViewById(R.id.expandable).getVisibility());
        assertFalse(item(detail, 0).isExpand());
    }

    @Test
    public void detailSpeakPlaysTheWordsBundledSound() {
        // Every source is given media info so that the shadow player accepts it, and the create
        // listener collects each player that is made.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        DicDetailExpActivity detail = detail();
        click(detail, 0, R.id.ivSpeak);
        assertEquals(1, players.size());
        // The speak button makes exactly one player and leaves it started.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    @Test
    public void favouritesHistoryAndNotesListWhatWasDone() {
        buy();
        db().addFav(1, 3);
        db().addHistory(4);
        db().addNote(2, "Said at dawn");

        FavouriteActivity favourites = launch(FavouriteActivity.class);
        assertEquals("[Barka da yamma]", shown(favourites));
        click(favourites, 0, R.id.fav_list_btn);
        // Unstarring on the favourites screen removes the row at once.
        assertEquals("[]", shown(favourites));

        HistoryActivity history = launch(HistoryActivity.class);
        assertEquals("[Na gode]", shown(history));
        assertTrue(menu(history).performIdentifierAction(R.id.menu_clear, 0));
        // The clear menu item empties the history list.
        assertEquals("[]", shown(history));

        NoteActivity notes = launch(NoteActivity.class);
        assertEquals("Ina kwana?", text(row(notes, 0).findViewById(android.R.id.text1)));
        // Note rows show the word in text1 and the note in text2; tapping a row opens
        // AddNoteActivity with that word.
        assertEquals("Said at dawn", text(row(notes, 0).findViewById(android.R.id.text2)));
        tap(notes, 0);
        Intent edit = next(notes);
        opens(AddNoteActivity.class, edit);
        assertEquals(2, ((DicEntity) edit.getSerializableExtra("dic")).getId());
    }

    @Test
    public void noteIsSavedEditedAndDeletedButNeverEmpty() {
        Intent intent = new Intent(app(), AddNoteActivity.class).putExtra("dic", db().getDicByType(1, "", 0).get(0));
        AddNoteActivity add = launch(AddNoteActivity.class, intent);
        assertEquals("", text(add.findViewById(R.id.etNote)));
        // A note made only of spaces is refused with a toast, and the screen stays open.
        assertFalse(save(add, "  ").isFinishing());
        assertEquals("Write a note first.", ShadowToast.getTextOfLatestToast());
        assertNull(db().getNote(1));
        assertTrue(save(add, "Any time of day").isFinishing());
        assertEquals("Any time of day", db().getNote(1));

        add = launch(AddNoteActivity.class, intent);
        // Reopening the screen loads the stored note into the field, and saving overwrites it.
        assertEquals("Any time of day", text(add.findViewById(R.id.etNote)));
        assertTrue(save(add, "Morning and evening").isFinishing());
        assertEquals("Morning and evening", db().getNote(1));

        add = launch(AddNoteActivity.class, intent);
        add.findViewById(R.id.btnDelete).performClick();
        assertTrue(add.isFinishing());
        // Delete removes the note and closes the screen.
        assertNull(db().getNote(1));
    }
}

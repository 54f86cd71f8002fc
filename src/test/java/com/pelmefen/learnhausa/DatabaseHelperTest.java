/*
 * Checks DatabaseHelper directly against the bundled database. It covers category lists, paged and
 * searched word lists, the three search modes, favourite, history and note state, the records used
 * for backup, and the word of the day. words() turns a result list into the printed form of its
 * words, so each case compares a single string; the other test classes reuse it.
 */
package com.pelmefen.learnhausa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.item.CategoryItem;
import com.example.item.UpdateRecord;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * DatabaseHelper's rules, on the app's own asset.
 */
public class DatabaseHelperTest extends AppBase {

    static String words(List<DicEntity> list) {
        List<String> words = new ArrayList<>();
        for (DicEntity entity : list)
            words.add(entity.getWord());
        return words.toString();
    }

    @Test
    public void firstRunCopiesTheAssetAndTheNextStartKeepsIt() {
        DatabaseHelper helper = db();
        assertTrue(new File(helper.databasePath).exists());
        List<String> names = new ArrayList<>();
        for (CategoryItem item : helper.getCategory(false, "1"))
            names.add(item.getCategoryName());
        assertEquals("[Greetings, Numbers, Food]", names.toString());
        assertEquals(2, helper.getCategory(true, "1").size());
        assertEquals(6, helper.getCategory(false, "0").size());
        helper.addFav(1, 3);
        // the asset's user_version is DatabaseHelper's, so the next start keeps the user's state
        assertEquals("[Barka da yamma]", words(db().getAllFav()));
    }

    @Test
    public void getDicByTypePagesWithTheOffsetWhileItsSearchReturnsEveryMatch() {
        DatabaseHelper helper = db();
        // Category 1 holds five words in this order: Sannu, Ina kwana?, Barka da yamma, Na gode,
        // Sai an jima. The offset counts rows, so offset 2 starts at the third word and offset 5
        // is past the end.
        assertEquals(5, helper.getDicByType(1, "", 0).size());
        assertEquals("[Barka da yamma, Na gode, Sai an jima]", words(helper.getDicByType(1, "", 2)));
        assertEquals(0, helper.getDicByType(1, "", 5).size());
        // With a search the offset is ignored and the surrounding spaces in the query make no
        // difference: offset 4 would leave a single row, yet both words beginning with sa come
        // back.
        assertEquals("[Sannu, Sai an jima]", words(helper.getDicByType(1, " sa ", 4)));
        assertEquals(25, helper.getAllDic("", 0).size());
        // Results come back once per row, so a word stored in two rows, such as Biyu, appears
        // twice.
        assertEquals("[Biyu, Biyar, Biyu]", words(helper.getAllDic("bi", 0)));
        // a page holds DATA_LIMIT rows whatever its offset
        DatabaseHelper.DATA_LIMIT = 2;
        // With DATA_LIMIT set to 2, offset 2 yields the third and fourth words, and getAllDic at
        // offset 7 yields the eighth and ninth of the 25 rows.
        assertEquals("[Barka da yamma, Na gode]", words(helper.getDicByType(1, "", 2)));
        assertEquals("[Uku, Huɗu]", words(helper.getAllDic("", 7)));
    }

    @Test
    public void getSearchModes() {
        DatabaseHelper helper = db();
        assertEquals("[]", words(helper.getSearch(1, "an", 0)));
        // Modes 0, 1 and 2 return different sets for the same query; mode 2 is the mode whose hits
        // WordsTest shows in bold inside the meaning.
        assertEquals("[Sannu]", words(helper.getSearch(1, "an", 1)));
        assertEquals("[Na gode, Sannu]", words(helper.getSearch(1, "an", 2)));
        // type 0 searches every category
        assertEquals("[Sai an jima, Sai gobe, Sannu, Sannu]", words(helper.getSearch(0, "sa", 0)));
    }

    @Test
    public void favouriteHistoryAndNoteState() {
        DatabaseHelper helper = db();
        helper.addFav(1, 2);
        helper.addHistory(4);
        helper.addHistory(2);
        helper.addNote(3, "Where? When?");
        assertEquals("[Ina kwana?]", words(helper.getAllFav()));
        assertEquals("[Ina kwana?, Na gode]", words(helper.getAllHistory()));
        assertEquals("Where? When?", helper.getNote(3));
        assertEquals("Where? When?", helper.getAllNote().get(0).getNote());
        helper.deleteFav(2);
        helper.deleteAllHistory();
        helper.removeNote(3);
        assertEquals(0, helper.getAllFav().size() + helper.getAllHistory().size() + helper.getAllNote().size());
        assertNull(helper.getNote(3));
    }

    @Test
    public void updateRecordsRoundTrip() {
        DatabaseHelper helper = db();
        helper.addFav(1, 7);
        helper.addHistory(8);
        helper.addNote(7, "two");
        List<UpdateRecord> records = helper.getUpdateRecords();
        // The favourite and the note on word 7 share a single record, so three changes produce two
        // records.
        assertEquals(2, records.size());
        helper.updateRecordsDelete(records);
        assertEquals(0, helper.getUpdateRecords().size());
        helper.updateRecords(records);
        assertEquals("[Biyu]", words(helper.getAllFav()));
        assertEquals("[Uku]", words(helper.getAllHistory()));
        assertEquals("two", helper.getNote(7));
    }

    @Test
    public void wordOfDayKeepsItsWordUntilRandomIsAsked() {
        DatabaseHelper helper = db();
        // A fresh install starts on word 1. The loop asks for random words until one differs from
        // it, and both the non-random call and the app's stored id then keep that word.
        assertEquals(1, helper.getWordOfDay(false).getId());
        int id;
        do {
            id = helper.getWordOfDay(true).getId();
        } while (id == 1);
        assertEquals(id, helper.getWordOfDay(false).getId());
        assertEquals(id, app().getWodId());
        assertNotEquals("", helper.getWordOfDayMean(String.valueOf(id)));
    }
}

/*
 * Checks the purchase gate from both sides. With no product owned, the favourites, history and
 * notes items in the drawer lead to PaidActivity, and its buy button records nothing. After buy(),
 * the same items open their own screens.
 */
package com.pelmefen.learnhausa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

/**
 * The purchase check: paid features open PaidActivity until a billing result records the purchase.
 */
public class PurchaseTest extends AppBase {

    @Test
    public void unpaidPaidFeaturesOpenPaidActivityWhoseBuyButtonLeavesTheAppUnpaid() {
        CategoryActivity home = launch(CategoryActivity.class);
        for (int item : new int[]{R.id.menu_go_fav, R.id.menu_go_history, R.id.menu_go_note})
            assertEquals(PaidActivity.class.getName(), HomeTest.drawer(home, item).getComponent().getClassName());
        PaidActivity paid = launch(PaidActivity.class);
        // The billing client owns no product here, so isPurchased stays false after the click.
        paid.findViewById(R.id.btnBuy).performClick();
        assertFalse(app().isPurchased());
    }

    @Test
    public void anOwnedProductIsRecordedAndThePaidScreensOpen() {
        buy();
        assertTrue(app().isPurchased());
        // A new home screen is launched so that its drawer reads the purchase recorded by buy().
        CategoryActivity home = launch(CategoryActivity.class);
        assertEquals(FavouriteActivity.class.getName(), HomeTest.drawer(home, R.id.menu_go_fav).getComponent().getClassName());
        assertEquals(HistoryActivity.class.getName(), HomeTest.drawer(home, R.id.menu_go_history).getComponent().getClassName());
        Intent notes = HomeTest.drawer(home, R.id.menu_go_note);
        assertEquals(NoteActivity.class.getName(), notes.getComponent().getClassName());
    }
}

/*
 * Shows the paid-features screen in either the day or the night layout and wires its buy button to
 * an InAppBillingClient, which is created with this activity as both its context and its listener.
 * The client's purchase result comes back through onPurchaseCompletedForWords, which stores the
 * flag in the application object that other screens read. The client is stopped when the activity
 * is destroyed.
 */
package com.pelmefen.learnhausa;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.util.InAppBillingClient;
import com.example.util.InAppBillingClientListener;
import com.example.util.MyApplication;

/**
 * What the purchase unlocks, and the button that buys it.
 */
public class PaidActivity extends AppCompatActivity implements InAppBillingClientListener {

    private InAppBillingClient inAppBillingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The night setting chooses between two whole layouts, so both of them must contain the
        // toolbar and btnBuy views that onCreate looks up.
        setContentView(MyApplication.getAppInstance().getNight() ? R.layout.activity_paid_n : R.layout.activity_paid);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.paid_title));
        inAppBillingClient = new InAppBillingClient(this, this);
        findViewById(R.id.btnBuy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inAppBillingClient.purchase();
            }
        });
    }

    @Override
    public void onPurchaseCompletedForWords(boolean isPurchased) {
        MyApplication.getAppInstance().setIsPurchased(isPurchased);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        inAppBillingClient.stopBillingClient();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}

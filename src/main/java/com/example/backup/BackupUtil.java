package com.example.backup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.util.ExportImportUtil;
import com.example.util.MyApplication;
import com.pelmefen.learnhausa.BackupActivity;
import com.pelmefen.learnhausa.DatabaseHelper;

/**
 * The daily backup alarm that CategoryActivity sets on first run: it writes the same backup file
 * as the backup screen's export and stores its date and flag.
 */
public class BackupUtil extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        ExportImportUtil.getInstance(context).writeArray(BackupActivity.toJsonArray(databaseHelper.getUpdateRecords()));
        MyApplication myApp = MyApplication.getAppInstance();
        myApp.setLastBackupDate(System.currentTimeMillis());
        myApp.setIsbackUp(true);
    }
}

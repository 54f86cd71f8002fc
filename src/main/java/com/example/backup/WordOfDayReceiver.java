package com.example.backup;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.example.util.PaidUtil;
import com.example.util.SearchUtils;
import com.pelmefen.learnhausa.DatabaseHelper;
import com.pelmefen.learnhausa.DicDetailExpActivity;
import com.pelmefen.learnhausa.DicEntity;
import com.pelmefen.learnhausa.R;

/**
 * The word-of-the-day reminder set in the settings: it picks a new word of the day and posts a
 * notification that opens it.
 */
public class WordOfDayReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "word_of_day";

    @Override
    public void onReceive(Context context, Intent intent) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        DicEntity dic = databaseHelper.getWordOfDay(true);
        String mean = SearchUtils.html2text(databaseHelper.getWordOfDayMean(String.valueOf(dic.getId())));

        Intent open = new Intent(context, DicDetailExpActivity.class);
        open.putExtra("dic", dic);
        open.putExtra("pos", -1);
        open.putExtra("isFromNotification", true);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, open,
                PaidUtil.pendingIntentFlag | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.menu_word), NotificationManager.IMPORTANCE_DEFAULT));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(dic.getWord())
                .setContentText(mean)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        manager.notify(1, builder.build());
    }
}

/*
 * Plays one sound per call with a fresh MediaPlayer. The sound is either streamed from an address
 * starting with http or read from the app's assets under sound/.
 */
package com.pelmefen.learnhausa;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.Toast;

import com.example.util.NetworkUtils;

public class SoundPlayer {

    private final Context mContext;

    public SoundPlayer(Context context){
        this.mContext = context;
    }

    /**
     * Any failure, including a missing asset or bad URL, is swallowed with no message and releases
     * the player. The player releases itself when playback completes.
     */
    public void playSound(String pathName){

        MediaPlayer m = new MediaPlayer();
        try {
            // Any path starting with http counts as a link, https included. Without a connection,
            // a toast is shown, the player is released and nothing plays.
            boolean isLink = pathName.startsWith("http");
            if(isLink){
                if (!NetworkUtils.isConnected(mContext)) {
                    Toast.makeText(mContext,mContext.getString(R.string.speak_internet_on),
                            Toast.LENGTH_SHORT).show();
                    m.release();
                    return;
                }

                m.setDataSource(mContext, Uri.parse(pathName));
            }else{
                // The asset descriptor gives the sound's offset and length inside the package. The
                // try block closes the descriptor once the data source has been set.
                try (AssetFileDescriptor descriptor = mContext.getAssets().openFd("sound/"
                        + pathName)) {
                    m.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
                            descriptor.getLength());
                }
            }
            // prepare is synchronous, so a remote source is loaded on the calling thread before
            // start runs.
            m.prepare();
            m.start();
            m.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    m.release();
                }
            });
        } catch (Exception e) {
            m.release();
        }

    }
}

/*
 * Plays one station's stream with MediaPlayer. initialize, called on a separate instance from
 * createInstance, puts the station and a context in static fields, and the instance the system
 * starts reads them in onStartCommand. Each PLAY releases the previous player, then prepares a new
 * one asynchronously and starts it once it is prepared. It also updates the player bar when the
 * context is a MainActivity. onDestroy releases the player.
 */
package com.app.radiosa.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import com.app.radiosa.activities.MainActivity;
import com.app.radiosa.models.ItemRadio;

import java.io.IOException;

/**
 * Plays a station's stream. The screens hand it the station with initialize just before they
 * start it with the PLAY action.
 */
public class RadioPlayerService extends Service {

    public static final String ACTION_PLAY = "com.app.radiosa.action.PLAY";
    /**
     * Static, so the values set through any instance are seen by the running one; they hold the
     * last station given, until they are set again.
     */
    private static Context context;
    private static ItemRadio itemRadio;
    private MediaPlayer mediaPlayer;

    public static RadioPlayerService createInstance() {
        return new RadioPlayerService();
    }

    public void initialize(Context context, ItemRadio itemRadio) {
        RadioPlayerService.context = context;
        RadioPlayerService.itemRadio = itemRadio;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Ignores a null intent, any other action, and the case where no station has been given
        // yet.
        if (intent != null && ACTION_PLAY.equals(intent.getAction()) && itemRadio != null) {
            play(itemRadio);
        }
        // The system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    private void play(ItemRadio radio) {
        // Releasing first means at most one stream plays at a time.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        // prepareAsync returns at once, and playback starts only when this listener fires.
        mediaPlayer.setOnPreparedListener(MediaPlayer::start);
        try {
            mediaPlayer.setDataSource(radio.getRadio_url());
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException e) {
            // A bad url or data source is logged and playback does not start, but the player bar
            // is still updated below.
            Log.e("RadioPlayerService", "cannot play " + radio.getRadio_url(), e);
        }
        if (context instanceof MainActivity) {
            ((MainActivity) context).changeText(radio);
        }
    }

    @Override
    public void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

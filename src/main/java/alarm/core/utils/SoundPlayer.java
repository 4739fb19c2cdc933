package alarm.core.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.util.Timer;

/**
 * Holds what the alarm sound needs. BackgroundService fills mediaPlayer, originalVolume and
 * volumeTimer when the disabling countdown ends, and clears them up in stopAlarm.
 */
public final class SoundPlayer {

    public final String logTag = "SoundPlayer";

    public final Context context;
    public final AudioManager audioManager;

    public MediaPlayer mediaPlayer;

    /**
     * The music stream's volume before the alarm sounded. Null until then.
     */
    public Integer originalVolume;

    public Timer volumeTimer;

    public SoundPlayer(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}

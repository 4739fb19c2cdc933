/*
 * Timer task that, on each run, raises the music stream to its maximum volume while the
 * SoundPlayer's media player is playing. Once that player is null or stopped, the task cancels
 * itself.
 */
package alarm.core;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import alarm.core.utils.SoundPlayer;

import java.util.TimerTask;

public final class VolumeTask extends TimerTask {
    public final SoundPlayer alarm;

    public VolumeTask(SoundPlayer alarm) {
        this.alarm = alarm;
    }

    @Override
    public void run() {
        // Catching here keeps an exception from escaping run; an escaped exception would end the
        // java.util.Timer thread and every task scheduled on it.
        try {
            MediaPlayer player = alarm.mediaPlayer;
            if(player == null || !player.isPlaying()) {
                this.cancel();
                return;
            }
            Log.d(alarm.logTag, "Set volume to max");
            alarm.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, alarm.audioManager.
                    getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

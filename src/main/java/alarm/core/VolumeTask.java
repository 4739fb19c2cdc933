package alarm.core;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.util.TimerTask;

public final class VolumeTask extends TimerTask {
    public final AlarmPlayer alarm;

    public VolumeTask(AlarmPlayer alarm) {
        this.alarm = alarm;
    }

    @Override
    public void run() {
        try {
            MediaPlayer player = alarm.player;
            // A null or stopped player cancels the task, so the volume stops being forced to max.
            if(player == null || !player.isPlaying()) {
                this.cancel();
                return;
            }
            Log.d(alarm.tag, "Set volume to max");
            // Flag 0 changes the volume without showing UI or playing a sound.
            alarm.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, alarm.audioManager.
                    getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        } catch (Exception e) {
            // Swallowed so that one failed run does not stop the Timer thread and its other tasks.
            e.printStackTrace();
        }
    }
}

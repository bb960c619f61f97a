package unnamed;

import android.media.AudioManager;

/** Reads the ringer mode and stream volumes for RingerPlugin. */
public class AudioHelper {
    private final AudioManager audioManager;

    public AudioHelper(AudioManager audioManager) {
        this.audioManager = audioManager;
    }

    /** The ringer mode's name, or null when the audio service or its mode is unknown. */
    public String getRingerMode() {
        if (audioManager == null) {
            return null;
        }
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                return "silent";
            case AudioManager.RINGER_MODE_VIBRATE:
                return "vibrate";
            case AudioManager.RINGER_MODE_NORMAL:
                return "normal";
            default:
                return null;
        }
    }

    public int getStreamVolume(int streamType) {
        return audioManager.getStreamVolume(streamType);
    }
}

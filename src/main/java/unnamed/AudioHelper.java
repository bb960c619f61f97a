package unnamed;

import android.media.AudioManager;

import apkmanager.stringen.v1.StringDecryptor;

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
                return StringDecryptor._se_v1("").intern();
            case AudioManager.RINGER_MODE_VIBRATE:
                return StringDecryptor._se_v1("").intern();
            case AudioManager.RINGER_MODE_NORMAL:
                return StringDecryptor._se_v1("").intern();
            default:
                return null;
        }
    }

    public int getStreamVolume(int streamType) {
        return audioManager.getStreamVolume(streamType);
    }
}

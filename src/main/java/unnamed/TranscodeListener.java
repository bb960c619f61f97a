package unnamed;

// Told how a transcode job goes: progress 0..1, finished with a code, failed, or cancelled
public interface TranscodeListener {
    void notifyProgress(double progress);

    void notifyFinished(int code);

    void notifyFailed(Throwable error);

    void notifyCancelled();
}

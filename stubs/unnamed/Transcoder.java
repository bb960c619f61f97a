// Stand-in for the video transcoding engine (a whole engine, not rebuilt): it refuses a request without
// an output file, stops when its thread is interrupted, and otherwise reports progress up to 1 and ends.
package unnamed;

import com.otaliastudios.transcoder.internal.ValidatorException;

public final class Transcoder {
    private final ProgressListener listener;

    public Transcoder(ProgressListener listener) {
        this.listener = listener;
    }

    public void transcode(TranscodeRequest request) throws ValidatorException {
        if (request.outputPath == null || request.outputPath.isEmpty()) {
            throw new ValidatorException("no output file");
        }
        for (int step = 1; step <= 4; step++) {
            if (Thread.currentThread().isInterrupted()) {
                throw new RuntimeException(new InterruptedException());
            }
            listener.onProgress(step / 4.0);
        }
    }

    public interface ProgressListener {
        void onProgress(double progress);
    }
}

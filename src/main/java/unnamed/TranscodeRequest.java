/*
 * Built through its Builder: the output path is fixed at construction, and setListener stores the
 * handler and listener together on the same request that build returns.
 */
package unnamed;

import android.os.Handler;

// A transcode job: the output file, and where its progress and result are reported
public final class TranscodeRequest {
    public final String outputPath;
    public Handler handler;
    public TranscodeListener listener;

    TranscodeRequest(String outputPath) {
        this.outputPath = outputPath;
    }

    public static final class Builder {
        private final TranscodeRequest request;

        public Builder(String outputPath) {
            request = new TranscodeRequest(outputPath);
        }

        public Builder setListener(Handler handler, TranscodeListener listener) {
            request.handler = handler;
            request.listener = listener;
            return this;
        }

        /**
         * build returns the same object each time, so later setter calls still change a request
         * already built.
         */
        public TranscodeRequest build() {
            return request;
        }
    }
}

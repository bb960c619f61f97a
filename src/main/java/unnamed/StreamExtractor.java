package unnamed;

import java.io.IOException;

// Reads one container format: 0 when it should be called again, -1 at the end of the input
public interface StreamExtractor {
    int read(StreamExtractorInput input, SeekPositionHolder seekPosition) throws IOException;

    void seek(long position, long timeUs);

    void init(StreamExtractorOutput output);
}

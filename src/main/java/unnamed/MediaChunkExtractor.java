package unnamed;

import java.io.IOException;

// An extractor for one media chunk, which can be reset and recreated
public interface MediaChunkExtractor {
    boolean read(StreamExtractorInput input) throws IOException;

    void reset();

    void init(StreamExtractorOutput output);

    MediaChunkExtractor recreate();

    boolean isReusable();

    boolean isPackedAudioExtractor();
}

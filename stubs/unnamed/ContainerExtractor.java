// Stand-in for the media library's container parsers (their parsing is library code): reads nothing and
// reports the end of the input. The marker classes beside it extend it.
package unnamed;

public abstract class ContainerExtractor implements StreamExtractor {
    @Override
    public int read(StreamExtractorInput input, SeekPositionHolder seekPosition) {
        return -1;
    }

    @Override
    public void seek(long position, long timeUs) {
    }

    @Override
    public void init(StreamExtractorOutput output) {
    }
}

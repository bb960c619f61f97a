// Stand-in for the media library's WebVTT parser (see ContainerExtractor): keeps its language and time offset
package unnamed;

public final class WebVttTextExtractor extends ContainerExtractor {
    public final String language;
    public final TimeOffsetAdjuster timeOffset;

    public WebVttTextExtractor(String language, TimeOffsetAdjuster timeOffset) {
        this.language = language;
        this.timeOffset = timeOffset;
    }
}

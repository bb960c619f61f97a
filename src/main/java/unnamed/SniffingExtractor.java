/*
 * Adapts a StreamExtractor to the MediaChunkExtractor interface, passing read, reset and init
 * through to it. Transport-stream and fragmented-MP4 extractors count as reusable. For the other
 * types, recreate builds a fresh extractor of the same type, keeping the stored format and
 * TimeOffsetAdjuster, and it throws for any type it does not list.
 */
package unnamed;

import apkmanager.stringen.v1.H33dc6ddd;

import java.io.IOException;

/** Wraps an extractor and can recreate it when it is not reusable. */
public final class SniffingExtractor implements MediaChunkExtractor {
  /**
   * Static, so one holder is shared by every instance and passed as the position argument of each
   * read.
   */
  public static final SeekPositionHolder probeFactory = new SeekPositionHolder();
  public final StreamExtractor extractor;
  public final com.google.android.exoplayer2.m format;
  public final TimeOffsetAdjuster dataSourceFactory;

  public SniffingExtractor(
      StreamExtractor extractor, com.google.android.exoplayer2.m format, TimeOffsetAdjuster dataSourceFactory) {
    this.extractor = extractor;
    this.format = format;
    this.dataSourceFactory = dataSourceFactory;
  }

  @Override
  public boolean read(StreamExtractorInput input) throws IOException {
    // A wrapped read result of 0 maps to true, and any other result maps to false.
    return extractor.read(input, probeFactory) == 0;
  }

  @Override
  public void reset() {
    extractor.seek(0L, 0L);
  }

  @Override
  public void init(StreamExtractorOutput output) {
    extractor.init(output);
  }

  @Override
  public MediaChunkExtractor recreate() {
    // recreate may only be called when isReusable is false. A transport-stream or fragmented-MP4
    // extractor fails this check.
    Preconditions.checkState(!isReusable());
    h10Check:
    ;
    StreamExtractor extractor = this.extractor;
    StreamExtractor recreated;
    if (extractor instanceof WebVttTextExtractor) {
      // WebVTT is the only branch that needs the stored format and adjuster. The other branches
      // use no-argument constructors.
      recreated = new WebVttTextExtractor(this.format.c, this.dataSourceFactory);
    } else if (extractor instanceof AdtsStreamExtractor) {
      recreated = new AdtsStreamExtractor();
    } else if (extractor instanceof Ac3StreamExtractor) {
      recreated = new Ac3StreamExtractor();
    } else if (extractor instanceof Ac4StreamExtractor) {
      recreated = new Ac4StreamExtractor();
    } else if (extractor instanceof Mp3StreamExtractor) {
      recreated = new Mp3StreamExtractor();
    } else {
      throw new IllegalStateException(
              H33dc6ddd._se_v1("").intern() + this.extractor.getClass().getSimpleName());
    }
    return new SniffingExtractor(recreated, format, this.dataSourceFactory);
  }

  @Override
  public boolean isReusable() {
    StreamExtractor extractor = this.extractor;
    return extractor instanceof TransportStreamExtractor
        || extractor instanceof FragmentedMp4StreamExtractor;
  }

  @Override
  public boolean isPackedAudioExtractor() {
    StreamExtractor extractor = this.extractor;
    // These four types match the no-argument branches in recreate, so each packed-audio extractor
    // can be recreated.
    return extractor instanceof AdtsStreamExtractor
        || extractor instanceof Ac3StreamExtractor
        || extractor instanceof Ac4StreamExtractor
        || extractor instanceof Mp3StreamExtractor;
  }
}

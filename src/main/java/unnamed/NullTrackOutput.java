package unnamed;

// A track output that drops whatever it is given
public final class NullTrackOutput implements TrackOutput {
}

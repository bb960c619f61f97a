package unnamed;

// Where an extractor asks to read from next (no extractor here asks)
public final class SeekPositionHolder {
}

package unnamed;

// The position an extractor asks to read from next
public final class SeekPositionHolder {
    public long position;
}

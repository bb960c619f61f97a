package unnamed;

// Options of one encode call (none are read)
public final class EncodeOptions {
}

package unnamed;

// Extracts media samples from a container
public interface Extractor {
    // Receives the tracks that an extractor finds
    interface ExtractorOutput {
        TrackOutput track(int id, int type);
    }
}

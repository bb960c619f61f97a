package unnamed;

// The bytes an extractor reads
public interface StreamExtractorInput {
}

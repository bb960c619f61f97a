package unnamed;

import java.io.File;

// Writes data to a cache file; true on success
public interface Encoder<T> {
    boolean encode(T data, File file, EncodeOptions options);
}

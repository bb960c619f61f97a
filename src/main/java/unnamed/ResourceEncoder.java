package unnamed;

import com.bumptech.glide.load.EncodeStrategy;

// Writes a decoded resource to a cache file
public interface ResourceEncoder<T> extends Encoder<Resource<T>> {
    EncodeStrategy getEncodeStrategy(EncodeOptions options);
}

package unnamed;

// The image loader's pool of byte arrays
public class ArrayBufferPool extends ArrayPool {
}

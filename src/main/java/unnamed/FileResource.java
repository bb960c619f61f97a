package unnamed;

// The bytes of a file held in memory
public final class FileResource {
    private final byte[] data;

    public FileResource(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}

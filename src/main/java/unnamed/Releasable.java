package unnamed;

// Something whose resources are given back on close
public interface Releasable {
    void close();
}

package unnamed;

// A decoded resource
public interface Resource<T> {
    T get();
}

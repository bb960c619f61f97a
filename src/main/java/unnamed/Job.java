package unnamed;

// A cancellable piece of coroutine work
public interface Job<T> {
}

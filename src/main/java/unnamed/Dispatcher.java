package unnamed;

// A coroutine dispatcher: the context element that decides where coroutines run
public class Dispatcher implements DispatcherContext {
}

package unnamed;

/** Marks the synthetic constructors that take default arguments. */
public final class ConstructorMarker {
    private ConstructorMarker() {
    }
}

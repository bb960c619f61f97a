package unnamed;

/** Error detail when the system cannot give the ringer mode. */
public final class SystemErrors {
    public static final String message = "The ringer mode is not available";

    private SystemErrors() {
    }
}

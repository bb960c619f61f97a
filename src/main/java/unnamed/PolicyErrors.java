package unnamed;

/** Error detail when do-not-disturb access has not been granted. */
public final class PolicyErrors {
    public static final String message = "Do-not-disturb access is not granted";

    private PolicyErrors() {
    }
}

// Stand-in for the camera library's unpacker of session options (passed on as a marker only)
package unnamed;

public final class SessionOptionUnpacker {
    public static final SessionOptionUnpacker INSTANCE = new SessionOptionUnpacker();
}

// Stand-in for the camera library's unpacker of capture options (passed on as a marker only)
package unnamed;

public final class CaptureOptionUnpacker {
    public static final CaptureOptionUnpacker INSTANCE = new CaptureOptionUnpacker();
}

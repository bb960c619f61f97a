package unnamed;

import java.io.FilterInputStream;
import java.io.InputStream;

// A thumbnail stream together with the EXIF orientation of the item it shows
public final class OrientedInputStream extends FilterInputStream {
    public final int orientation;

    public OrientedInputStream(InputStream in, int orientation) {
        super(in);
        this.orientation = orientation;
    }
}

// Stand-in for CameraX's image proxy: its tag and close
package androidx.camera.core;

import unnamed.TagHolder;

public interface d0 {
    TagHolder H();

    void close();
}

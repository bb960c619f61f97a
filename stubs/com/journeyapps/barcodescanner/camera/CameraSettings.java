// Stand-in for the barcode scanner's camera settings: the auto-focus switch
package com.journeyapps.barcodescanner.camera;

public class CameraSettings {
    public boolean autoFocusEnabled = true;

    public boolean c() {
        return autoFocusEnabled;
    }
}

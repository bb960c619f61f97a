/*
 * Models an audio output route as a name carried by one of four final kinds; the wired, earpiece
 * and speaker kinds can swap the given name for a built-in default.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecryptor;

// An audio output route; the kinds with a default name take a mask whose bit 1 selects it
public abstract class AudioRoute {
    public final String name;

    AudioRoute(String name) {
        this.name = name;
    }

    public static final class BluetoothRoute extends AudioRoute {
        public BluetoothRoute(String name) {
            super(name);
        }
    }

    public static final class WiredRoute extends AudioRoute {
        public WiredRoute(String name, int mask, ConstructorMarker marker) {
            // With bit 1 set the given name is ignored and the default used; with mask 0 the given
            // name is kept, so new WiredRoute(x, 0, null) is named x. The marker is never read.
            super((mask & 1) != 0 ? StringDecryptor._se_v1("").intern() : name);
        }
    }

    public static final class EarpieceRoute extends AudioRoute {
        public EarpieceRoute(String name, int mask, ConstructorMarker marker) {
            super((mask & 1) != 0 ? StringDecryptor._se_v1("").intern() : name);
        }
    }

    public static final class SpeakerRoute extends AudioRoute {
        public SpeakerRoute(String name, int mask, ConstructorMarker marker) {
            super((mask & 1) != 0 ? StringDecryptor._se_v1("").intern() : name);
        }
    }
}

package unnamed;

import apkmanager.stringen.v1.StringDecryptor;

/**
 * Container class that stores an {@link androidx.camera.core.d0} container with an
 * associated integer tag.
 */
public final class TaggedImageProxy implements Releasable {
    public final int imageTag;
    public final androidx.camera.core.d0 imageProxy;

    /**
     * Creates an object that associates a tag and image.
     *
     * @param imageProxy the image to store
     */
    public TaggedImageProxy(androidx.camera.core.d0 imageProxy) {
        TagHolder tagHolder = imageProxy.H();
        if (tagHolder == null) {
            throw new IllegalArgumentException(StringDecryptor.decrypt("").intern());
        }

        Object tag = tagHolder.getTag();
        if (tag == null) {
            throw new IllegalArgumentException(StringDecryptor.decrypt("").intern());
        }

        if (!(tag instanceof Integer)) {
            throw new IllegalArgumentException(StringDecryptor.decrypt("").intern());
        }

        this.imageTag = (Integer) tag;
        this.imageProxy = imageProxy;
    }

    public void close() {
        this.imageProxy.close();
    }
}

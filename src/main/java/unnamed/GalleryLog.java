/*
 * Supplies a shared LogAdaptor, created once as the static instance from a fixed string and the
 * value 1.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.appgallery.log.LogAdaptor;

/**
 * [日志包装器]。
 */
public class GalleryLog extends LogAdaptor {

    public static final GalleryLog instance = new GalleryLog();

    /**
     * 缺省构造器
     */
    public GalleryLog() {
        super(StringDecryptor.decrypt("").intern(), 1);
    }
}

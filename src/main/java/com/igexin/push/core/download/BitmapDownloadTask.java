/*
 * Downloads image bytes, decodes them as a Bitmap and saves them as a PNG file under
 * PushConfig.imageDir. It records the saved path on the ActionConfig field chosen by type, then
 * reports to the DownloadCallback. An HTTP failure and bytes that do not decode both end in
 * callback.onFailure. An exception thrown during saving reaches no callback at all.
 */
package com.igexin.push.core.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.push.core.PushConfig;
import com.igexin.push.core.action3.ActionConfig;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.net.http.HttpTask;

import java.io.File;
import java.io.FileOutputStream;

public final class BitmapDownloadTask extends HttpTask {
    private static final String EMPTY_STRING = "";
    private DownloadCallback callback;
    private String fileName;
    private BaseActionBean actionBean;
    private String name;
    private int type;

    public static final int ACTION_ID = 65557;
    /**
     * Type codes that setSavedPath uses to choose which ActionConfig field receives the file path.
     */
    public static final int TYPE_BANNER = 8;
    public static final int TYPE_ICON = 2;

    public BitmapDownloadTask(String url, String fileName, String name, BaseActionBean actionBean, int type, DownloadCallback callback) {
        super(url);
        this.actionBean = actionBean;
        this.name = name;
        this.type = type;
        this.callback = callback;
        this.fileName = fileName;
        this.cancelable = false;
    }

    /**
     * TYPE_ICON stores the path in label and TYPE_BANNER in code; any other type leaves the bean
     * untouched. For these two types actionBean must be an ActionConfig, or the cast throws and
     * onSuccess swallows it before calling the callback.
     */
    private void setSavedPath(String path) {
        switch (type) {
            case TYPE_ICON:
                ActionConfig iconConfig = (ActionConfig) actionBean;
                iconConfig.label = path;
                break;
            case TYPE_BANNER:
                ActionConfig bannerConfig = (ActionConfig) actionBean;
                bannerConfig.code = path;
                break;
        }
    }

    @Override
    public final int getType() {
        return ACTION_ID;
    }

    @Override
    public final void onFailure(Exception e) {
        if (callback != null) {
            callback.onFailure();
        }
    }

    @Override
    public final void onSuccess(byte[] data) {
        // Starts false so that an exception part-way through leaves the task marked as failed.
        succeeded = false;
        
        try {
            String invalidChar = StringDecryptor._se_v1("").intern();
            fileName = fileName.replace(invalidChar, "").replace(StringDecryptor._se_v1("").intern(), "");
            
            File dir = new File(PushConfig.imageDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            String filePath = PushConfig.imageDir + fileName + StringDecryptor._se_v1("").intern();
            // The file is opened before decoding, so bytes that do not decode still leave an empty
            // file at this path.
            FileOutputStream fos = new FileOutputStream(filePath);
            
            Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
            int quality = 100;
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

            if (bitmap != null) {
                // Quality 100 has no effect for PNG, which is lossless.
                bitmap.compress(format, quality, fos);
                fos.close();
                bitmap.recycle();
                
                // The path is stored before succeeded is set, so the callback receives a bean that
                // already points at the saved file.
                setSavedPath(filePath);
                succeeded = true;
            } else {
                fos.close();
                succeeded = false;
            }
            
            if (callback != null) {
                if (succeeded) {
                    callback.onSuccess(actionBean);
                } else {
                    String errorMsg = StringDecryptor._se_v1("").intern();
                    new Exception(errorMsg);
                    callback.onFailure();
                }
            }
        } catch (Exception ignored) {
        }
    }

    private static void ensureDirectory() {
        File dir = new File(PushConfig.imageDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}

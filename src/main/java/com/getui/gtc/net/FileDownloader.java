package com.getui.gtc.net;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.cache.CacheManager;
import com.getui.gtc.entity.ConfigBundle;

import java.io.File;

/**
 * 文件下载器
 */
public final class FileDownloader {

    /**
     * 根据配置文件中的 Item，下载文件
     *
     */
    public static void downloadFile(ConfigBundle.ConfigItem configItem, String savePath) throws Exception {
        if (checkRateLimit(configItem))
            throw new RuntimeException(StringDecryptor._se_v1("").intern());
        Request request = new Request.Builder()
                .url(configItem.url)
                .method(StringDecryptor._se_v1("").intern())
                .build();
        Response response = com.getui.gtc.net.HttpClientHolder.client.newCall(request).execute();
        if (null == response.body()) {
            throw new RuntimeException(StringDecryptor._se_v1("").intern());
        } else {
            response.body().file(new File(savePath));
        }
    }

    /**
     * 下载次数限制，返回 true 表示本次不允许下载
     */
    private static boolean checkRateLimit(ConfigBundle.ConfigItem configItem) {
        CacheManager cacheHolder = CacheManager.CacheHolder.getInstance();
        int seq = cacheHolder.store.getState(configItem.seq);
        long timeLoaded = cacheHolder.store.getDeadline(configItem.seq);
        long current = System.currentTimeMillis();
        boolean checked = true;
        if (seq >= 10) {
            seq = -1;
            timeLoaded = current;
        } else {
            if (0 > seq) {
                if (current - timeLoaded > 3600000L) {
                    seq = 0;
                    timeLoaded = current;
                }
            } else {
                if (current - timeLoaded > 3600000L) {
                    seq = 0;
                    checked = false;
                    timeLoaded = current;
                } else {
                    seq = seq + 1;
                    checked = false;
                }
            }
        }
        cacheHolder.store.saveEntry(configItem.seq, timeLoaded, seq);
        return checked;
    }
}

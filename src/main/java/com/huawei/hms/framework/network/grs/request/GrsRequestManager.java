/*
 * Runs query tasks on a thread pool and lets concurrent callers with the same parameter tag share
 * one pending Future. getResult, under a lock, reuses a valid Future from futureMap or, unless the
 * network is down or the cached entry is fresh, submits a QueryTask and records it, then waits
 * outside the lock. queryAsync hands the work to a NotifyTask instead, and removePending drops a
 * tag's Future so the next call submits anew.
 */
package com.huawei.hms.framework.network.grs.request;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.framework.common.ExecutorsUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.hms.framework.network.grs.ResultListener;
import com.huawei.hms.framework.network.grs.listener.GrsListener;
import com.huawei.hms.framework.network.grs.core.GrsQueryParams;
import com.huawei.hms.framework.network.grs.info.FutureHolder;
import com.huawei.hms.framework.network.grs.info.ServiceInfoBuilder;
import com.huawei.hms.framework.network.grs.util.ExpiringCache;

import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class GrsRequestManager {

    /**
     * Maps a parameter tag to its pending query; the check-and-put in getResult happens under
     * lock, so two callers cannot both submit for one tag.
     */
    private Map<String, FutureHolder> futureMap = new ConcurrentHashMap<>(16);

    private final Object lock = new Object();

    /**
     * Shared by getResult and queryAsync, so both kinds of work run on the same pool.
     */
    private ExecutorService executor =
            ExecutorsUtils.newCachedThreadPool(StringDecryptor.decrypt("").intern());

    /**
     * Null until setCallback runs; other classes read it through getCallback.
     */
    private GrsListener callback;

    public static ExecutorService getExecutor(GrsRequestManager manager) {
        return manager.executor;
    }

    /**
     * A null listener means nothing is reported; a null result is reported as onFailure, anything
     * else as onSuccess.
     */
    private void notifyListener(GrsHttpResult result, ResultListener l) {
        if (null != l) {
            String tag = StringDecryptor.decrypt("").intern();
            if (null == result) {
                Logger.v(tag, StringDecryptor.decrypt("").intern());
                l.onFailure();
            } else {
                Logger.v(tag, StringDecryptor.decrypt("").intern());
                l.onSuccess(result);
            }
        }
    }

    /**
     * Static forwarder that lets code holding a manager reach the private notifyListener.
     */
    public static void deliverResult(GrsRequestManager manager, GrsHttpResult result, ResultListener listener) {
        manager.notifyListener(result, listener);
    }

    public static GrsListener getCallback(GrsRequestManager manager) {
        return manager.callback;
    }

    public GrsHttpResult getResult(ServiceInfoBuilder serviceParasInfo, String serviceName, GrsQueryParams extraParas) {

        String resultStringTag = StringDecryptor.decrypt("").intern() + serviceName;
        Logger.d(StringDecryptor.decrypt("").intern(), resultStringTag);

        // The tag is the key for both the expiring cache and futureMap, so calls with the same
        // parameters find the same entries.
        String parasTag = serviceParasInfo.getBaseInfo().getGrsParasTag(false, true,
                serviceParasInfo.getContext());
        Logger.v(StringDecryptor.decrypt("").intern(),
            StringDecryptor.decrypt("").intern() + parasTag);

        Future<GrsHttpResult> future = null;
        synchronized (lock) {
			//网络不可用时，直接返回null
            if (!NetworkUtil.isNetworkAvailable(serviceParasInfo.getContext())) {
                return null;
            }
			//获取缓存条目
            ExpiringCache.CacheEntry exist = ExpiringCache.getEntry(parasTag);
			//Future封装类
            FutureHolder futureHolder = futureMap.get(parasTag);
            // A valid pending Future is reused, so a second caller waits on the first request
            // instead of starting another.
            if (null != futureHolder && futureHolder.isValid()) {
                future = futureHolder.getFuture();
            } else {
				/*缓存还在新鲜期内则直接返回null*/
                if (null != exist && exist.isFresh()) {
                    return null;
                }
                Logger.d(StringDecryptor.decrypt("").intern(),
                    StringDecryptor.decrypt("").intern());
				//提交查询任务，获取Future结果
                future = executor.submit(new QueryTask(this, serviceParasInfo, serviceName, extraParas));
				//将Future封装类加入到map队列中
                futureMap.put(parasTag, new FutureHolder(future));
            }
        }

        // Waiting happens outside the lock, so callers for other tags are not held up;
        // cancellation, task failure and interruption are logged and leave the result null, the
        // same value returned when offline or when the cache is fresh.
        GrsHttpResult result = null;
        try {
            result = future.get();
        } catch (CancellationException e) {
            Logger.w(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern(), e);
        } catch (ExecutionException e) {
            Logger.w(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern(), e);
        } catch (InterruptedException e) {
            Logger.w(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern(), e);
        }
        return result;
    }

    public void setCallback(GrsListener callback) {
        this.callback = callback;
    }

    /**
     * Returns at once; the NotifyTask receives the listener and runs later on the pool.
     */
    public void queryAsync(ServiceInfoBuilder serviceParasInfo, ResultListener listener,
                           String serviceName, GrsQueryParams extraParas) {
        executor.execute(new NotifyTask(this, serviceParasInfo, serviceName, extraParas, listener));
    }

    /**
     * Taken under the same lock as getResult, so removal cannot interleave with a check-and-submit
     * for the same tag.
     */
    public void removePending(String tag) {
        synchronized (lock) {
            futureMap.remove(tag);
        }
    }
}

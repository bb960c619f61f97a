/*
 * Resolves service addresses by building two parallel URL lists from the locally loaded service
 * config and querying them one after another on a shared executor. Each request reports back
 * through onResult, which records every result, caches a service-unavailable answer, and on the
 * first success notifies the listener and cancels the other requests still running. A local-URL
 * pass that ends with HTTP 404 or 401 is followed by a pass over the app URLs, and the collected
 * results are then reported with the elapsed time. query wraps the whole lookup in one submitted
 * task with an overall timeout. The futures, results and selectedResult fields are shared between
 * the querying thread and the request threads.
 */
package com.huawei.hms.framework.network.grs.request;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.listener.GrsListener;
import com.huawei.hms.framework.network.grs.core.GrsQueryParams;
import com.huawei.hms.framework.network.grs.info.ServiceConfig;
import com.huawei.hms.framework.network.grs.info.ServiceInfoBuilder;
import com.huawei.hms.framework.network.grs.localconfig.LocalConfigStore;
import com.huawei.hms.framework.network.grs.request.local.LocalConfigLoader;
import com.huawei.hms.framework.network.grs.util.ExpiringCache;
import com.huawei.hms.framework.network.grs.util.ExpiringCache.CacheEntry;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;

public class GrsQueryHandler implements ResultListener {
    private static final String TAG = "";
    private Context context;
    /**
     * Futures of every request submitted in the current pass, in submission order; selectBest
     * waits on them and onResult cancels them by index.
     */
    private ArrayList<Future<GrsHttpResult>> futures = new ArrayList();
    private GrsListener callback;
    private ServiceInfoBuilder serviceInfo;
    private GrsBaseInfo baseInfo;
    private JSONArray reportArray = new JSONArray();
    private ServiceConfig serviceConfig;
    /**
     * Filled together with localUrls, one entry each per accepted server URL, so the same index in
     * both lists refers to the same server.
     */
    private ArrayList<String> appUrls = new ArrayList();
    private ArrayList<String> localUrls = new ArrayList();
    /**
     * Every result delivered to onResult, including failures; a copy is passed to the report after
     * a lookup.
     */
    private ArrayList<GrsHttpResult> results = new ArrayList();
    /**
     * First successful result; once set, later results are only recorded.
     */
    private GrsHttpResult selectedResult;
    /**
     * How long queryUrls waits for one request before moving to the next URL; the slow request
     * keeps running and can still succeed later.
     */
    private long timeoutSeconds = 1L;

    public GrsQueryHandler(ServiceInfoBuilder serviceInfo, GrsListener callback) {
        this.serviceInfo = serviceInfo;
        this.baseInfo = serviceInfo.getBaseInfo();
        this.context = serviceInfo.getContext();
        this.callback = callback;
        // The URL lists are built here, so a config with more than 10 server URLs makes the
        // constructor throw IllegalArgumentException.
        this.buildUrls();
    }

    // gives other classes of the package access to the private query
    public static GrsHttpResult executeQuery(GrsQueryHandler handler, ExecutorService executor, String serviceName, GrsQueryParams params) {
        return handler.queryAddresses(executor, serviceName, params);
    }

    private GrsHttpResult queryUrls(ExecutorService executor, ArrayList<String> urls, String serviceName, GrsQueryParams params) {
        GrsHttpResult result = null;

        // URLs are tried in order. A success, an interrupt or a cancellation stops the loop, while
        // an empty URL, a failed result, an execution error or a timeout moves on to the next URL.
        for (int index = 0; index < urls.size(); ++index) {
            String url = urls.get(index);
            // cleared when the next url should still be tried
            boolean stop = true;
            if (TextUtils.isEmpty(url)) {
                stop = false;
            } else {
                BaseRequest request = new BaseRequest(url, index, this, this.context, serviceName, this.baseInfo, params);
                // The future is kept even if its wait times out, so selectBest can still collect
                // its result.
                Future future = executor.submit(request.getTask());
                this.futures.add(future);

                try {
                    result = (GrsHttpResult) future.get(this.timeoutSeconds, TimeUnit.SECONDS);
                    if (result != null && result.isSuccess()) {
                        Logger.i(TAG, StringDecryptor.decrypt("").intern());
                    } else {
                        stop = false;
                    }
                } catch (CancellationException e) {
                    Logger.i(TAG, StringDecryptor.decrypt("").intern());
                } catch (ExecutionException e) {
                    Logger.w(TAG, StringDecryptor.decrypt("").intern(), e);
                    stop = false;
                } catch (InterruptedException e) {
                    Logger.w(TAG, StringDecryptor.decrypt("").intern(), e);
                } catch (TimeoutException e) {
                    Logger.w(TAG, StringDecryptor.decrypt("").intern());
                    stop = false;
                }
            }

            if (stop) {
                Logger.v(TAG, StringDecryptor.decrypt("").intern());
                break;
            }
        }

        // With no success yet, selectBest gives the still-running requests more time before the
        // lookup gives up.
        return this.selectBest(result);
    }

    private GrsHttpResult selectBest(GrsHttpResult result) {
        int count = this.futures.size();

        // Waits on each future in submission order, up to 40 seconds each, and stops as soon as
        // one yields a success. For example, with three futures where the second succeeds, the
        // third is never waited on here.
        for (int index = 0; index < count && (result == null || !result.isSuccess()); ++index) {
            try {
                result = (GrsHttpResult) ((Future) this.futures.get(index)).get(40000L, TimeUnit.MILLISECONDS);
            } catch (CancellationException e) {
                Logger.i(TAG, StringDecryptor.decrypt("").intern());
            } catch (ExecutionException e) {
                Logger.w(TAG, StringDecryptor.decrypt("").intern(), e);
            } catch (InterruptedException e) {
                Logger.w(TAG, StringDecryptor.decrypt("").intern(), e);
            } catch (TimeoutException e) {
                Logger.w(TAG, StringDecryptor.decrypt("").intern());
                // A request that did not answer within 40 seconds is cancelled with interruption
                // so it stops occupying the executor.
                if (!((Future) this.futures.get(index)).isCancelled()) {
                    ((Future) this.futures.get(index)).cancel(true);
                }
            }
        }

        return result;
    }

    private GrsHttpResult queryAddresses(ExecutorService executor, String serviceName, GrsQueryParams params) {
        long startTime = SystemClock.elapsedRealtime();
        GrsHttpResult result = this.queryUrls(executor, this.localUrls, serviceName, params);
        int httpCode = 0;
        if (result != null) {
            httpCode = result.getHttpCode();
        }

        Logger.v(TAG, StringDecryptor.decrypt("").intern(), new Object[]{httpCode});
        // HTTP 404 or 401 from the local URLs triggers a second pass over the app URLs. If neither
        // the locally configured nor the base-info app name is set, the lookup returns null
        // without that pass and without a report.
        if (httpCode == HttpURLConnection.HTTP_NOT_FOUND || httpCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            if (TextUtils.isEmpty(this.getLocalAppName()) && TextUtils.isEmpty(this.baseInfo.getAppName())) {
                Logger.i(TAG, StringDecryptor.decrypt("").intern());
                return null;
            }
            // Clearing first makes selectBest in the second pass wait only on the app-URL
            // requests.
            this.futures.clear();
            Logger.i(TAG, StringDecryptor.decrypt("").intern());
            result = this.queryUrls(executor, this.appUrls, serviceName, params);
        }

        long elapsed = SystemClock.elapsedRealtime() - startTime;
        // The copy keeps the report's list independent of results, which onResult can still append
        // to from request threads.
        ReportUtil.report(new ArrayList(this.results), elapsed, this.reportArray, this.context);
        return result;
    }

    private void buildUrls() {
        ServiceConfig config = LocalConfigLoader.loadConfig(this.context);
        if (config == null) {
            Logger.w(TAG, StringDecryptor.decrypt("").intern());
        } else {
            this.setServiceConfig(config);
            List<String> serverUrls = config.getServerUrls();
            // A missing or empty server URL list leaves both URL lists empty, so every query pass
            // submits nothing.
            if (serverUrls != null && serverUrls.size() > 0) {
                if (serverUrls.size() > 10) {
                    throw new IllegalArgumentException(StringDecryptor.decrypt("").intern());
                } else {
                    String appPathFormat = config.getAppPathFormat();
                    String path = config.getPath();
                    if (serverUrls.size() > 0) {
                        for (String serverUrl : serverUrls) {
                            // Rejected server URLs are added to neither list, so the two lists
                            // stay aligned by index.
                            if (!serverUrl.startsWith(StringDecryptor.decrypt("").intern())) {
                                Logger.w(TAG, StringDecryptor.decrypt("").intern());
                                continue;
                            }
                            StringBuilder builder = new StringBuilder();
                            builder.append(serverUrl);
                            // The app path is formatted with the locally configured app name, or
                            // with the base-info app name when the local one is empty.
                            builder.append(String.format(Locale.ROOT, appPathFormat, TextUtils.isEmpty(this.getLocalAppName()) ? this.baseInfo.getAppName() : this.getLocalAppName()));
                            GrsBaseInfo info = this.baseInfo;
                            Context appContext = this.context;
                            String paramJoint = info.getGrsReqParamJoint(false, false, StringDecryptor.decrypt("").intern(), appContext);
                            String separator = StringDecryptor.decrypt("").intern();
                            if (!TextUtils.isEmpty(paramJoint)) {
                                builder.append(separator);
                                builder.append(paramJoint);
                            }

                            this.appUrls.add(builder.toString());
                            builder = new StringBuilder();
                            builder.append(serverUrl);
                            builder.append(path);
                            // The local URL takes the shared path and uses the locally configured
                            // app name as a request parameter instead.
                            paramJoint = this.baseInfo.getGrsReqParamJoint(false, false, this.getLocalAppName(), this.context);
                            if (!TextUtils.isEmpty(paramJoint)) {
                                builder.append(separator);
                                builder.append(paramJoint);
                            }
                            this.localUrls.add(builder.toString());
                        }
                    }

                    String tag = TAG;
                    Object[] args = new Object[]{this.appUrls, this.localUrls};
                    Logger.v(tag, StringDecryptor.decrypt("").intern(), args);
                }
            } else {
                Logger.v(TAG, StringDecryptor.decrypt("").intern());
            }
        }
    }

    private String getLocalAppName() {
        // Reads the app name from the per-package local config store; returns an empty string when
        // no store or model is available.
        LocalConfigStore store = LocalConfigStore.getInstance(this.context.getPackageName(), this.baseInfo);
        com.huawei.hms.framework.network.grs.local.model.ApplicationConfig model = store != null ? store.getConfigModel() : null;
        String appName = "";
        if (model != null) {
            appName = model.getAppName();
            Logger.v(TAG, StringDecryptor.decrypt("").intern(), new Object[]{appName});
        }

        return appName;
    }

    public ServiceConfig getServiceConfig() {
        return this.serviceConfig;
    }

    public GrsHttpResult query(ExecutorService executor, String serviceName, GrsQueryParams params) {
        if (this.appUrls != null && this.localUrls != null) {
            try {
                // Overall limit in seconds for the whole lookup, 10 unless the service config
                // gives its own value.
                int timeout = 10;
                if (this.getServiceConfig() != null) {
                    timeout = this.getServiceConfig().getTimeoutSeconds();
                }

                // Runs the lookup as a separate task so the caller's wait can be bounded by the
                // overall timeout. On any exception or timeout the method logs and returns null.
                Future future = executor.submit(new ThreadSwitchingCallback(this, executor, serviceName, params));
                return (GrsHttpResult) future.get(timeout, TimeUnit.SECONDS);
            } catch (CancellationException e) {
                Logger.i(TAG, StringDecryptor.decrypt("").intern());
            } catch (ExecutionException e) {
                Logger.w(TAG, StringDecryptor.decrypt("").intern(), e);
            } catch (InterruptedException e) {
                Logger.w(TAG, StringDecryptor.decrypt("").intern(), e);
            } catch (TimeoutException e) {
                Logger.w(TAG, StringDecryptor.decrypt("").intern());
            } catch (Exception e) {
                Logger.w(TAG, StringDecryptor.decrypt("").intern(), e);
            }
        }

        return null;
    }

    public void setServiceConfig(ServiceConfig serviceConfig) {
        this.serviceConfig = serviceConfig;
    }

    /**
     * Synchronized because requests report from executor threads, and selectedResult, results and
     * futures must not be changed concurrently.
     */
    @Override
    public synchronized void onResult(GrsHttpResult result) {
        this.results.add(result);
        if (this.selectedResult != null && this.selectedResult.isSuccess()) {
            Logger.v(TAG, StringDecryptor.decrypt("").intern());
        } else {
            CacheEntry entry;
            String cacheKey;
            if (result.isServiceUnavailable()) {
                Logger.i(TAG, StringDecryptor.decrypt("").intern());
                // A service-unavailable answer is cached under the base info's parameter tag with
                // its update time and the current elapsed time.
                cacheKey = this.baseInfo.getGrsParasTag(false, true, this.context);
                entry = new CacheEntry(result.getUpdateTime(), SystemClock.elapsedRealtime());
                ExpiringCache.putEntry(cacheKey, entry);
            } else if (!result.isSuccess()) {
                Logger.v(TAG, StringDecryptor.decrypt("").intern());
            } else {
                this.selectedResult = result;
                this.callback.onResult(this.baseInfo, result, this.context, this.serviceInfo);

                for (int index = 0; index < this.futures.size(); ++index) {
                    // Keeps the request whose app or local URL at this index matches the winning
                    // server URL, and cancels every other request that is not already cancelled.
                    if (!this.appUrls.get(index).equals(result.getServerUrl()) && !this.localUrls.get(index).equals(result.getServerUrl()) && !this.futures.get(index).isCancelled()) {
                        Logger.i(TAG, StringDecryptor.decrypt("").intern());
                        ((Future) this.futures.get(index)).cancel(true);
                    }
                }

            }
        }
    }
}

/*
 * Runs one update-check request on an AsyncTask background thread and hands a TaskResult to a
 * TaskCallback. executeRequest builds a result bean from the request method through BeanFactory,
 * checks for a network, then posts the body through HttpClient and parses the JSON reply into the
 * bean. Any failure is mapped to a response status and an error cause. requestWithRetry repeats
 * executeRequest while shouldRetry allows it, sharing retryCount across attempts. The final bean
 * is stored in result, which onPostExecute passes to the callback on the main thread.
 */
package com.huawei.updatesdk.factory;

import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.updatesdk.a.a.a;
import com.huawei.updatesdk.service.base.util.network.NetworkChecker;
import com.huawei.updatesdk.support.app.context.ContextHolder;
import com.huawei.updatesdk.service.update.factory.bean.ConfigUtils;
import com.huawei.updatesdk.service.update.factory.bean.TaskCallback;
import com.huawei.updatesdk.service.update.factory.bean.TaskResult;
import com.huawei.updatesdk.codec.CodecUtil;
import com.huawei.updatesdk.a.a.b.HttpClient;
import com.huawei.updatesdk.task.AppIdentity;
import com.huawei.updatesdk.task.TaskManager;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.Executor;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class CheckUpdateTask extends AsyncTask<ConfigUtils, Void, TaskResult> {

        /**
         * Read by logging and by every request attempt, and passed back to both callback methods.
         */
        public ConfigUtils request;
        private TaskCallback callback;
        /**
         * Holds the client of the latest attempt so that cancelRequest can disconnect it; each
         * attempt replaces it.
         */
        private HttpClient httpClient = null;
        /**
         * Counts retries for the whole task, not per attempt, so shouldRetry stops after the
         * fourth failed attempt.
         */
        private int retryCount = 0;
        /**
         * Set by requestWithRetry and read later by notifyResult, which is why onPostExecute can
         * ignore its own argument.
         */
        private TaskResult result = null;

        public CheckUpdateTask(ConfigUtils clientRequest, TaskCallback taskCallback) {
            this.request = clientRequest;
            this.callback = taskCallback;
        }
        /**
         * Fills the bean in place and returns the same object. Status 0 is set only after fromJson
         * succeeds, so a parse failure leaves whatever status the bean already had.
         */
        private TaskResult parseResponse(String text, TaskResult responseBean) {
            try {
                JSONObject jsonObject = new JSONObject(text);
                responseBean.fromJson(jsonObject);
                responseBean.setResponseStatus(0);

            } catch (Exception exception) {
                a.a(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern(), exception);
            }
            return responseBean;
        }
        /**
         * Does nothing for a null bean, which happens when BeanFactory.create threw before a bean
         * existed.
         */
        private void applyError(TaskResult bean, int status, TaskResult.ResultCode resultCode, Throwable throwable) {
            if (bean != null) {
                bean.setResponseStatus(status);
                bean.setErrorCause(resultCode);
                bean.setErrorMessage(throwable.toString());
            }
        }
        /**
         * Checks run in order, so the narrower types must come before IOException.
         * SocketTimeoutException and InterruptedIOException are IOException subclasses and would
         * otherwise get IO_ERROR. Only statuses 1 and 2 are retried.
         */
        private void handleException(TaskResult bean, Throwable throwable, String url) {
            boolean isConnectException = throwable instanceof ConnectException;
            if (isConnectException) {
                applyError(bean, 1, TaskResult.ResultCode.CONNECT_ERROR, throwable);
            } else if ((throwable instanceof SocketTimeoutException) || (throwable instanceof ConnectTimeoutException)) {
                applyError(bean, 2, TaskResult.ResultCode.CONNECT_ERROR, throwable);
            } else if (throwable instanceof IllegalArgumentException) {
                applyError(bean, 5, TaskResult.ResultCode.PARAM_ERROR, throwable);
            } else if (throwable instanceof IllegalAccessException) {
                applyError(bean, 1, TaskResult.ResultCode.ACCESS_ERROR, throwable);
            } else if (throwable instanceof ArrayIndexOutOfBoundsException) {
                applyError(bean, 6, TaskResult.ResultCode.INDEX_ERROR, throwable);
            } else if ((throwable instanceof InterruptedException) || (throwable instanceof InterruptedIOException)) {
                applyError(bean, 0, TaskResult.ResultCode.INTERRUPTED, throwable);
                a.a(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            } else if (throwable instanceof IOException) {
                applyError(bean, 1, TaskResult.ResultCode.IO_ERROR, throwable);
            } else if (bean != null) {
                bean.setErrorMessage(throwable.toString());
            }
            // Logs every exception, including a null-bean case, with the URL, method and current
            // retry count.
            logException(url, throwable);

    }

        private void logException(String url, Throwable throwable) {
            String message = StringDecryptor._se_v1("").intern()
                    + StringDecryptor._se_v1("").intern()
                    + throwable.getClass().getName() + StringDecryptor._se_v1("").intern()
                    + url + StringDecryptor._se_v1("").intern()
                    + request.getMethod() + StringDecryptor._se_v1("").intern() + retryCount;
            String tag = StringDecryptor._se_v1("").intern();
            a.a(tag, message, throwable);
            a.a(tag, StringDecryptor._se_v1("").intern() + message);
        }

        /**
         * Despite its name, this is applied to the response body. An empty body or one that fails
         * CodecUtil.isBracketed is treated as invalid.
         */
        private boolean isInvalidUrl(String text) {
            return TextUtils.isEmpty(text) || !CodecUtil.isBracketed(text);
        }

        /**
         * Does nothing once the task is cancelled or when no callback was given.
         */
        private void notifyCallback(TaskResult bean) {
            String messagePrefix = StringDecryptor._se_v1("").intern();
            if (!isCancelled() && callback != null) {
                // A null bean is replaced so the callback never receives null. A factory failure
                // yields a plain TaskResult with PARAM_ERROR, and a factory bean gets
                // ACCESS_ERROR; both get status 1.
                if (bean == null) {
                    String tag = StringDecryptor._se_v1("").intern();
                    a.c(tag, StringDecryptor._se_v1("").intern());
                    TaskResult newInstance = null;
                    try {
                        newInstance = BeanFactory.create(request.getMethod());
                    } catch (InstantiationException | IllegalAccessException exception) {
                        a.a(tag, messagePrefix + request.getMethod(), exception);
                    }
                    TaskResult.ResultCode resultCode = TaskResult.ResultCode.PARAM_ERROR;
                    if (newInstance == null) {
                        newInstance = new TaskResult();
                    } else {
                        resultCode = TaskResult.ResultCode.ACCESS_ERROR;
                    }
                    newInstance.setErrorCause(resultCode);
                    newInstance.setResponseStatus(1);
                    bean = newInstance;
                }
                callback.onRequestFinished(request, bean);
            }
        }

        private void logIfEmpty(String url) {
            a.a(StringDecryptor._se_v1("").intern(), TextUtils.isEmpty(url) ? StringDecryptor._se_v1("").intern() : StringDecryptor._se_v1("").intern());
        }

        // Retries connection failures and timeouts up to three times
        private boolean shouldRetry(TaskResult bean) {
            if (isCancelled()) {
                return false;
            }
            // Only statuses 1 and 2 can retry. Trace: the first failure has previousCount 0, count
            // becomes 1 and the call returns true. The fourth failure has previousCount 3, so it
            // returns false with retryCount 4.
            int result = bean.getResponseStatus();
            if (result == 1 || result == 2) {
                int previousCount = this.retryCount;
                this.retryCount = previousCount + 1;
                String tag = StringDecryptor._se_v1("").intern();
                String separator = StringDecryptor._se_v1("").intern();
                if (previousCount >= 3) {
                    a.b(tag, StringDecryptor._se_v1("").intern() + this.retryCount + separator + bean.getResponseStatus());
                    return false;
                }
                a.b(tag, StringDecryptor._se_v1("").intern() + this.retryCount + separator + bean.getResponseStatus());
                return true;
            }
            return false;
        }

        /**
         * Falls back to a constant when no app identity is available.
         */
        private String getDeviceId() {
            String identity = AppIdentity.getAppIdentity();
            return TextUtils.isEmpty(identity) ? StringDecryptor._se_v1("").intern() : identity;
        }

        private void notifyResult() {
            notifyCallback(result);
        }

        /**
         * Returns a non-null bean in every path. No network gives status 3, an invalid body gives
         * status 1, a parsed body gives status 0, and exceptions are mapped by handleException.
         */
        public TaskResult executeRequest() {
            String bodySeparator = StringDecryptor._se_v1("").intern();
            String urlSeparator = StringDecryptor._se_v1("").intern();
            String tag = StringDecryptor._se_v1("").intern();
            String url = null;
            TaskResult responseBean = null;
            TaskResult taskResponse = null;
            try {
                // If this throws, responseBean stays null and the null check after the catch
                // supplies status 5 with PARAM_ERROR.
                responseBean = BeanFactory.create(request.getMethod());
                if (NetworkChecker.hasActiveNetwork(ContextHolder.getInstance().getContext())) {
                    String body = request.getBody();
                    url = request.getUrl();
                    a.b(tag, StringDecryptor._se_v1("").intern() + request.getMethod() + urlSeparator + url + bodySeparator + body);
                    // Stored in the field before the request so cancelRequest can reach the
                    // in-flight connection.
                    HttpClient client = httpClient = new HttpClient();
                    HttpClient.HttpResult requestResult = client.request(url, body, StringDecryptor._se_v1("").intern(), getDeviceId(), ContextHolder.getInstance().getContext());
                    String data = requestResult.getData();
                    responseBean.setHttpCode(requestResult.getResponseCode());
                    a.b(tag, StringDecryptor._se_v1("").intern() + responseBean.getHttpCode());
                    // Integer division picks out the 5xx range. For example, 503 / 100 = 5 returns
                    // early, while 404 / 100 = 4 goes on to the body checks.
                    if (requestResult.getResponseCode() / 100 == 5) {
                        // Server errors get status 0, so they are not retried
                        responseBean.setResponseStatus(0);
                        return responseBean;
                    } else if (isInvalidUrl(data)) {
                        responseBean.setResponseStatus(1);
                        responseBean.setErrorCause(TaskResult.ResultCode.INVALID_RESPONSE);
                        logIfEmpty(data);
                        taskResponse = responseBean;
                    } else {
                        responseBean = parseResponse(data, responseBean);
                        taskResponse = responseBean;
                        a.b(tag, StringDecryptor._se_v1("").intern() + request.getMethod() + urlSeparator + url + bodySeparator + body + StringDecryptor._se_v1("").intern() + responseBean.toJson());
                    }
                } else {
                    // Status 3 is not in the retry set, so a missing network ends the task after
                    // one attempt.
                    responseBean.setResponseStatus(3);
                    responseBean.setErrorCause(TaskResult.ResultCode.NO_NETWORK);
                    taskResponse = responseBean;
                }
            } catch (Throwable throwable) {
                handleException(responseBean, throwable, url);
                taskResponse = responseBean;
            }
            if (taskResponse == null) {
                taskResponse = new TaskResult();
                taskResponse.setResponseStatus(5);
                taskResponse.setErrorCause(TaskResult.ResultCode.PARAM_ERROR);
            }
            return taskResponse;
        }

        /**
         * Runs on the background thread. The varargs parameter is unused because the request comes
         * from the constructor.
         */
        @Override
        public TaskResult doInBackground(ConfigUtils... requests) {
            String message = StringDecryptor._se_v1("").intern() + request.getMethod();
            a.b(StringDecryptor._se_v1("").intern(), message);
            // Registers the task so it is findable while running; onPostExecute removes it.
            TaskManager.addTask(this);

            TaskResult responseBean = requestWithRetry();

            // This callback fires on the background thread after all attempts are done, before
            // onPostExecute delivers the same bean on the main thread.
            TaskCallback taskCallback = callback;
            if (taskCallback != null) {
                taskCallback.onRequestStarted(request, responseBean);
            }
            return responseBean;
        }

        @Override
        public void onPostExecute(TaskResult responseBean) {
            String message = StringDecryptor._se_v1("").intern() + request.getMethod();
            a.b(StringDecryptor._se_v1("").intern(), message);
            // AsyncTask calls this only when the task was not cancelled.
            TaskManager.getTasks().remove(this);
            notifyResult();
        }

        /**
         * Passes the stored request as the AsyncTask parameter.
         */
        public final void executeOn(Executor executor) {
            executeOnExecutor(executor, this.request);
        }

        /**
         * Safe to call more than once, because the field is cleared after disconnecting.
         */
        public void cancelRequest() {
            HttpClient client = this.httpClient;
            if (client != null) {
                client.disconnect();
                this.httpClient = null;
            }
        }

        public final TaskResult requestWithRetry() {
            TaskResult bean = null;
            do {
                // The log fires only before a repeat attempt, since bean is null on the first
                // pass.
                if (retryCount > 0 && bean != null) {
                    String message = StringDecryptor._se_v1("").intern()
                            + bean.getResponseStatus() + StringDecryptor._se_v1("").intern() + retryCount;
                    a.b(StringDecryptor._se_v1("").intern(), message);
                }
                bean = executeRequest();
            } while (shouldRetry(bean));
            // Stored so that notifyResult can deliver it after the background work finishes.
            result = bean;
            return result;
        }
}

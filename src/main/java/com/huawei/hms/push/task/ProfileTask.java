/*
 * Completes a void task once the push service answers a profile request. A zero error code
 * resolves the task with a null result, and any other code fails it with an ApiException. In both
 * cases an exit event is reported.
 */
package com.huawei.hms.push.task;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.aaid.constant.ErrorEnum;
import com.huawei.hms.aaid.task.PushClient;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.push.utils.PushBiUtil;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.log.HMSLog;

import unnamed.TaskResultSource;

public class ProfileTask extends BaseVoidTask {
    public ProfileTask(String uri, String message, String transactionId) {
        super(uri, message, transactionId);
    }

    @Override
    public int getApiLevel() {
        return 2;
    }

    @Override
    public int getMinApkVersion() {
        return 50004300;
    }

    @Override
    public void doExecute(PushClient pushClient, ResponseErrorCode responseErrorCode, String body, TaskResultSource<Void> taskSource) {
        String tag = StringDecryptor._se_v1("").intern();
        // Zero is the only code treated as success.
        if (responseErrorCode.getErrorCode() == 0) {
            HMSLog.i(tag, StringDecryptor._se_v1("").intern());
            taskSource.setResult(null);
        } else {
            HMSLog.e(tag, StringDecryptor._se_v1("").intern() + responseErrorCode.getErrorCode());
            ErrorEnum fromCode = ErrorEnum.fromCode(responseErrorCode.getErrorCode());
            // ErrorEnum entries other than ERROR_UNKNOWN supply their own exception. Codes that
            // fall back to ERROR_UNKNOWN get an ApiException that carries the raw code and reason
            // from the response.
            if (fromCode != ErrorEnum.ERROR_UNKNOWN) {
                taskSource.setException(fromCode.toApiException());
            } else {
                taskSource.setException(new ApiException(new Status(responseErrorCode.getErrorCode(), responseErrorCode.getErrorReason())));
            }
        }
        // This runs after either branch, so the exit is reported whether the task succeeded or
        // failed.
        PushBiUtil.reportExit(pushClient.getContext(), getUri(), responseErrorCode);
    }
}

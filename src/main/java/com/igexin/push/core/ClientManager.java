/*
 * Builds Bundles for what the push client learns (its client id, online changes, delivered
 * payloads, and alias or send-data results), tags each with an action code under KEY_ACTION, and
 * passes it to IntentDispatcher through handleBundle. The single instance keeps one piece of
 * state, the last reported online flag. That flag lets repeated start or stop calls report a
 * change only once.
 */
package com.igexin.push.core;

import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecryptor;

/** Tells the host app, through its intent service, what the push client learns: its id, results and data. */
public final class ClientManager {
    /** Bundle keys and result codes of the messages to the host. */
    public static final String KEY_ACTION = StringDecryptor._se_v1("").intern();
    public static final String KEY_CLIENT_ID = StringDecryptor._se_v1("").intern();
    public static final String KEY_REQUEST_ID = StringDecryptor._se_v1("").intern();
    public static final String KEY_CODE = StringDecryptor._se_v1("").intern();
    public static final String KEY_ALIAS = StringDecryptor._se_v1("").intern();
    public static final String KEY_MESSAGE_ID = StringDecryptor._se_v1("").intern();
    public static final String KEY_TASK_ID = StringDecryptor._se_v1("").intern();
    public static final String KEY_PAYLOAD = StringDecryptor._se_v1("").intern();
    /**
     * The host tells messages apart by these codes under KEY_ACTION. A bind or unbind result and
     * its failure share one code and differ only in the code string.
     */
    public static final int ACTION_CLIENT_ID = 10002;
    public static final int ACTION_ONLINE_STATE = 10007;
    public static final int ACTION_PAYLOAD = 10001;
    public static final int ACTION_BIND_ALIAS = 10010;
    public static final int ACTION_UNBIND_ALIAS = 10011;
    public static final int ACTION_SEND_DATA = 10012;

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final ClientManager INSTANCE = new ClientManager();
    private boolean online;

    private ClientManager() {
    }

    public static ClientManager getInstance() {
        return INSTANCE;
    }

    /** An Intent addressed to the host app's feedback receivers. */
    public static Intent createIntent() {
        // PushConfig.context must already be set, which IdManager.init does; before that this call
        // dereferences null.
        Intent intent = new Intent(PushConfig.feedbackAction);
        intent.setPackage(PushConfig.context.getPackageName());
        return intent;
    }

    public void init() {
        // Resets to offline without sending a message, so the next startClient reports online
        // again.
        online = false;
    }

    /** Logged in: the host learns the client id. */
    public void update() {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ACTION, ACTION_CLIENT_ID);
        bundle.putString(KEY_CLIENT_ID, PushConfig.clientId);
        handleBundle(bundle);
    }

    public void startClient() {
        setOnline(true);
    }

    public void stopClient() {
        // stopClient and stop both report offline, so calling both sends at most one message.
        setOnline(false);
    }

    public void stop() {
        setOnline(false);
    }

    private void setOnline(boolean state) {
        // Only changes are reported. From offline, startClient sends ACTION_ONLINE_STATE with
        // KEY_CODE true, a second startClient sends nothing, and stop sends false.
        if (online != state) {
            online = state;
            Bundle bundle = new Bundle();
            bundle.putInt(KEY_ACTION, ACTION_ONLINE_STATE);
            // KEY_CODE holds a boolean here but a String in result(), so the host must choose the
            // type by the action code.
            bundle.putBoolean(KEY_CODE, state);
            handleBundle(bundle);
        }
    }

    public void dispatchTask(String messageId, String taskId, String token, String data) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ACTION, ACTION_PAYLOAD);
        bundle.putString(KEY_MESSAGE_ID, messageId);
        bundle.putString(KEY_TASK_ID, taskId);
        // The token travels under KEY_REQUEST_ID, the same key that carries the request id of
        // alias results.
        bundle.putString(KEY_REQUEST_ID, token);
        bundle.putString(KEY_PAYLOAD, data);
        handleBundle(bundle);
    }

    public void bindAlias(String requestId, String code) {
        result(ACTION_BIND_ALIAS, requestId, code);
    }

    public void unbindAlias(String requestId, String code) {
        result(ACTION_UNBIND_ALIAS, requestId, code);
    }

    public void onBindAliasFailed(String requestId, String code) {
        result(ACTION_BIND_ALIAS, requestId, code);
    }

    public void onUnbindAliasFailed(String requestId, String code) {
        result(ACTION_UNBIND_ALIAS, requestId, code);
    }

    public void onSendDataFailed(String requestId, String code) {
        result(ACTION_SEND_DATA, requestId, code);
    }

    /**
     * The shared shape of every result message: action, request id and code.
     */
    private void result(int action, String requestId, String code) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ACTION, action);
        bundle.putString(KEY_REQUEST_ID, requestId);
        bundle.putString(KEY_CODE, code);
        handleBundle(bundle);
    }

    /** Delivers {@code bundle} to the host app's intent service. */
    public void handleBundle(Bundle bundle) {
        // The Intent carries no action or target class; IntentDispatcher sets the class. Its
        // boolean result is dropped, so if no service is found the message is lost without notice.
        Intent intent = new Intent();
        intent.putExtras(bundle);
        IntentDispatcher.getInstance().dispatch(intent);
    }
}

/*
 * Reacts to a login reply. An AckMessage whose result is zero counts as a successful login, which
 * is logged and reported to the network reconnector through its static onLoggedIn. Any other
 * result is only logged, and objects of other types are ignored.
 */
package com.igexin.push.core.action;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.log.LogHelper;
import com.igexin.push.core.NetworkReconnector;
import com.igexin.push.core.state.ActionBase;
import com.igexin.push.message.AckMessage;

public final class LoginStatusAction extends ActionBase {
    private static final String TAG;

    public LoginStatusAction() {
    }

    @Override
    public final void setUp() {
    }

    @Override
    public final boolean process(Object param) {
        if (param instanceof AckMessage) {
            AckMessage ackMessage = (AckMessage) param;
            // Zero is the only success code. Any nonzero result, negative ones included, leaves
            // the reconnector untouched.
            boolean loginSucc = 0 == ackMessage.result;
            LogHelper.log(new StringBuilder(StringDecryptor._se_v1("").intern()).append(ackMessage.result).toString());
            if (loginSucc) {
                LogHelper.log(StringDecryptor._se_v1("").intern(), new Object[0]);
                NetworkReconnector.getInstance();
                NetworkReconnector.onLoggedIn();
            }
        }
        // Returns true whether or not the input was an AckMessage.
        return true;
    }

    @Override
    public final void tearDown() {
    }

    @Override
    public final boolean isBlocking() {
        return false;
    }

    static {
        TAG = "";
    }
}

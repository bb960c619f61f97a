package com.igexin.push.core.state.action;

import com.igexin.push.core.PushConfig;
import com.igexin.push.core.state.ActionBase;
import com.igexin.push.message.AuthMessage;

/** The server's auth reply: the server is ready for the client's messages. */
public class NetworkAction extends ActionBase {
    @Override
    public boolean process(Object message) {
        if (message instanceof AuthMessage) {
            PushConfig.isSynced = true;
            return true;
        }
        return false;
    }
}

/*
 * Task that, when executed, installs its codec chain on the shared SocketManager and then asks it
 * to retry the connection. The url is only passed on to BaseTask.
 */
package com.igexin.base.core.codec.net.socket;

import com.igexin.codec.BaseTask;
import com.igexin.codec.FilterNode;
import com.igexin.net.socket.task.SocketManager;

/** Opens the push link with the given codec chain. */
public class SocketTask extends BaseTask {
    public final FilterNode node;

    public SocketTask(String url, FilterNode node) {
        super(url);
        this.node = node;
    }

    @Override
    public void execute() {
        SocketManager manager = SocketManager.getInstance();
        // The chain is set before the retry so that the new connection attempt uses it.
        manager.setConfig(node);
        manager.requestRetry();
    }
}

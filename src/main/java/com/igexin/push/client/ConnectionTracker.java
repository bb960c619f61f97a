package com.igexin.push.client;

/** Connection statistics: when the link came up, the current record and the retries. */
public final class ConnectionTracker {
    public long connectTime;
    public boolean tracking = true;
    public ConnectionRecord record;
    public int retryCount;

    public static final class Holder {
        private static final ConnectionTracker INSTANCE = new ConnectionTracker();

        private Holder() {
        }

        public static ConnectionTracker getInstance() {
            return INSTANCE;
        }
    }
}

package com.igexin.push.net.http;

/** An HTTP request record: url, body, and what to do with the reply. */
public abstract class HttpTask {
    public String url;
    public byte[] body;
    public boolean succeeded;
    /** Whether the reply is verified before it is handed on. */
    public boolean cancelable = true;

    public HttpTask(String url) {
        this.url = url;
    }

    public abstract int getType();

    public abstract void onSuccess(byte[] data) throws Exception;

    public void onFailure(Exception e) {
    }
}

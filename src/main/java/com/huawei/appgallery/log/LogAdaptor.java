package com.huawei.appgallery.log;

// Settings of a module logger: its tag and its lowest level (1 debug, 2 info, 3 warn, 4 error)
public class LogAdaptor {
    public final String tag;
    public final int level;

    public LogAdaptor(String tag, int level) {
        this.tag = tag;
        this.level = level;
    }
}

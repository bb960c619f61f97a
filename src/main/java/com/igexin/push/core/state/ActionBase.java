package com.igexin.push.core.state;

/** A handler of one kind of server message. */
public abstract class ActionBase {
    public void setUp() {
    }

    public abstract boolean process(Object message);

    public void tearDown() {
    }

    public boolean isBlocking() {
        return false;
    }
}

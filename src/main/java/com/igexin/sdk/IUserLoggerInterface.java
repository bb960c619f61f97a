package com.igexin.sdk;

/** The host app's receiver of the push SDK's user log. */
public interface IUserLoggerInterface {
    void log(String line);
}

/*
 * Delivers log text to an IUserLoggerInterface, holding it in a size-capped StringBuffer until one
 * is set. Once a user logger exists, write drains anything buffered before sending its own line,
 * so earlier lines come out first. appendBuffered always buffers. flush drains the buffer,
 * splitting it on the separator so each stored entry reaches the user logger as its own prefixed
 * line.
 */
package com.igexin.log.user;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.sdk.IUserLoggerInterface;

public final class LogBuffer implements LogSink {

    private IUserLoggerInterface userLogger;

    // 未设置用户日志接口前暂存的日志
    private final StringBuffer buffer = new StringBuffer();

    public final static String EMPTY = "";

    @Override
    public void flush() {
        // Until a user logger is set, nothing happens and buffered text is kept.
        if (userLogger == null) return;
        flushBuffer();
    }

    private void flushBuffer() {
        if (buffer.length() > 0) {
            String content = buffer.toString();
            String separator = StringDecryptor._se_v1("").intern();
            boolean hasSeparator = content.contains(separator);
            String prefix = StringDecryptor._se_v1("").intern();
            if (hasSeparator) {
                // Splitting undoes the separator appended after each entry; String.split treats it
                // as a regular expression and drops trailing empty pieces.
                for (String str : buffer.toString().split(separator)) {
                    if (userLogger != null) {
                        userLogger.log(prefix + str);
                    }
                }
            } else {
                userLogger.log(prefix + buffer.toString());
            }
            // Cleared only after every line has been handed over.
            buffer.setLength(0);
        }
    }

    @Override
    public void setUserLogger(IUserLoggerInterface userLogger) {
        // A null argument keeps the current logger instead of clearing it.
        if (userLogger == null) return;
        this.userLogger = userLogger;
    }

    @Override
    public void write(String content) {
        if (userLogger != null) {
            flushBuffer();
            content = String.valueOf(content);
            userLogger.log(StringDecryptor._se_v1("").intern() + content);
            return;
        }

        int size = buffer.length() + content.length();
        String separator = StringDecryptor._se_v1("").intern();
        // Cap of 5120 chars: with 5000 buffered, a 100-char entry (total 5100) is appended, while
        // a 200-char one (5200) falls through to the branches below.
        if (size < 5 * 1024) {
            buffer.append(content).append(separator);
        } else if (buffer.length() > 5 * 1024) {
            return;
        } else if (buffer.length() + 135 > 5 * 1024) {
            buffer.append(StringDecryptor._se_v1("").intern()).append(separator);
        }
    }

    @Override
    public void appendBuffered(String content) {
        int size = buffer.length() + content.length();
        String separator = StringDecryptor._se_v1("").intern();
        if (size < 5 * 1024) {
            buffer.append(content).append(separator);
        } else if (buffer.length() > 5 * 1024) {
            return;
        } else if (buffer.length() + 135 > 5 * 1024) {
            buffer.append(StringDecryptor._se_v1("").intern()).append(separator);
        }
    }
}

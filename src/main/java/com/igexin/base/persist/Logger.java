package com.igexin.base.persist;

/** A file log: lines are buffered and flushed to {@code filePath} in the background. */
public interface Logger {
    void enableLog(boolean enable);

    boolean isEnabled();

    void log(String line);

    final class Builder {
        private String path;
        private boolean enabled = true;

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder enableLog(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Logger build() {
            LogBuffer buffer = new LogBuffer();
            buffer.filePath = path;
            buffer.enableLog(enabled);
            return buffer;
        }
    }
}

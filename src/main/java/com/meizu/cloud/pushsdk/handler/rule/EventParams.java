/*
 * Collects title, content, url and type through a fluent Builder and serializes them to a JSON
 * string with JsonBuilder. The EventParams constructor reads the Builder's private fields through
 * its static getters and turns null or empty inputs into "". toJson puts the four fields in a
 * fixed order, each under a key produced at runtime by StringDecryptor.
 */
package com.meizu.cloud.pushsdk.handler.rule;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushsdk.util.json.JsonBuilder;

public class EventParams {
    private String title;
    private String content;
    private String url;
    private String type;

    /**
     * The no-arg constructor leaves all four fields null, unlike the Builder path, so the getters
     * and toJson can see null values here.
     */
    public EventParams() {
    }

    // Empty builder values are stored as "".
    public EventParams(Builder builder) {
        // For example, setTitle(null) and setTitle("") both give a title of "", while
        // setTitle("Hi") keeps "Hi".
        this.title = !TextUtils.isEmpty(Builder.getTitle(builder))?Builder.getTitle(builder):"";
        this.content = !TextUtils.isEmpty(Builder.getContent(builder))?Builder.getContent(builder):"";
        this.url = !TextUtils.isEmpty(Builder.getUrl(builder))?Builder.getUrl(builder):"";
        this.type = !TextUtils.isEmpty(Builder.getType(builder))?Builder.getType(builder):"";
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * The same pair of locals is reused as the key and value for each of the four puts, and the
     * result is whatever JsonBuilder.toString yields afterwards.
     */
    public String toJson() {
        JsonBuilder builder = new JsonBuilder();
        String key = StringDecryptor._se_v1("").intern();
        String value = this.title;
        builder.put(key, value);
        key = StringDecryptor._se_v1("").intern();
        value = this.content;
        builder.put(key, value);
        key = StringDecryptor._se_v1("").intern();
        value = this.url;
        builder.put(key, value);
        key = StringDecryptor._se_v1("").intern();
        value = this.type;
        builder.put(key, value);
        return builder.toString();
    }

    public String getTitle() {
        return this.title;
    }

    public String getContent() {
        return this.content;
    }

    public String getUrl() {
        return this.url;
    }

    public String getType() {
        return this.type;
    }

    public static class Builder {
        private String title;
        private String content;
        private String url;
        private String type;

        public Builder() {
        }

        /**
         * These accessors are static rather than instance methods; the outer constructor calls
         * each one twice, once for the emptiness test and once for the value.
         */
        public static String getTitle(Builder builder) {
            return builder.title;
        }

        public static String getContent(Builder builder) {
            return builder.content;
        }

        public static String getUrl(Builder builder) {
            return builder.url;
        }

        public static String getType(Builder builder) {
            return builder.type;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * build can be called more than once. Each call copies the builder's current values into a
         * new EventParams, so setter calls made later don't change results that were already
         * built.
         */
        public EventParams build() {
            return new EventParams(this);
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }
    }
}

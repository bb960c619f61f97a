/*
 * Describes a deleted notification. The device id and task id go into a Statistics wrapped in a
 * Payload, while the package names and title stay on the event. getNotificationId rebuilds the
 * notification id from the task id with the same expression BaseNotification.show uses when a
 * message has no notify object. That lets both sides agree on which notification is meant.
 */
package com.meizu.cloud.pushsdk.handler.rule;

import apkmanager.stringen.v1.StringDecryptor;

/** A deleted notification: its package, ids and the id it was posted under (its task id's hash). */
public class CancelEvent {
    private final String packageName;
    private final String targetPackage;
    private final String title;
    private final Payload payload;

    public CancelEvent(String packageName, String targetPackage, String taskId, String title, String deviceId) {
        this.packageName = packageName;
        this.targetPackage = targetPackage;
        this.title = title;
        // Payload and Statistics are only created here, because their constructors are
        // package-private.
        this.payload = new Payload(new Statistics(deviceId, taskId));
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * String.valueOf turns a null task id into the text "null" before hashing, exactly as
     * BaseNotification does, so the two ids still match.
     */
    public int getNotificationId() {
        return String.valueOf(payload.getStatistics().getTaskId()).hashCode();
    }

    public Payload getPayload() {
        return payload;
    }

    @Override
    public String toString() {
        return StringDecryptor._se_v1("").intern() + packageName + StringDecryptor._se_v1("").intern() + targetPackage
                + StringDecryptor._se_v1("").intern() + title + StringDecryptor._se_v1("").intern();
    }

    public static class Payload {
        private final Statistics statistics;

        Payload(Statistics statistics) {
            this.statistics = statistics;
        }

        public Statistics getStatistics() {
            return statistics;
        }
    }

    public static class Statistics {
        private final String deviceId;
        private final String taskId;

        Statistics(String deviceId, String taskId) {
            this.deviceId = deviceId;
            this.taskId = taskId;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getTaskId() {
            return taskId;
        }

        public String getSeqId() {
            return null;
        }

        public String getPushTimestamp() {
            return null;
        }
    }
}

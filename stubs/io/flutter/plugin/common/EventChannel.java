// Stand-in for the embedding's event channel: the stream handler and event sink that the app's code implements and calls.
package io.flutter.plugin.common;

public final class EventChannel {
    private EventChannel() {
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }
}

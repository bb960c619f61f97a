// Stand-in for the embedding's event channel. No codec: Dart's "listen" and "cancel" calls reach the stream handler
// through the messenger, and each event goes back to Dart as a MethodCall named "success", "error" or "endOfStream".
package io.flutter.plugin.common;

import java.util.Arrays;

public final class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (call, result) -> {
            if ("listen".equals(call.method)) {
                handler.onListen(call.arguments, new EventSink() {
                    @Override
                    public void success(Object event) {
                        messenger.send(name, new MethodCall("success", event));
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        messenger.send(name, new MethodCall("error", Arrays.asList(errorCode, errorMessage, errorDetails)));
                    }

                    @Override
                    public void endOfStream() {
                        messenger.send(name, new MethodCall("endOfStream", null));
                    }
                });
                result.success(null);
            } else if ("cancel".equals(call.method)) {
                handler.onCancel(call.arguments);
                result.success(null);
            } else {
                result.notImplemented();
            }
        });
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

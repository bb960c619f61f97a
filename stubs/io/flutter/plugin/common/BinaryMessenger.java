// Stand-in for the embedding's channel messenger. No codec: messages pass as MethodCall objects.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Sets the handler of calls from Dart on a channel; the later one wins, null removes it. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Sends a call to Dart on a channel. */
    void send(String channel, MethodCall call);
}

// Stand-in for the embedding's message codec type; nothing here encodes, as messages pass as objects.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}

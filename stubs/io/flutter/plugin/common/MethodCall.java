// Stand-in for the Flutter embedding (io.flutter.*): not the real engine. See README, "Stand-ins".
package io.flutter.plugin.common;

import java.util.Map;

/** A method call on a channel: a method name and its arguments (null, a value or a map). */
public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    @SuppressWarnings("unchecked")
    public <T> T arguments() {
        return (T) arguments;
    }

    /** The value under key when the arguments are a map; null otherwise. */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        // For arguments that are neither null nor a map this stub gives null, unlike Flutter,
        // which reads a JSONObject and otherwise throws ClassCastException.
        if (arguments instanceof Map) {
            return (T) ((Map<?, ?>) arguments).get(key);
        }
        return null;
    }
}

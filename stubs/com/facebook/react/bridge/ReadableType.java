/* Stand-in for React Native's Android library (see README): React Native runs only with its own native libraries. */
package com.facebook.react.bridge;

public enum ReadableType {
    Null, Boolean, Number, String, Map, Array;

    static ReadableType of(Object value) {
        if (value == null) {
            return Null;
        } else if (value instanceof java.lang.Boolean) {
            return Boolean;
        } else if (value instanceof java.lang.Number) {
            return Number;
        } else if (value instanceof java.lang.String) {
            return String;
        }
        // Unlisted objects are typed Array here.
        return value instanceof ReadableMap ? Map : Array;
    }
}

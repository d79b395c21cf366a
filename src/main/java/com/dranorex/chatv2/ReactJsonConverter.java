/*
 * Converts recursively in both directions between org.json objects and arrays and React Native
 * bridge maps and arrays. The bridge-to-JSON direction switches on the bridge's reported type. The
 * JSON-to-bridge direction tests the Java class of each value, recursing into nested objects and
 * arrays. Numbers change shape on the way through: bridge numbers always become doubles, while
 * JSON Integers stay ints and Longs become doubles.
 */
package com.dranorex.chatv2;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReactJsonConverter {
    /**
     * Every Number element is read as a double, so a JS integer 3 becomes 3.0 in the JSONArray.
     */
    public static JSONArray toJsonArray(ReadableArray array) throws JSONException {
        JSONArray result = new JSONArray();
        for (int i = 0; i < array.size(); i++) {
            switch (array.getType(i)) {
                // Null elements are kept as JSONObject.NULL, so indices stay as they were.
                case Null:
                    result.put(JSONObject.NULL);
                    break;
                case Boolean:
                    result.put(array.getBoolean(i));
                    break;
                case Number:
                    result.put(array.getDouble(i));
                    break;
                case String:
                    result.put(array.getString(i));
                    break;
                case Map:
                    result.put(toJsonObject(array.getMap(i)));
                    break;
                case Array:
                    result.put(toJsonArray(array.getArray(i)));
                    break;
            }
        }
        return result;
    }

    /**
     * Element order is preserved. Nested JSONObjects and JSONArrays are converted by recursion
     * before being pushed.
     */
    public static WritableArray toWritableArray(JSONArray jsonArray) throws JSONException {
        WritableArray array = new WritableNativeArray();
        for (int i = 0; i < jsonArray.length(); i++) {

            // get(i) yields the stored Java object, and the instanceof chain below chooses the
            // push method from its class.
            Object value = jsonArray.get(i);
            if (value instanceof JSONObject) {
                array.pushMap(toWritableMap((JSONObject) value));
            } else if (value instanceof JSONArray) {
                array.pushArray(toWritableArray((JSONArray) value));
            } else if (value instanceof Boolean) {
                array.pushBoolean((Boolean) value);
            } else if (value instanceof Integer) {
                // Integers keep their int form, while Longs and Doubles share the double path
                // below. For example, a Long of 1700000000000 arrives in JS as the number 1.7e12.
                array.pushInt((Integer) value);
            } else if (value instanceof Long || value instanceof Double) {
                array.pushDouble(((Number) value).doubleValue());
            } else if (value == JSONObject.NULL) {
                array.pushNull();
            } else {
                // Every remaining type is sent as its toString.
                array.pushString(value.toString());
            }
        }
        return array;
    }

    /**
     * Keys are visited in the JSONObject's iteration order, and each value is dispatched exactly
     * as in toWritableArray.
     */
    public static WritableMap toWritableMap(JSONObject jsonObject) throws JSONException {
        WritableMap writableMap = new WritableNativeMap();
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = jsonObject.get(key);
            if (value instanceof JSONObject) {
                writableMap.putMap(key, toWritableMap((JSONObject) value));
            } else if (value instanceof JSONArray) {
                writableMap.putArray(key, toWritableArray((JSONArray) value));
            } else if (value instanceof Boolean) {
                writableMap.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                writableMap.putInt(key, (Integer) value);
            } else if (value instanceof Long || value instanceof Double) {
                // As in arrays, a Long such as a millisecond timestamp goes to JS as a number.
                writableMap.putDouble(key, ((Number) value).doubleValue());
            } else if (value == JSONObject.NULL) {
                writableMap.putNull(key);
            } else {
                // Strings land here, and so do other objects such as the CharSequence that
                // NotifManagerReceiver puts as "sentMessage".
                writableMap.putString(key, value.toString());
            }
        }
        return writableMap;
    }

    /**
     * Mirrors toJsonArray for maps, recursing into nested maps and arrays. Number entries are read
     * as doubles, so a JS 5 becomes 5.0.
     */
    public static JSONObject toJsonObject(ReadableMap readableMap) throws JSONException {
        JSONObject object = new JSONObject();
        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            switch (readableMap.getType(key)) {
                // As in the array conversion, null entries are kept, as JSONObject.NULL.
                case Null:
                    object.put(key, JSONObject.NULL);
                    break;
                case Boolean:
                    object.put(key, readableMap.getBoolean(key));
                    break;
                case Number:
                    object.put(key, readableMap.getDouble(key));
                    break;
                case String:
                    object.put(key, readableMap.getString(key));
                    break;
                case Map:
                    object.put(key, toJsonObject(readableMap.getMap(key)));
                    break;
                case Array:
                    object.put(key, toJsonArray(readableMap.getArray(key)));
                    break;
            }
        }
        return object;
    }
}

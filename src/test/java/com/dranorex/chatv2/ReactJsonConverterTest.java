/*
 * Plain JUnit tests of ReactJsonConverter in both directions between React bridge maps and
 * org.json objects. Going to JSON, bridge nulls become JSONObject.NULL, key and array order is
 * kept, and numbers, even those put as ints, come out as Doubles. Coming from JSON, ints and longs
 * beyond int range become bridge doubles, nulls stay Null, and nested objects and arrays are
 * converted all the way down.
 */
package com.dranorex.chatv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import org.json.JSONObject;
import org.junit.Test;

public class ReactJsonConverterTest {

    @Test
    public void bridgeMapsBecomeJsonWithNullsKeptAndNumbersAsDoubles() throws Exception {
        WritableMap inner = new WritableNativeMap();
        inner.putInt("count", 7);
        WritableNativeArray array = new WritableNativeArray();
        array.pushInt(1);
        array.pushNull();
        array.pushString("x");
        array.pushMap(inner);
        WritableMap map = new WritableNativeMap();
        map.putNull("gone");
        map.putBoolean("ok", true);
        map.putArray("items", array);

        JSONObject json = ReactJsonConverter.toJsonObject(map);
        assertEquals(JSONObject.NULL, json.get("gone"));
        // The stored doubles 1.0 and 7.0 print as 1 and 7 because JSONObject writes whole doubles
        // without a fraction.
        assertEquals("{\"gone\":null,\"ok\":true,\"items\":[1,null,\"x\",{\"count\":7}]}", json.toString());
        assertEquals(1.0, json.getJSONArray("items").get(0));
        assertEquals(7.0, json.getJSONArray("items").getJSONObject(3).get("count"));
    }

    @Test
    public void jsonBecomesBridgeMapsWithLongsAsNumbersAndNullsKept() throws Exception {
        ReadableMap map = ReactJsonConverter.toWritableMap(
                new JSONObject("{\"id\":12345678901,\"n\":3,\"price\":1.5,\"none\":null,\"chat\":{\"tags\":[true,2,9876543210,{},null]}}"));
        // 12345678901 is beyond int range yet reads back exactly as a double.
        assertEquals(12345678901.0, map.getDouble("id"), 0);
        assertEquals(3.0, map.getDouble("n"), 0);
        assertEquals(1.5, map.getDouble("price"), 0);
        assertEquals(ReadableType.Null, map.getType("none"));
        ReadableArray tags = map.getMap("chat").getArray("tags");
        assertEquals(ReadableType.Boolean, tags.getType(0));
        assertEquals(2.0, tags.getDouble(1), 0);
        assertEquals(9876543210.0, tags.getDouble(2), 0);
        assertFalse(tags.getMap(3).keySetIterator().hasNextKey());
        assertEquals(ReadableType.Null, tags.getType(4));
    }
}

/*
 * Lets the JsonPath library read and edit fastjson2 trees. Parsed values are JSONObject and
 * JSONArray used as they are, with no conversion, because unwrap returns its argument. Path
 * evaluation calls the get, set and remove methods here, and they cast objects to JSONObject and
 * arrays to JSONArray. Array writes to an index equal to the size append, so a path can grow an
 * array by one element.
 */
package ia.recipes;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lonelibs.com.alibaba.fastjson2.JSON;
import lonelibs.com.alibaba.fastjson2.JSONArray;
import lonelibs.com.alibaba.fastjson2.JSONObject;
import lonelibs.com.alibaba.fastjson2.JSONReader;
import lonelibs.com.jayway.jsonpath.JsonPathException;
import lonelibs.com.jayway.jsonpath.spi.json.AbstractJsonProvider;

public class FastJsonProvider extends AbstractJsonProvider {

    public Object unwrap(Object o) {
        return o;
    }

    public Object parse(String s) {
        return JSON.parse(s);
    }

    /**
     * Reads only a top-level JSON object from the stream; any failure, including an unknown
     * charset name, is wrapped in JsonPathException.
     */
    public Object parse(InputStream inputStream, String charset) {
        try {
            JSONReader reader = JSONReader.of(new InputStreamReader(inputStream, charset));
            JSONObject jsonObject = reader.readJSONObject();
            reader.close();
            return jsonObject;
        } catch (Throwable e) {
            throw new JsonPathException(e);
        }
    }

    public String toJson(Object o) {
        return JSON.toJSONString(o);
    }

    public Object createArray() {
        return new JSONArray();
    }

    public Object createMap() {
        return new JSONObject();
    }

    public boolean isArray(Object o) {
        return o instanceof JSONArray || o instanceof List;
    }

    public Object getArrayIndex(Object o, int i) {
        return ((JSONArray) o).get(i);
    }

    public void setArrayIndex(Object o, int i, Object o1) {
        if (!isArray(o)) {
            throw new UnsupportedOperationException();
        } else {
            JSONArray array = asArray(o);
            // An index one past the end appends, e.g. index 3 on a 3-element array; any other
            // index replaces the element, and ArrayList.set throws when it is out of range.
            if (i == array.size()) {
                array.add(o1);
            } else {
                array.set(i, o1);
            }
        }
    }

    public Object getMapValue(Object o, String s) {
        JSONObject m = asObject(o);
        Object v = m.get(s);
        // The key check tells a missing key, which returns UNDEFINED, apart from a key stored with
        // a null value, which returns null.
        if (!m.containsKey(s)) {
            return UNDEFINED;
        } else {
            return this.unwrap(v);
        }
    }

    public void setProperty(Object obj, Object key, Object value) {
        if (this.isMap(obj)) {
            asObject(obj).put(key.toString(), value);
        } else {
            JSONArray arr = asArray(obj);
            int index;
            // A null key appends; an Integer is used as the index; any other key is parsed from
            // its text, so "2" on a 2-element array appends.
            if (key != null) {
                if (key instanceof Integer) {
                    index = (Integer) key;
                } else {
                    index = Integer.parseInt(key.toString());
                }
            } else {
                index = arr.size();
            }

            if (index == arr.size()) {
                arr.add(value);
            } else {
                arr.set(index, value);
            }

        }
    }

    public void removeProperty(Object obj, Object key) {
        if (this.isMap(obj)) {
            asObject(obj).remove(key.toString());
        } else {
            JSONArray arr = asArray(obj);
            int index;
            if (key instanceof Integer) {
                index = (Integer) key;
            } else {
                index = Integer.parseInt(key.toString());
            }

            // The int argument picks ArrayList.remove by position, not by value.
            arr.remove(index);
        }

    }

    public boolean isMap(Object o) {
        return o instanceof JSONObject;
    }

    public Collection getPropertyKeys(Object obj) {
        Set<Map.Entry<String, Object>> entries = asObject(obj).entrySet();
        // Keys are copied into a new list, so changing the object afterwards doesn't change the
        // returned collection.
        List<String> ret = new ArrayList<>();
        for (Map.Entry<String, Object> e : entries) {
            ret.add(e.getKey());
        }

        return ret;
    }

    public int length(Object obj) {
        if (this.isArray(obj)) {
            return asArray(obj).size();
        } else if (this.isMap(obj)) {
            return asObject(obj).entrySet().size();
        } else if (JsonSerializer.isScalar(obj)) {
            return obj.toString().length();
        } else {
            throw new JsonPathException("length operation can not applied to " + (obj != null ? obj.getClass().getName() : "null"));
        }
    }

    public Iterable toIterable(Object o) {
        JSONArray arr = asArray(o);
        // A new list is returned, so changes to it leave the array unchanged.
        List<Object> ret = new ArrayList<>(arr.size());

        for (Object obj : arr) {
            ret.add(this.unwrap(obj));
        }

        return ret;
    }

    private JSONArray asArray(Object o) {
        return (JSONArray) o;
    }

    private JSONObject asObject(Object o) {
        return (JSONObject) o;
    }
}

/*
 * Static helpers over fastjson2 trees: readJson decodes a whole file as UTF-8 into one object,
 * format and toJsonString write trees back out, deepCopy and mergeInto copy or combine them, and
 * parseContext opens a tree to JsonPath queries. The typed getters use the default only when the
 * key is absent, so a key present with null still goes through fastjson2's own conversion.
 */
package ia.recipes;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import lonelibs.com.alibaba.fastjson2.JSON;
import lonelibs.com.alibaba.fastjson2.JSONArray;
import lonelibs.com.alibaba.fastjson2.JSONObject;
import lonelibs.com.alibaba.fastjson2.JSONWriter;
import lonelibs.com.jayway.jsonpath.Configuration;
import lonelibs.com.jayway.jsonpath.DocumentContext;
import lonelibs.com.jayway.jsonpath.JsonPath;

/**
 * fastjson2 helpers: reading files, copying, merging and typed reads with defaults.
 */
public final class JsonSerializer {
    /**
     * Built on the first parseContext call and reused, so later calls share one FastJsonProvider
     * configuration.
     */
    private static Configuration pathConfig;

    public static JSONObject readJson(File file) throws IOException {
        return JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    public static String toJsonString(Object json) {
        return JSON.toJSONString(json);
    }

    /** Pretty prints json, optionally with null values. */
    public static String format(Object json, boolean pretty, boolean nulls) {
        // pretty adds PrettyFormat and nulls adds WriteMapNullValue, giving four combinations;
        // without nulls, map entries holding null are left out.
        return pretty ? nulls ? JSON.toJSONString(json, JSONWriter.Feature.PrettyFormat, JSONWriter.Feature.WriteMapNullValue)
                : JSON.toJSONString(json, JSONWriter.Feature.PrettyFormat)
                : nulls ? JSON.toJSONString(json, JSONWriter.Feature.WriteMapNullValue) : JSON.toJSONString(json);
    }

    /** A copy sharing no object or array with json. */
    @SuppressWarnings("unchecked")
    public static <T> T deepCopy(T json) {
        // Serialising and reparsing builds fresh objects and arrays throughout, so edits to the
        // copy leave json untouched.
        return (T) JSON.parse(JSON.toJSONString(json));
    }

    /** Puts def under key when key is missing, then returns the object under key. */
    public static JSONObject getOrCreateObject(JSONObject json, String key, JSONObject def) {
        // An existing entry is kept even if def differs; def itself is stored, not a copy, so
        // edits to the result also change def.
        if (!json.containsKey(key))
            json.put(key, def);
        return json.getJSONObject(key);
    }

    /** Copies every entry of source into target, merging objects present in both. */
    public static void mergeInto(JSONObject target, JSONObject source) {
        for (Map.Entry<String, Object> e : source.entrySet()) {
            Object old = target.get(e.getKey());
            // Only two objects merge recursively; any other pairing, arrays included, lets source
            // replace target. Example: target {a:{x:1}} with source {a:{y:2}} becomes
            // {a:{x:1,y:2}}.
            if (old instanceof JSONObject && e.getValue() instanceof JSONObject)
                mergeInto((JSONObject) old, (JSONObject) e.getValue());
            else
                target.put(e.getKey(), e.getValue());
        }
    }

    /** JsonPath over a fastjson2 tree. */
    public static DocumentContext parseContext(Object json) {
        if (pathConfig == null)
            pathConfig = Configuration.builder().jsonProvider(new FastJsonProvider()).build();
        return JsonPath.using(pathConfig).parse(json);
    }

    public static boolean isString(Object o) {
        return o instanceof String;
    }

    public static boolean isScalar(Object o) {
        return o instanceof String || o instanceof Number || o instanceof Boolean;
    }

    public static String getString(JSONObject json, String key, String def) {
        return json.containsKey(key) ? json.getString(key) : def;
    }

    public static double getDouble(JSONObject json, String key, double def) {
        return json.containsKey(key) ? json.getDoubleValue(key) : def;
    }

    public static boolean getBoolean(JSONObject json, String key, boolean def) {
        return json.containsKey(key) ? json.getBooleanValue(key) : def;
    }

    /** Reads [x, y, z]. */
    public static EulerAngles readVector(JSONArray arr) {
        return new EulerAngles(arr.getFloatValue(0), arr.getFloatValue(1), arr.getFloatValue(2));
    }

    public static String[] toStringArray(JSONArray arr) {
        return arr.toArray(new String[0]);
    }
}

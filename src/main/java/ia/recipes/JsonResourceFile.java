/*
 * Loads a JSON file bundled in the plugin jar and keeps the parsed value, which may be an object
 * or an array. Failures are stored instead of thrown. Callers check hasError, or use load, which
 * hands the instance to one of two callbacks.
 */
package ia.recipes;

import dev.lone.itemsadder.Main;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import lonelibs.com.alibaba.fastjson2.JSON;
import lonelibs.com.alibaba.fastjson2.JSONArray;
import lonelibs.com.alibaba.fastjson2.JSONObject;
import lonelibs.com.alibaba.fastjson2.JSONReader;

public class JsonResourceFile {
    protected String path;
    protected Object data;
    private Exception error = null;

    public JsonResourceFile(String asset) {
        InputStream stream = Main.getInstance().getResource(asset);
        // A missing resource records an IOException and leaves path and data null.
        if (stream == null) {
            this.error = new IOException("OriginalAsset: No vanilla model file: '" + asset + "'");
            return;
        }
        try {
            this.path = asset;
            JSONReader jsonReader = JSONReader.of(new InputStreamReader(stream, StandardCharsets.UTF_8));
            // readAny keeps whatever top-level type the file has; getJsonArray and getJsonObject
            // cast it, so calling the wrong getter throws ClassCastException.
            this.data = jsonReader.readAny();
            jsonReader.close();
        } catch (Exception e) {
            this.error = e;
        }
    }

    public static void load(String asset, Consumer<JsonResourceFile> onSuccess, Consumer<JsonResourceFile> onError) {
        JsonResourceFile model = new JsonResourceFile(asset);
        if (model.hasError()) {
            onError.accept(model);
            return;
        }
        onSuccess.accept(model);
    }

    public String getPath() {
        return this.path;
    }

    public boolean hasError() {
        return this.error != null;
    }

    public Exception getError() {
        return this.error;
    }

    public JSONArray getJsonArray() {
        return (JSONArray) this.data;
    }

    public JSONObject getJsonObject() {
        return (JSONObject) this.data;
    }

    public JSONObject getChildObject(String key) {
        return getJsonObject().getJSONObject(key);
    }

    public JSONArray getChildArray(String key) {
        return getJsonObject().getJSONArray(key);
    }

    public JSONObject copyData() {
        // Requires data to hold an object, because the copy is cast to JSONObject.
        return (JSONObject) JSON.copy(this.data);
    }
}

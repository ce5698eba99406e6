// Stand-in for the 1.15.2 server's net.minecraft.server.v1_15_R1.MinecraftKey (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_15_R1;

import java.util.Objects;

public class MinecraftKey {
    private final String namespace;
    private final String key;

    public MinecraftKey(String namespace, String key) {
        this.namespace = namespace;
        this.key = key;
    }

    /** Parses "namespace:key"; a key without namespace gets "minecraft". */
    public static MinecraftKey a(String text) {
        // Nothing is checked here, unlike the server's version, which returns null for text
        // holding characters a key may not contain.
        int colon = text.indexOf(':');
        return colon < 0 ? new MinecraftKey("minecraft", text) : new MinecraftKey(text.substring(0, colon), text.substring(colon + 1));
    }

    public String getNamespace() {
        return namespace;
    }

    public String getKey() {
        return key;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MinecraftKey other && namespace.equals(other.namespace) && key.equals(other.key);
    }

    @Override
    public int hashCode() {
        return Objects.hash(namespace, key);
    }

    @Override
    public String toString() {
        return namespace + ":" + key;
    }
}

// Stand-in for Minecraft's net.minecraft.resources.MinecraftKey (Spigot names): only the members this plug-in calls.
package net.minecraft.resources;

public class MinecraftKey {
    private final String namespace;
    private final String path;
    @Override
    public String toString() { return namespace + ":" + path; }
    @Override
    public boolean equals(Object o) { return o instanceof MinecraftKey k && k.namespace.equals(namespace) && k.path.equals(path); }
    @Override
    public int hashCode() { return toString().hashCode(); }
    /**
     * Accepts any characters; Minecraft throws on an invalid namespace or path.
     */
    public MinecraftKey(String id) { int i = id.indexOf(':'); this.namespace = i < 0 ? "minecraft" : id.substring(0, i); this.path = i < 0 ? id : id.substring(i + 1); }
    public String getNamespace() { return namespace; }
    public String getKey() { return path; }
    public String b() { return namespace; }
    public String a() { return path; }
}

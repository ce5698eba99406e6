// Stand-in for the Bukkit API's org.bukkit.plugin.PluginDescriptionFile: the contents of a plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public final class PluginDescriptionFile {
    private final String name;
    private final String main;
    private final String version;
    private String description;
    private List<String> depend = new ArrayList<>();
    private List<String> softDepend = new ArrayList<>();
    private Map<String, Map<String, Object>> commands = new LinkedHashMap<>();
    private final List<Permission> permissions = new ArrayList<>();

    public PluginDescriptionFile(String name, String version, String main) {
        this.name = name;
        this.version = version;
        this.main = main;
    }

    /** Reads plugin.yml; name, version and main are required. */
    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream stream) throws InvalidDescriptionException {
        Object o = new Yaml(new SafeConstructor(new LoaderOptions())).load(stream);
        if (!(o instanceof Map<?, ?> m)) {
            throw new InvalidDescriptionException("plugin.yml is not a map");
        }
        name = required(m, "name");
        version = required(m, "version");
        main = required(m, "main");
        // Spaces pass this check and stay in the name, whereas Bukkit replaces them with
        // underscores; Bukkit also rejects a main class inside the org.bukkit namespace, which is
        // not checked here.
        if (!name.matches("[A-Za-z0-9 _.-]+")) {
            throw new InvalidDescriptionException("name '" + name + "' contains invalid characters.");
        }
        description = m.get("description") == null ? null : m.get("description").toString();
        depend = strings(m.get("depend"));
        softDepend = strings(m.get("softdepend"));
        if (m.get("commands") instanceof Map<?, ?> c) {
            c.forEach((k, v) -> commands.put(String.valueOf(k),
                    v instanceof Map<?, ?> vm ? new LinkedHashMap<>((Map<String, Object>) vm) : new LinkedHashMap<>()));
        }
        if (m.get("permissions") instanceof Map<?, ?> p) {
            p.forEach((k, v) -> {
                Map<?, ?> pm = v instanceof Map<?, ?> x ? x : Collections.emptyMap();
                Object d = pm.get("default");
                // Any other value, including spellings that Bukkit's PermissionDefault.getByName
                // accepts such as "t" or "notoperator", falls back to OP here, whereas Bukkit
                // rejects a value it does not know.
                PermissionDefault def = d == null ? null : switch (d.toString().toLowerCase()) {
                    case "true" -> PermissionDefault.TRUE;
                    case "false" -> PermissionDefault.FALSE;
                    case "notop", "not op", "!op" -> PermissionDefault.NOT_OP;
                    default -> PermissionDefault.OP;
                };
                Map<String, Boolean> children = new LinkedHashMap<>();
                if (pm.get("children") instanceof Map<?, ?> ch) {
                    ch.forEach((ck, cv) -> children.put(String.valueOf(ck), Boolean.TRUE.equals(cv)));
                }
                Object desc = pm.get("description");
                permissions.add(new Permission(String.valueOf(k), desc == null ? null : desc.toString(), def, children));
            });
        }
    }

    private static String required(Map<?, ?> m, String key) throws InvalidDescriptionException {
        Object v = m.get(key);
        if (v == null) {
            throw new InvalidDescriptionException(key + " is not defined");
        }
        return v.toString();
    }

    private static List<String> strings(Object o) {
        List<String> out = new ArrayList<>();
        if (o instanceof List<?> l) {
            l.forEach(x -> out.add(String.valueOf(x)));
        } else if (o != null) {
            out.add(o.toString());
        }
        return out;
    }

    public String getName() { return name; }
    public String getMain() { return main; }
    public String getVersion() { return version; }
    public String getFullName() { return name + " v" + version; }
    public String getDescription() { return description; }
    public List<String> getDepend() { return depend; }
    public List<String> getSoftDepend() { return softDepend; }

    /** Command name to its properties (description, usage, aliases, permission...). */
    public Map<String, Map<String, Object>> getCommands() { return commands; }

    public List<Permission> getPermissions() { return permissions; }
}

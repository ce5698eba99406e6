// Stand-in for LoneLibs' dev.lone.LoneLibs.chat.Comp: conversions between adventure components, JSON, legacy text, MiniMessage and NMS components.
package dev.lone.LoneLibs.chat;

import java.lang.reflect.Method;

import lonelibs.dev.lone.fastnbt.nms.Version;
import lonelibs.net.kyori.adventure.text.Component;
import lonelibs.net.kyori.adventure.text.minimessage.MiniMessage;
import lonelibs.net.kyori.adventure.text.serializer.gson.GsonComponentSerializer;
import lonelibs.net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

public final class Comp {
    public static final String EMPTY_JSON_COMPONENT = "{\"text\":\"\"}";
    private static Method fromJson;
    private static Method toJson;

    private Comp() {
    }

    public static String componentToJson(Component component) {
        return GsonComponentSerializer.gson().serialize(component);
    }

    public static Component jsonToComponent(String json) {
        return GsonComponentSerializer.gson().deserialize(json);
    }

    /** Legacy text with section-sign colour codes to a component. */
    public static Component text(String legacy) {
        return LegacyComponentSerializer.legacySection().deserialize(legacy);
    }

    public static String legacy(Component component) {
        return LegacyComponentSerializer.legacySection().serialize(component);
    }

    public static String jsonToLegacy(String json) {
        return legacy(jsonToComponent(json));
    }

    public static String legacyToJson(String legacy) {
        return componentToJson(text(legacy));
    }

    public static Component minimessage(String text) {
        return MiniMessage.miniMessage().deserialize(text);
    }

    /** Merges adjacent parts with the same style. */
    public static Component optimize(Component component) {
        return component.compact();
    }

    /** To the running version's NMS chat component, through its CraftChatMessage.fromJSON. */
    public static Object componentToNms(Component component) {
        try {
            if (fromJson == null) {
                fromJson = craftChatMessage("fromJSON");
            }
            return fromJson.invoke(null, componentToJson(component));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot convert to an NMS component", e);
        }
    }

    /** From the running version's NMS chat component, through its CraftChatMessage.toJSON. */
    public static Component nmsToComponent(Object nms) {
        try {
            if (toJson == null) {
                toJson = craftChatMessage("toJSON");
            }
            return jsonToComponent((String) toJson.invoke(null, nms));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot convert an NMS component", e);
        }
    }

    private static Method craftChatMessage(String name) throws ReflectiveOperationException {
        Class<?> c = Class.forName("org.bukkit.craftbukkit." + Version.get().name() + ".util.CraftChatMessage");
        for (Method m : c.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == 1) {
                return m;
            }
        }
        throw new NoSuchMethodException(c.getName() + "." + name);
    }
}

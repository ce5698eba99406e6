// Stand-in for the Bukkit API's org.bukkit.metadata.MetadataValue: a plug-in's metadata value.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public interface MetadataValue {
    Object value();
    Plugin getOwningPlugin();

    default String asString() { return String.valueOf(value()); }
    default int asInt() { return value() instanceof Number n ? n.intValue() : 0; }
}

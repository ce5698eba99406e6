// Stand-in for CraftBukkit v1_20_R3's CraftMetaSkull: a player head's owner name.
package org.bukkit.craftbukkit.v1_20_R3.inventory;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.inventory.meta.SkullMeta;

public class CraftMetaSkull extends CraftMetaItem implements SkullMeta {
    private String owner;

    @Override
    public boolean hasOwner() {
        return owner != null;
    }

    @Override
    public String getOwner() {
        return owner;
    }

    /** A name longer than 16 characters is refused. */
    @Override
    public boolean setOwner(String owner) {
        if (owner != null && owner.length() > 16) {
            return false;
        }
        this.owner = owner;
        return true;
    }

    /** SkullOwner is a name or a compound with a Name. */
    @Override
    void load(Map<String, Object> tag) {
        super.load(tag);
        Object o = tag.get("SkullOwner");
        owner = o instanceof String s ? s : o instanceof Map<?, ?> m && m.get("Name") instanceof String s ? s : null;
    }

    @Override
    void save(Map<String, Object> tag) {
        super.save(tag);
        put(tag, "SkullOwner", owner == null ? null : new LinkedHashMap<>(Map.of("Name", owner)));
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty() && owner == null;
    }

    @Override
    public CraftMetaSkull clone() {
        return (CraftMetaSkull) super.clone();
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && Objects.equals(owner, ((CraftMetaSkull) o).owner);
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 31 + Objects.hashCode(owner);
    }
}

// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.AttributeMapBase (Spigot names): only the members this plug-in calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;

public class AttributeMapBase {
    public Collection<AttributeModifiable> b() {
        return null;
    }
}

/*
 * Sets a coloured glow on an entity by calling GlowAPI through reflection, so the plugin needs no
 * compile-time link to it. The Main.hasGlowAPI flag gates every call.
 */
package dev.lone.itemsadder.Core.OtherPlugins;

import dev.lone.itemsadder.Main;

import ia.recipes.Log;

import java.util.Collection;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;

/**
 * Coloured glow on dropped custom items (item key drop.glow.color) through GlowAPI, reached by
 * reflection. Without GlowAPI nothing glows.
 */
public class Glow
{
    public static void set(Entity entity, String color)
    {
        // With the flag false, no class lookup happens at all.
        if (!Main.hasGlowAPI)
            return;
        try
        {
            Class<?> api = Class.forName("org.inventivetalent.glow.GlowAPI");
            Class<?> colors = Class.forName("org.inventivetalent.glow.GlowAPI$Color");
            // The name is upper-cased before the lookup, so "aqua" is looked up as "AQUA". An
            // unknown name makes valueOf throw; invoke wraps that in InvocationTargetException,
            // which the catch below logs.
            Object c = colors.getMethod("valueOf", String.class).invoke(null, color.toUpperCase());
            api.getMethod("setGlowing", Entity.class, colors, Collection.class).invoke(null, entity, c, Bukkit.getOnlinePlayers());
        }
        catch (ReflectiveOperationException e)
        {
            Log.warn("GlowAPI: can't set glow color " + color, e);
        }
    }
}

// Stand-in for Minecraft's net.minecraft.server.level.EntityPlayer (Spigot names): only the members this plug-in calls.
package net.minecraft.server.level;

import java.util.Collection;
import java.util.List;
import net.minecraft.network.chat.IChatBaseComponent;
import net.minecraft.resources.MinecraftKey;
import net.minecraft.server.network.PlayerConnection;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EnumItemSlot;
import net.minecraft.world.entity.player.EntityHuman;
import net.minecraft.world.entity.player.PlayerAbilities;
import net.minecraft.world.inventory.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.TileEntitySign;

public class EntityPlayer extends EntityHuman {
    public PlayerConnection b;
    public PlayerConnection c;
    public Container bV;
    public Container bU;
    public Container bP;
    public Container bR;
    /** The open menu: the player's own inventory (window 0) until the stand-in opens others. */
    public Container bS = new Container();
    public void setResourcePack(String url, String hash, boolean required, IChatBaseComponent prompt) {
    }
    public void a(String url, String hash, boolean required, IChatBaseComponent prompt) {
    }
    /**
     * Does nothing here; Minecraft unlocks the recipes and tells the client.
     */
    public void discoverRecipes(List<MinecraftKey> keys) {
    }
    public void a(Collection<?> recipes) {
    }
    public void updateAbilities() {
    }
    public void w() {
    }
    public void x() {
    }
    /**
     * Returns null here, unlike Minecraft, which gives the player's abilities.
     */
    public PlayerAbilities getAbilities() {
        return null;
    }
    public PlayerAbilities fs() {
        return null;
    }
    public PlayerAbilities fB() {
        return null;
    }
    public PlayerAbilities fF() {
        return null;
    }
    public PlayerAbilities fK() {
        return null;
    }
    public void a(TileEntitySign sign, boolean front) {
    }
    public ItemStack c(EnumItemSlot slot) {
        return null;
    }
    public void d(Entity target) {
    }
}

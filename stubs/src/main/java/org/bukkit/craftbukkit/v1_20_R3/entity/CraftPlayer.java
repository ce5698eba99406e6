// Stand-in for CraftBukkit v1_20_R3's CraftPlayer: a connected player's name, permissions and client-facing state.
package org.bukkit.craftbukkit.v1_20_R3.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.EntityPlayer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Pose;
import org.bukkit.permissions.Permission;

/**
 * Messages go to standard output as "[to NAME] text", titles as "[title NAME] title | subtitle"; sounds,
 * particles and fake block changes have no client to reach.
 */
public class CraftPlayer extends CraftHumanEntity implements Player {
    private final String name;
    private String displayName;
    private boolean online = true;
    private boolean sneaking;
    private boolean op;
    private final Map<String, Boolean> permissions = new HashMap<>();
    private int foodLevel = 20;
    private float saturation = 5;

    public CraftPlayer(String name, UUID uuid, Location location, EntityPlayer handle) {
        super(EntityType.PLAYER, uuid, location, handle);
        this.name = name;
        this.displayName = name;
    }

    @Override
    public EntityPlayer getHandle() {
        return (EntityPlayer) super.getHandle();
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /** Sets a permission node for this player; null unsets it. */
    public void setPermission(String node, Boolean value) {
        if (value == null) {
            permissions.remove(node);
        } else {
            permissions.put(node, value);
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public boolean isSneaking() {
        return sneaking;
    }

    @Override
    public Pose getPose() {
        // Only sneaking or standing here; the real player also reports poses such as swimming or
        // sleeping.
        return sneaking ? Pose.SNEAKING : Pose.STANDING;
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[to " + name + "] " + message);
    }

    /**
     * Permissions set on the player, then the plug-ins' permission defaults (for op or not), each with its
     * children; a node no plug-in declares is held by ops.
     */
    @Override
    public boolean hasPermission(String node) {
        Map<String, Boolean> held = new HashMap<>();
        for (Permission p : Bukkit.getPluginManager().getPermissions()) {
            if (p.getDefault().getValue(op)) {
                grant(held, p.getName(), true, 0);
            }
        }
        permissions.forEach((n, v) -> grant(held, n, v, 0));
        Boolean v = held.get(node.toLowerCase());
        return v != null ? v : op && Bukkit.getPluginManager().getPermission(node) == null;
    }

    private static void grant(Map<String, Boolean> held, String node, boolean value, int depth) {
        held.put(node.toLowerCase(), value);
        Permission p = Bukkit.getPluginManager().getPermission(node);
        if (p != null && depth < 16) {
            p.getChildren().forEach((child, same) -> grant(held, child, same == value, depth + 1));
        }
    }

    @Override
    public boolean isPermissionSet(String node) {
        // Only nodes set through setPermission count, matched case-sensitively; the real player
        // also counts plug-in defaults and children and ignores case.
        return permissions.containsKey(node);
    }

    @Override
    public boolean isOp() {
        return op;
    }

    @Override
    public void setOp(boolean op) {
        this.op = op;
    }

    @Override
    public void updateInventory() {
    }

    @Override
    public boolean performCommand(String command) {
        return Bukkit.getServer().dispatchCommand(this, command);
    }

    @Override
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        System.out.println("[title " + name + "] " + (title == null ? "" : title) + (subtitle == null ? "" : " | " + subtitle));
    }

    @Override
    public void sendBlockChange(Location location, BlockData data) {
    }

    @Override
    public void kickPlayer(String message) {
        System.out.println("[kick " + name + "] " + message);
        org.bukkit.craftbukkit.Main.quit(this);
    }

    @Override
    public void openBook(ItemStack book) {
        System.out.println("[book " + name + "] " + book.getType());
    }

    @Override
    public void stopSound(String sound) {
    }

    @Override
    public void playSound(Location location, String sound, SoundCategory category, float volume, float pitch) {
        System.out.println("[sound " + name + "] " + sound + " volume " + volume + " pitch " + pitch);
    }

    /**
     * Unlike the string overload, this one prints nothing; the real player sends both to the
     * client.
     */
    @Override
    public void playSound(Location location, Sound sound, SoundCategory category, float volume, float pitch) {
    }

    @Override
    public <T> void spawnParticle(Particle particle, double x, double y, double z, int count, double dx, double dy,
            double dz, double extra, T data) {
    }

    @Override
    public int getFoodLevel() {
        return foodLevel;
    }

    @Override
    public void setFoodLevel(int level) {
        foodLevel = level;
    }

    @Override
    public float getSaturation() {
        return saturation;
    }

    @Override
    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    @Override
    public boolean canSee(Player other) {
        // Always true here; the real player returns false for players hidden from it.
        return true;
    }
}

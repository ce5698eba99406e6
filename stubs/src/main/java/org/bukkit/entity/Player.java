// Stand-in for the Bukkit API's org.bukkit.entity.Player: only the members this plug-in calls.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.block.data.BlockData;

public interface Player extends HumanEntity, org.bukkit.OfflinePlayer {
    String getDisplayName();
    boolean isOnline();
    boolean isSneaking();
    void updateInventory();
    /** Latency in ms; the stand-in server has none. */
    default int getPing() { return 0; }
    boolean performCommand(String command);
    void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);

    void kickPlayer(String message);

    void openBook(ItemStack book);

    void stopSound(String sound);
    void sendBlockChange(Location location, BlockData data);
    void playSound(Location location, String sound, SoundCategory category, float volume, float pitch);
    void playSound(Location location, Sound sound, SoundCategory category, float volume, float pitch);
    <T> void spawnParticle(Particle particle, double x, double y, double z, int count, double dx, double dy,
            double dz, double extra, T data);
    int getFoodLevel();
    void setFoodLevel(int level);
    float getSaturation();
    void setSaturation(float saturation);
    boolean canSee(Player other);

    default void playSound(Location location, Sound sound, float volume, float pitch) {
        playSound(location, sound, SoundCategory.MASTER, volume, pitch);
    }

    default void playSound(Location location, String sound, float volume, float pitch) {
        playSound(location, sound, SoundCategory.MASTER, volume, pitch);
    }

    default void spawnParticle(Particle particle, Location l, int count, double dx, double dy, double dz,
            double extra) {
        spawnParticle(particle, l.getX(), l.getY(), l.getZ(), count, dx, dy, dz, extra, null);
    }

    default void spawnParticle(Particle particle, double x, double y, double z, int count, double dx, double dy,
            double dz, double extra) {
        spawnParticle(particle, x, y, z, count, dx, dy, dz, extra, null);
    }
}

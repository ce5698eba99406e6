/*
 * Holds five configurable sound effects for a custom item: break, place, hit, step and fall. Each
 * setter builds a new SoundEffect2 from a name paired with a stone block sound, then applies
 * volume and pitch. An effect stays null until its setter runs, and playSound hands the effect one
 * player and a location.
 */
package ia.recipes;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

public class ItemSounds {
    CustomItem customItem;
    public SoundEffect2 breakSound;
    public SoundEffect2 placeSound;
    public SoundEffect2 hitSound;
    public SoundEffect2 stepSound;
    public SoundEffect2 fallSound;

    public ItemSounds(CustomItem customItem) {
        this.customItem = customItem;
    }

    public SoundEffect2 getBreakSound() {
        return this.breakSound;
    }

    public SoundEffect2 getPlaceSound() {
        return this.placeSound;
    }

    /**
     * Replaces any earlier break sound; the stone break sound is passed to SoundEffect2 together
     * with the name.
     */
    public void setBreakSound(String name, float volume, float pitch) {
        this.breakSound = new SoundEffect2(name, Sound.BLOCK_STONE_BREAK);
        this.breakSound.setVolume(volume);
        this.breakSound.setPitch(pitch);
    }

    public void setPlaceSound(String name, float volume, float pitch) {
        this.placeSound = new SoundEffect2(name, Sound.BLOCK_STONE_PLACE);
        this.placeSound.setVolume(volume);
        this.placeSound.setPitch(pitch);
    }

    public void setHitSound(String name, float volume, float pitch) {
        this.hitSound = new SoundEffect2(name, Sound.BLOCK_STONE_HIT);
        this.hitSound.setVolume(volume);
        this.hitSound.setPitch(pitch);
    }

    public void setStepSound(String name, float volume, float pitch) {
        this.stepSound = new SoundEffect2(name, Sound.BLOCK_STONE_STEP);
        this.stepSound.setVolume(volume);
        this.stepSound.setPitch(pitch);
    }

    public void setFallSound(String name, float volume, float pitch) {
        this.fallSound = new SoundEffect2(name, Sound.BLOCK_STONE_FALL);
        this.fallSound.setVolume(volume);
        this.fallSound.setPitch(pitch);
    }

    /**
     * There is no null check, so an effect whose setter never ran must not be passed.
     */
    public void playSound(SoundEffect2 soundEffect, Player player, Location location) {
        soundEffect.playTo(player, location);
    }
}

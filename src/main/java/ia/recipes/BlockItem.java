/*
 * Defines a custom item that places a block model in the world, with its own sounds, light,
 * hardness, blast resistance and allow/deny item lists. The constructor builds the placed model
 * (skipped when dr is true), the sound holder and four lookup maps keyed by item name. Each place,
 * tryPlace and onInteract wrapper ends in placeBlock with its own set of flags. placeBlock picks
 * the target block, applies the model by block type, updates light and records the namespaced id
 * in chunk data, which fromBlock later reads back. isAllowedItem and isAllowedHeldItem test an
 * ItemStack against the required and excluded maps.
 */
package ia.recipes;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

//A custom item that can be placed in the world as a block
public class BlockItem extends CustomBlock {
    //Model used to place the block, null for templates
    public CustomBlock2 placedModel;
    /**
     * When true, the constructor builds no placedModel, so every placement path stops at the null
     * check in placeBlock and returns false.
     */
    private final boolean dr;
    //Sounds played by the placed block (break/place/hit/step/fall)
    public ItemSounds sounds;
    boolean solid;
    /**
     * Kept in the range 0..15 by the constructor; placeBlock only updates light when it is above
     * 0.
     */
    public int lightLevel;
    /**
     * Also the base for setBlastResistance(-1); that method reads the value at the time of the
     * call, so later changes do not carry over.
     */
    public float hardness;
    /**
     * Stays 0 until setBlastResistance is called.
     */
    private float resistance;
    //config no_explosion
    boolean noExplosion;
    //config permission_suffix.break / place, null if unset
    String breakPermissionSuffix;
    String placePermissionSuffix;

    public boolean powered;

    public BlockItem(boolean dr, ConfigFile configFile, String namespace, String id, Material material, int customModelData, BlockType blockType, BreakParticles breakParticles,
                boolean solid, int light, List<String> forbiddenItems, List<String> includedItems, List<String> forbiddenHands, List<String> includedHands, float hardness,
                boolean showBreakEffect, boolean placeable, boolean forcePass, boolean breakable, int dropLootOnSilkTouch, int minOffsetY, List<RangeSetting> beds)
    {
        super(dr, configFile,namespace, id, material,blockType);
        this.dr = dr;
        if (!this.dr) {
            // The model gets a reference to this item, and the placement behaviour it supports
            // comes from the placeable and related flags passed here.
            this.placedModel = new CustomBlock2(this, customModelData, breakParticles, showBreakEffect, placeable, forcePass, breakable, dropLootOnSilkTouch, minOffsetY, beds);
        }

        this.sounds = new ItemSounds(this);

        this.solid = solid;
        // Clamped to 0..15; for example, light 20 becomes 15 and -3 becomes 0.
        this.lightLevel = Math.max(0, Math.min(light, 15));
        this.hardness = hardness;

        // Each map stores a config key against whether ItemManager knew it as an item when this
        // constructor ran. The stored value is fixed at that moment and picks the matching mode in
        // the allow checks.
        this.excludedItems = new HashMap<>();
        for (String s : forbiddenItems) {
            excludedItems.put(s, ItemManager.getInstance().hasItem(s));
        }

        this.requiredItems = new HashMap<>();
        for (String s : includedItems) {
            requiredItems.put(s, ItemManager.getInstance().hasItem(s));
        }

        this.excludedHeldItems = new HashMap<>();
        for (String s : forbiddenHands) {
            excludedHeldItems.put(s, ItemManager.getInstance().hasItem(s));
        }

        this.requiredHeldItems = new HashMap<>();
        for (String s : includedHands) {
            requiredHeldItems.put(s, ItemManager.getInstance().hasItem(s));
        }

    }
    public void setBreakSound(String sound, float volume,float pitch) {
        sounds.setBreakSound(sound, volume,pitch);
    }

    public void setPlaceSound(String sound, float volume,float pitch) {
        sounds.setPlaceSound(sound, volume,pitch);
    }

    public void setHitSound(String sound, float volume,float pitch) {
        sounds.setHitSound(sound, volume,pitch);
    }

    public void setStepSound(String sound, float volume,float pitch) {
        sounds.setStepSound(sound, volume,pitch);
    }

    public void setFallSound(String sound, float volume,float pitch) {
        sounds.setFallSound(sound, volume,pitch);
    }

    /**
     * Raw maps from key to Boolean; the allow checks read each entry as Map.Entry<String,
     * Boolean>.
     */
    HashMap excludedItems;
    HashMap requiredItems;

    HashMap excludedHeldItems;
    HashMap requiredHeldItems;

    public boolean isSolid() {
        return solid;
    }

    public int getLightLevel() {
        return lightLevel;
    }

    public void setPowered(boolean powered) {
        this.powered = powered;
    }

    //-1 means three times the hardness
    public void setBlastResistance(float resistance) {
        if (resistance == -1) {
            // For example, hardness 2.5 gives resistance 7.5.
            this.resistance = (hardness * 3);
        } else {
            this.resistance = resistance;
        }
    }

    public float getResistance() {
        return resistance;
    }

    public void setNoExplosion(boolean noExplosion) {
        this.noExplosion = noExplosion;
    }

    public void setBreakPermissionSuffix(String breakPermissionSuffix) {
        this.breakPermissionSuffix = breakPermissionSuffix;
    }

    public void setPlacePermissionSuffix(String placePermissionSuffix) {
        this.placePermissionSuffix = placePermissionSuffix;
    }

    //actually place the custom block
    @Override
    public boolean placeAt(Location loc) {
        // Places with no player, so the build-permission check in placeBlock is skipped.
        return placeAtLocation(null, loc);
    }

    public boolean placeAtLocation(Player player, Location loc) {
        return placeAtLocationChecked(player, loc, true, false);
    }

    public boolean placeOnBlock(Player player, Block block) {
        // canBuild is true, so a placeable model goes into the block above the given one.
        return placeOnBlockChecked(player, block, true, false, true, true);
    }

    @Override
    public boolean tryPlace(Block block) {
        // Same flags as placeOnBlock with a null player, so no permission check happens.
        return placeOnBlockChecked(null, block, true, false, true, true);
    }

    public boolean placeDirectly(Block block) {
        // canBuild and lightLevel are false, so the model goes into the given block itself and no
        // light update runs.
        return placeOnBlockChecked(null, block, false, false, true, false);
    }

    @Override
    public boolean placeChecked(Block block, boolean bool) {
        // The boolean argument is ignored; this behaves the same as placeDirectly.
        return placeOnBlockChecked(null, block, false, false, true, false);
    }

    @Override
    public boolean onInteract(Block block) {
        return placeOnBlock(null, block);
    }

    @Override
    public boolean place(Block block, boolean bool) {
        return placeOnBlockChecked(null, block, true, false, true, true);
    }

    public boolean placeAtLocationChecked(Player player, Location loc, boolean canBuild, boolean sendPackets) {
        // sendPackets is passed on in the slot that placeOnBlockChecked calls safe, and placeBlock
        // receives it as sendPackets.
        return placeOnBlockChecked(player, loc.getBlock(), canBuild, sendPackets, true, true);
    }

    public boolean placeAtLocationPassive(Player player, Location loc, boolean canBuild, boolean sendPackets) {
        // checkPasses is false, so the build-permission check is skipped even when a player is
        // given.
        return placeBlock(player, loc.getBlock(), canBuild, sendPackets, true, true, false);
    }

    public boolean placeOnBlockSimple(Block block) {
        // blockData is false here; that is the only difference from tryPlace.
        return placeOnBlockChecked(null, block, true, false, false, true);
    }

    public boolean placeOnBlockChecked(Player player, Block block, boolean canBuild, boolean safe, boolean blockData, boolean lightLevel) {
        // Every checked placement sets checkPasses to true.
        return placeBlock(player, block, canBuild, safe, blockData, lightLevel, true);
    }

    //the central method to place new blocks
    public boolean placeBlock(Player player, Block block, boolean canBuild, boolean sendPackets, boolean blockData, boolean lightLevel, boolean checkPasses) {
        // A null model means the constructor ran with dr true, so there is nothing to place.
        if (placedModel == null) {
            Log.error("ERROR placing '" + getNamespacedID() + "'. Somehow the placedBlockModel is null, is this a template?");
            return false;
        }

        final Block installBlock;
        if (canBuild && placedModel.placeable) {
            // A placeable model goes one block up, on top of the target block.
            installBlock = block.getLocation().add(0, 1, 0).getBlock();
            // The permission check needs both checkPasses and a player; a null player always
            // passes.
            if (checkPasses && player != null && !BlockUtil.canBuild(installBlock, player)) return false;
            // Runs after the permission check, so the target block is only removed once placement
            // is allowed; the removal acts on the given block, not on installBlock.
            BlockPlacer.getInstance().removeBlock(block, true);
        } else {
            installBlock = block;
        }
        // For REAL, REAL_TRANSPARENT and REAL_NOTE, a disabled type only sends a message and
        // leaves the switch, so light and chunk data below still run and true is returned. A
        // disabled REAL_WIRE returns false before those steps.
        switch (blockType) {
            case REAL:
                if (!PluginConfig.realBlocksEnabled) {
                    sendDisabledMessage(player, blockType);
                    break;
                }
                placedModel.place(installBlock, blockData);
                break;
            case REAL_TRANSPARENT:
                if (!PluginConfig.transparentRealBlocksEnabled) {
                    sendDisabledMessage(player, blockType);
                    break;
                }
                placedModel.place(installBlock, blockData);
                break;
            case REAL_NOTE:
                if (!PluginConfig.noteRealBlocksEnabled) {
                    sendDisabledMessage(player, blockType);
                    break;
                }
                placedModel.place(installBlock, blockData);
                break;
            case TILE:
                // TILE has no enable flag. It is the only type handed to Scheduler.run, with
                // sendPackets as its second argument.
                Scheduler.run(() -> {
                    placedModel.place(installBlock, blockData);
                }, sendPackets);
                break;
            case REAL_WIRE:
                if (!PluginConfig.wireRealBlocksEnabled) {
                    sendDisabledMessage(player, blockType);
                    return false;
                }
                placedModel.place(installBlock, blockData);
                // After a wire is placed, the block directly above it is cleared to air without
                // physics if BlockChecks reports it as a supporting block.
                Block supportBlockData = installBlock.getRelative(BlockFace.UP);
                if (BlockChecks.isSupportingBlock(supportBlockData)) {
                    supportBlockData.setType(Material.AIR, false);
                }
                break;
        }

        // The field this.lightLevel holds the block's 0..15 light; the parameter of the same name
        // only turns the update on or off.
        if (this.lightLevel > 0 && lightLevel) {
            BlockInteractChecker.updateLight(installBlock, this.lightLevel);
        }

        // The id is recorded for every type that reaches this point, TILE included, whenever
        // Scheduler.run runs its task. fromBlock depends on this record.
        ChunkFluidData chunkData = ItemManager.getInstance().getBlockChunkData(installBlock);
        chunkData.setId(installBlock, getNamespacedID());
        return true;
    }

    private void sendDisabledMessage(Player player, BlockType blockType) {
        if (player != null) {
            // A null player gets no message, so placements without a player fail without any
            // notice.
            Log.send(player, ChatColor.RED + "" + blockType + " blocks are disabled.\nPlease set " + ChatColor.YELLOW + "disable-" + blockType + ": false" + ChatColor.RED + " in your config.yml.");
        }
    }

    /**
     * Re-applies the placed model after a physics update changed the block.
     */
    public void onPhysicsUpdate(Block block, boolean silent) {
        // Passes silent in the argument that placeBlock fills with its blockData flag.
        placedModel.place(block, silent);
    }

    /**
     * Removes this custom block from the world and from the chunk data, without physics.
     */
    public void removeAt(Block block) {
        // The chunk record is removed before the block is set to air; setType with false skips
        // physics updates.
        ItemManager.getInstance().getBlockChunkData(block).removeBlock(block);
        block.setType(Material.AIR, false);
    }

    /**
     * True if only the listed held items break this block with drops.
     */
    public boolean requiresTool() {
        // True whenever the constructor was given at least one entry in includedHands.
        return !requiredHeldItems.isEmpty();
    }

    //get the custom block stored for a placed block
    public static BlockItem fromBlock(Block block) {
        ChunkFluidData chunkData = ItemManager.getInstance().getBlockChunkData(block);
        String key = chunkData.getBlockId(block);
        // Throws ClassCastException if the id maps to a custom item that is not a BlockItem; a
        // null from getItem passes the cast as null.
        return (BlockItem) ItemManager.getInstance().getItem(key);
    }

    public static boolean isBlockOfSupportedType(Block block) {
        return isSupportedMaterial(block.getType());
    }

    @Deprecated
    public static boolean isSupportedBlock(Block block, boolean tall_mushrooms_enabled) {
        return isMushroomOrSupported(block.getType(), tall_mushrooms_enabled);
    }

    //materials that custom blocks can replace
    public static boolean isSupportedMaterial(Material mat) {
        // Seven vanilla materials are accepted here.
        return mat == Material.NOTE_BLOCK || mat == Material.BROWN_MUSHROOM_BLOCK || mat == Material.RED_MUSHROOM_BLOCK || mat == Material.MUSHROOM_STEM || mat == Material.CHORUS_PLANT || mat == Material.TRIPWIRE || mat == Material.SPAWNER;
    }
    public static boolean isSupportedWithString(Material mat) {
        // STRING is accepted on top of the materials in isSupportedMaterial.
        if (mat == Material.STRING) {
            return true;
        }
        return isSupportedMaterial(mat);
    }

    public static boolean isMushroomOrSupported(Material mat, boolean tall_mushrooms_enabled) {
        if (tall_mushrooms_enabled) {
            // With the flag on, only the three mushroom materials count, and note blocks, chorus,
            // tripwire and spawner are not accepted.
            return mat == Material.BROWN_MUSHROOM_BLOCK || mat == Material.RED_MUSHROOM_BLOCK || mat == Material.MUSHROOM_STEM;
        }
        return isSupportedMaterial(mat);
    }

    public static boolean isMushroomMaterial(Material mat) {
        return mat == Material.BROWN_MUSHROOM_BLOCK || mat == Material.RED_MUSHROOM_BLOCK || mat == Material.MUSHROOM_STEM;
    }

    public static boolean isChorusPlant(Material mat) {
        return mat == Material.CHORUS_PLANT;
    }

    public static boolean isNoteBlock(Material mat) {
        return mat == Material.NOTE_BLOCK;
    }

    //checks the item against the included and excluded item lists
    public boolean isAllowedItem(ItemStack item) {
        // Do not proceed if there is nothing included and nothing excluded
        if (requiredItems.size() == 0 && excludedItems.size() == 0) return true;

        // Entries are matched in map order, and the first hit in each loop decides through break.
        boolean allowed = false;
        //namespaced id of the item, if it is a custom item
        String namespacedID = CustomItem.isCustomItem(item) ? CustomItem.getNamespacedIdOf(item) : null;

        // A required entry whose value is true needs an exact match through CustomItem.matchesId.
        // A false entry is matched as a substring of the namespaced id for custom items, or of the
        // material name otherwise. For example, the key PICKAXE matches a vanilla DIAMOND_PICKAXE.
        if (requiredItems.size() > 0) {
            for (Object _block : requiredItems.entrySet()) {
                Map.Entry<String, Boolean> block = (Map.Entry) _block;

                String key = block.getKey();
                // HAND allows any item that is not a tool. A tool falls through and "HAND" is then
                // tested as an ordinary key.
                if(key.equals("HAND")){
                    if(!ItemUtils.isToolItem(item)){
                        allowed = true;
                        break;
                    }
                }

                boolean isCIKey = block.getValue();

                if (isCIKey) {
                    if (CustomItem.matchesId(item, key)) {
                        allowed = true;
                        break;
                    }
                } else {
                    if (namespacedID != null) {
                        // For a custom item only its namespaced id is searched, never its material
                        // name.
                        if (namespacedID.contains(key)) {
                            allowed = true;
                            break;
                        }
                    } else {
                        if (item.getType().toString().contains(key)) {
                            allowed = true;
                            break;
                        }
                    }
                }
            }
        } else {
            // With no required entries, every item starts out allowed and only the exclusions can
            // deny it.
            allowed = true;
        }

        if (excludedItems.size() > 0) {
            for (Object _block : excludedItems.entrySet()) {
                Map.Entry<String, Boolean> block = (Map.Entry) _block;

                String key = block.getKey();
                // For an excluded HAND entry, tools skip the entry and any other item is denied.
                // The key is still tested below, so a later break can also end the loop.
                if(key.equals("HAND")){
                    if(ItemUtils.isToolItem(item)){
                        continue;
                    }
                    allowed = false;
                }

                boolean isCIKey = block.getValue();

                if (isCIKey) {
                    if (CustomItem.matchesId(item, key)) {
                        allowed = false;
                        break;
                    }
                } else {
                    if (namespacedID != null) {

                        if (namespacedID.contains(key)) {
                            allowed = false;
                            break;
                        }
                    } else {
                        if (item.getType().toString().contains(key)) {
                            allowed = false;
                            break;
                        }
                    }
                }
            }
        }
        // For example, with required {PICKAXE:false} and excluded {GOLD:false}, IRON_PICKAXE is
        // allowed and GOLDEN_PICKAXE is denied.
        return allowed;
    }

    public boolean isAllowedHeldItem(ItemStack itemStack) {
        // Unlike isAllowedItem there is no early return, but when both maps are empty the result
        // is still true through the else branch.
        boolean allowed = false;

        if (requiredHeldItems.size() > 0) {
            for (Object _block : requiredHeldItems.entrySet()) {
                Map.Entry<String, Boolean> block = (Map.Entry) _block;

                String key = block.getKey();

                if(key.equals("HAND")){
                    if(!ItemUtils.isToolItem(itemStack)){
                        allowed = true;
                        break;
                    }
                }

                boolean isCIKey = block.getValue();
                if (isCIKey) {
                    if (CustomItem.matchesId(itemStack, key)) {
                        allowed = true;
                        break;
                    }
                } else {
                    // The custom check is done here on each entry, while isAllowedItem does it
                    // once before the loop.
                    if (CustomItem.isCustomItem(itemStack)) {
                        if (CustomItem.getNamespacedIdOf(itemStack).contains(key)) {
                            allowed = true;
                            break;
                        }
                    } else {
                        if (itemStack.getType().toString().contains(key)) {
                            allowed = true;
                            break;
                        }
                    }
                }
            }
        } else {
            allowed = true;
        }

        if (excludedHeldItems.size() > 0) {
            for (Object _block : excludedHeldItems.entrySet()) {
                Map.Entry<String, Boolean> block = (Map.Entry) _block;

                String key = block.getKey();
                if(key.equals("HAND")){
                    if(ItemUtils.isToolItem(itemStack)){
                        continue;
                    }
                    allowed = false;
                }

                boolean isCIKey = block.getValue();
                // An exact-id match or a material match only clears allowed and goes on to the
                // next entry, while a custom-id substring match returns false at once. No entry in
                // this loop sets allowed back to true, so the result is the same either way.
                if (isCIKey) {
                    if (CustomItem.matchesId(itemStack, key)) {
                        allowed = false;
                    }
                } else {
                    if (CustomItem.isCustomItem(itemStack)) {
                        if (CustomItem.getNamespacedIdOf(itemStack).contains(key)) {
                            return false;
                        }
                    } else {
                        if (itemStack.getType().toString().contains(key)) {
                            allowed = false;
                        }
                    }
                }
            }
        }
        return allowed;
    }

    public static boolean isCustomBlock(CustomItem customItem) {
        // False for null, because instanceof is false for null.
        return customItem instanceof BlockItem;
    }
}

/*
 * Implements the block adapter for server internals of version v1_15_R1 and registers itself for
 * that version through the NmsImplementation annotation. Every method turns the Bukkit block or
 * location into a BlockPosition and then works on the CraftBukkit world or chunk handle behind it.
 * The place and break sound lookups read private fields of the block's sound type by reflection
 * and map the key they find to a Bukkit Sound constant. The class has no fields, so its methods
 * share no state and may be called in any order.
 */
package ia.recipes;

import java.lang.reflect.Field;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.server.v1_15_R1.BlockActionContext;
import net.minecraft.server.v1_15_R1.BlockObserver;
import net.minecraft.server.v1_15_R1.BlockPosition;
import net.minecraft.server.v1_15_R1.Chunk;
import net.minecraft.server.v1_15_R1.EntityPlayer;
import net.minecraft.server.v1_15_R1.EnumDirection;
import net.minecraft.server.v1_15_R1.EnumHand;
import net.minecraft.server.v1_15_R1.EnumInteractionResult;
import net.minecraft.server.v1_15_R1.Fluid;
import net.minecraft.server.v1_15_R1.GeneratorAccess;
import net.minecraft.server.v1_15_R1.IBlockData;
import net.minecraft.server.v1_15_R1.ItemActionContext;
import net.minecraft.server.v1_15_R1.ItemBlock;
import net.minecraft.server.v1_15_R1.ItemStack;
import net.minecraft.server.v1_15_R1.MinecraftKey;
import net.minecraft.server.v1_15_R1.MovingObjectPositionBlock;
import net.minecraft.server.v1_15_R1.NBTTagCompound;
import net.minecraft.server.v1_15_R1.NBTTagList;
import net.minecraft.server.v1_15_R1.SoundEffect;
import net.minecraft.server.v1_15_R1.SoundEffectType;
import net.minecraft.server.v1_15_R1.TileEntityMobSpawner;
import net.minecraft.server.v1_15_R1.Vec3D;
import net.minecraft.server.v1_15_R1.WorldServer;

import org.apache.commons.lang.reflect.FieldUtils;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_15_R1.CraftChunk;
import org.bukkit.craftbukkit.v1_15_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_15_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_15_R1.util.CraftMagicNumbers;
import org.bukkit.entity.Player;

@SuppressWarnings("deprecation")
@NmsImplementation(version = Version.v1_15_R1, type = BlockAdapter.class)
public class LegacyBlockAdapter implements BlockAdapter {

    @Override
    @Deprecated()
    public void setSpawnerItem(Block block, BlockItem blockTypeHelper) {
        // The block must hold a mob spawner tile entity: the cast throws on any other tile entity,
        // and a missing one makes the save call fail.
        Location location = block.getLocation();

        BlockPosition blockPosition = new BlockPosition(location.getBlockX(), location.getBlockY(), location.getBlockZ());
        TileEntityMobSpawner mobSpawner = (TileEntityMobSpawner) ((CraftWorld) location.getWorld()).getHandle().getTileEntity(blockPosition);

        NBTTagCompound nbtTagCompound = new NBTTagCompound();

        // The spawner's current data is saved into the compound first, so only SpawnPotentials and
        // SpawnData change when it is loaded back.
        mobSpawner.save(nbtTagCompound);

        NBTTagList nbtTagList = new NBTTagList();
        NBTTagCompound chestPlateTag = new NBTTagCompound();
        NBTTagCompound legLeggings = new NBTTagCompound();
        NBTTagCompound bootsTag = new NBTTagCompound();
        NBTTagCompound modelData = new NBTTagCompound();

        // The item id is "minecraft:" plus the lower-cased type string, so a type whose string is
        // PAPER gives minecraft:paper; the tier becomes the CustomModelData value.
        modelData.setString("id", "minecraft:" + blockTypeHelper.getType().toString().toLowerCase());
        modelData.setByte("Count", (byte) 1);

        NBTTagCompound modelDataTag = new NBTTagCompound();
        modelDataTag.setInt("CustomModelData", blockTypeHelper.getTier());

        modelData.set("tag", modelDataTag);

        // The three empty compounds come first and the item compound goes last, so the item fills
        // the fourth entry of ArmorItems.
        nbtTagList.add(bootsTag);
        nbtTagList.add(legLeggings);
        nbtTagList.add(chestPlateTag);
        nbtTagList.add(modelData);

        NBTTagCompound armorStandData = new NBTTagCompound();
        armorStandData.setString("id", "minecraft:armor_stand");
        armorStandData.setByte("Invisible", (byte) 1);
        armorStandData.setByte("NoBasePlate", (byte) 1);
        armorStandData.setByte("Marker", (byte) 1);
        armorStandData.set("ArmorItems", nbtTagList);

        // SpawnPotentials is removed so that only the armor stand written to SpawnData stays in
        // the data, and load then applies the edited compound to the live spawner.
        nbtTagCompound.remove("SpawnPotentials");
        nbtTagCompound.set("SpawnData", armorStandData);

        mobSpawner.load(nbtTagCompound);
    }

    @Override
    public Sound getPlaceSound(Material material) {
        try {
            // Both sound lookups share this path: the material's internal block, then its sound
            // type, then a reflected SoundEffect, then that effect's MinecraftKey. The key is made
            // into an enum name by swapping dots for underscores and upper-casing it, so
            // block.stone.place becomes BLOCK_STONE_PLACE.
            net.minecraft.server.v1_15_R1.Block block = CraftMagicNumbers.getBlock(material);
            SoundEffectType soundEffectType = block.getStepSound(block.getBlockData());
            Field f1 = SoundEffectType.class.getDeclaredField("z");
            f1.setAccessible(true);
            SoundEffect sound = (SoundEffect) f1.get(soundEffectType);
            Field f2 = SoundEffect.class.getDeclaredField("a");
            f2.setAccessible(true);
            String mingMinecraftSoundKey = ((MinecraftKey) f2.get(sound)).getKey();

            return Sound.valueOf(mingMinecraftSoundKey.replace(".", "_").toUpperCase());
        } catch (IllegalAccessException | NoSuchFieldException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Sound getBreakSound(Material material) {
        try {
            net.minecraft.server.v1_15_R1.Block block = CraftMagicNumbers.getBlock(material);
            SoundEffectType soundEffectType = block.getStepSound(block.getBlockData());
            // Same path as getPlaceSound, except that the sound is read from field B instead of
            // field z.
            Field f1 = SoundEffectType.class.getDeclaredField("B");
            f1.setAccessible(true);
            SoundEffect sound = (SoundEffect) f1.get(soundEffectType);
            Field f2 = SoundEffect.class.getDeclaredField("a");
            f2.setAccessible(true);
            String mingMinecraftSoundKey = ((MinecraftKey) f2.get(sound)).getKey();

            return Sound.valueOf(mingMinecraftSoundKey.replace(".", "_").toUpperCase());
        } catch (IllegalAccessException | NoSuchFieldException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean tryPlaceBlock(Player player, Location location, Material type) {
        net.minecraft.server.v1_15_R1.Block block = CraftMagicNumbers.getBlock(type);
        try {
            EntityPlayer nmsPlayer = ((CraftPlayer) player).getHandle();

            // The hit result points at the target block coordinates, with a zero hit vector and
            // the first direction returned for the player.
            ItemActionContext itemActionContext = new ItemActionContext(nmsPlayer, EnumHand.MAIN_HAND, new MovingObjectPositionBlock(new Vec3D(0, 0, 0), EnumDirection.a(nmsPlayer)[0], new BlockPosition(location.getBlockX(), location.getBlockY(), location.getBlockZ()), false));

            // The context's f field is overwritten with a fresh stack of the block's item, so
            // placement uses the requested type and not what the player holds.
            FieldUtils.writeField(itemActionContext, "f", new ItemStack(block.getItem()), true);
            BlockActionContext blockActionContext = new BlockActionContext(itemActionContext);
            FieldUtils.writeField(blockActionContext, "a", true, true);

            // Any result other than FAIL counts as placed. A block whose item is not an ItemBlock
            // fails the cast, which the catch below turns into false.
            return ((ItemBlock) block.getItem()).a(blockActionContext) != EnumInteractionResult.FAIL;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    @Override
    public void tickBlock(Block block) {
        CraftChunk craftChunk = (CraftChunk) block.getChunk();
        Chunk chunk = craftChunk.getHandle();

        BlockPosition blockPosition = new BlockPosition(block.getX(), block.getY(), block.getZ());
        IBlockData iBlockData = chunk.getType(blockPosition);

        // The tick uses the state stored in the chunk and the random source of the chunk's world.
        iBlockData.getBlock().tick(iBlockData, chunk.world.worldData.world, blockPosition, chunk.world.random);
    }

    @Override
    public void notifyNeighbors(Block block) {
        Chunk chunk = ((CraftChunk) block.getChunk()).getHandle();
        BlockPosition blockPosition = new BlockPosition(block.getX(), block.getY(), block.getZ());
        IBlockData iBlockData = chunk.getType(blockPosition);
        iBlockData.a(chunk.getWorld(), blockPosition, 0);
    }

    @Override
    public void scheduleBlockTick(Block block) {
        Chunk chunk = ((CraftChunk) block.getChunk()).getHandle();
        GeneratorAccess generatorAccess = ((CraftChunk) block.getChunk()).getCraftWorld().getHandle();
        BlockPosition blockPosition = new BlockPosition(block.getX(), block.getY(), block.getZ());
        net.minecraft.server.v1_15_R1.Block block1 = chunk.getType(blockPosition).getBlock();
        // The block's current type is read from the chunk and handed, with the value 2, to the
        // world's block tick list.
        generatorAccess.getBlockTickList().a(blockPosition, block1, 2);
    }

    @Override
    public void setObserverPowered(Block block, boolean powered) {
        Chunk chunk = ((CraftChunk) block.getChunk()).getHandle();
        IBlockData iBlockData = chunk.getType(new BlockPosition(block.getX(), block.getY(), block.getZ()));

        iBlockData.set(BlockObserver.b, powered);
    }

    @Override
    public void refreshBlock(Block block) {
    }

    @Override
    public boolean scheduleFluidTicks(Block block) {
        WorldServer worldServer = ((CraftWorld) block.getWorld()).getHandle();
        BlockPosition currentBlock = new BlockPosition(block.getX(), block.getY(), block.getZ());

        boolean done = false;
        // Each direction is checked on its own. If water lies east and below, two fluid ticks are
        // scheduled and the method returns true; it returns false only when no neighbour holds
        // fluid.
        for (EnumDirection face : EnumDirection.values()) {
            BlockPosition iteratedPosition = offsetPosition(currentBlock, face);
            Fluid fluidState = worldServer.getFluid(iteratedPosition);
            if (!fluidState.isEmpty()) {
                worldServer.getFluidTickList()
                        .a(iteratedPosition, worldServer.getFluid(iteratedPosition).getType(), 5);
                done = true;
            }
        }
        return done;
    }

    @Override
    public void setPower(Block block, int power) {
    }

    private static BlockPosition offsetPosition(BlockPosition input, EnumDirection facing) {
        // Adds the direction's unit offsets. From (10, 64, -3), a direction with offsets (1, 0, 0)
        // gives (11, 64, -3).
        return new BlockPosition(input.getX() + facing.getAdjacentX(), input.getY() + facing.getAdjacentY(), input.getZ() + facing.getAdjacentZ());
    }
}

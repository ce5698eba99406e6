/*
 * Drives NMS player behaviour on the 1_20_R1 server classes for the InteractionHandler interface.
 * It replays item use on a block, forwards attacks and entity clicks, turns the body yaw during
 * movement, sends chat-completion and equipment packets, and fills ProtocolLib equipment packets.
 * Most methods unwrap the Bukkit player into its EntityPlayer handle and call NMS directly. The
 * static block builds, once, a list with an air item for every slot. onRespawn reuses that list
 * and marks its packet in VisibilityManager before sending it, while onQuit sends the real
 * equipment unmarked.
 */
package ia.recipes;

import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers;
import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.core.BlockPosition;
import net.minecraft.core.EnumDirection;
import net.minecraft.network.protocol.game.ClientboundCustomChatCompletionsPacket;
import net.minecraft.network.protocol.game.PacketPlayOutEntityEquipment;
import net.minecraft.server.level.ChunkProviderServer;
import net.minecraft.server.level.EntityPlayer;
import net.minecraft.util.MathHelper;
import net.minecraft.world.EnumHand;
import net.minecraft.world.EnumInteractionResult;
import net.minecraft.world.InteractionResultWrapper;
import net.minecraft.world.effect.MobEffectList;
import net.minecraft.world.entity.EnumItemSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemBlock;
import net.minecraft.world.item.ItemSign;
import net.minecraft.world.item.context.BlockActionContext;
import net.minecraft.world.item.context.ItemActionContext;
import net.minecraft.world.level.World;
import net.minecraft.world.level.block.BlockFacingHorizontal;
import net.minecraft.world.level.block.BlockTrapdoor;
import net.minecraft.world.level.block.entity.TileEntity;
import net.minecraft.world.level.block.entity.TileEntitySign;
import net.minecraft.world.level.block.state.IBlockData;
import net.minecraft.world.level.block.state.properties.BlockPropertyHalf;
import net.minecraft.world.phys.MovingObjectPositionBlock;
import net.minecraft.world.phys.Vec3D;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.craftbukkit.v1_20_R1.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_20_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_20_R1.inventory.CraftItemStack;
import org.bukkit.craftbukkit.v1_20_R1.util.CraftMagicNumbers;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.potion.PotionEffectType;
import org.jetbrains.annotations.NotNull;

@NmsImplementation(type = InteractionHandler.class, version = Version.v1_20_R1)
public class PlayerItemAdapter implements InteractionHandler {

    static net.minecraft.world.item.ItemStack airItem = CraftMagicNumbers.getItem(Material.AIR).ae_(); // Cache the air item

    /**
     * This raw list holds one Pair(slot, airItem) for each EnumItemSlot value. Every onRespawn
     * packet shares it, so it must not be changed after the static block fills it.
     */
    static List emptyEquipmentList = new ArrayList<>();

    // Create the empty equipment set for all slots
    static {
        for (EnumItemSlot slotEnum : EnumItemSlot.values()) {
            emptyEquipmentList.add(new Pair(slotEnum, airItem));
        }
    }

    /**
     * Replays a use of the held item on a block. The item's block-use call runs first; if that
     * reports PASS, the item's plain use runs instead, and its result and resulting stack are
     * returned. Otherwise, when result.a() holds, the sign and trapdoor follow-ups run. The result
     * then comes back with a mirror of the stack made by asNMSCopy.
     */
    @Override
    public InteractionResult interact(Player player, EquipmentSlot hand, Location location, BlockFace face) {
        EntityPlayer craftPlayer = ((CraftPlayer) player).getHandle();
        net.minecraft.world.item.ItemStack item = CraftItemStack.asNMSCopy(player.getInventory().getItem(hand));
        Item nmsItem = item.d();

        // EquipmentSlot.HAND maps to EnumHand.a; any other slot maps to EnumHand.b.
        EnumHand enumHand = hand == EquipmentSlot.HAND ? EnumHand.a : EnumHand.b;

        World world = craftPlayer.dI();
        BlockPosition blockPosition = new BlockPosition(location.getBlockX(), location.getBlockY(), location.getBlockZ());
        // The click point keeps the location's exact coordinates, while the block position uses
        // its block coordinates.
        EnumDirection enumDirection = (EnumDirection) FaceEnumMapper.findEnum(EnumDirection.class, face);
        ItemActionContext ctx = new ItemActionContext(world, craftPlayer, enumHand, item, new MovingObjectPositionBlock(new Vec3D(location.getX(), location.getY(), location.getZ()), enumDirection, blockPosition, false));
        EnumInteractionResult result = nmsItem.a(ctx);
        if (result == EnumInteractionResult.d) { // PASS
            InteractionResultWrapper<net.minecraft.world.item.ItemStack> interactionResult = nmsItem.a(world, craftPlayer, enumHand);
            EnumInteractionResult resultType = interactionResult.a();
            return new InteractionResult(ResultType2.fromEnum(resultType), CraftItemStack.asCraftMirror(interactionResult.b()));
        }
        if (result.a()) {
            // Handle sign
            if (nmsItem instanceof ItemSign) {
                // The sign's block entity is looked up at blockPosition.a(enumDirection), not at
                // the clicked block itself.
                TileEntity blockEntity = world.c_(blockPosition.a(enumDirection));
                if (blockEntity instanceof TileEntitySign sign)
                    craftPlayer.a(sign, true);
            }
            // This runs only when the held block is a trapdoor, the clicked block is also a
            // trapdoor and ctx.k().o().d() holds. The computed state is then written at the
            // clicked position in place of the existing trapdoor.
            if (nmsItem instanceof ItemBlock blockItem && blockItem.e() instanceof BlockTrapdoor && world.a_(blockPosition).b() instanceof BlockTrapdoor && ctx.k().o().d()) {
                // Set the trapdoor's facing and half from the click position
                BlockActionContext blockContext = new BlockActionContext(ctx);
                IBlockData blockState = blockItem.e().a(blockContext);
                blockState = blockState.a(BlockFacingHorizontal.aC, blockContext.k());
                // The half comes from blockContext.l().d minus blockContext.a().v(): a difference
                // of 0.7 exceeds 0.5 and picks BlockPropertyHalf.a, while 0.3 picks
                // BlockPropertyHalf.b.
                blockState = blockState.a(BlockTrapdoor.b, blockContext.l().d - blockContext.a().v() > 0.5D ? BlockPropertyHalf.a : BlockPropertyHalf.b);
                world.x(blockPosition).a(blockPosition, blockState, false);
            }
        }
        return new InteractionResult(ResultType2.fromEnum(result), CraftItemStack.asCraftMirror(item));
    }


    @Override
    public void resetPlayer(Player player) {
        ((CraftPlayer) player).getHandle().w();
    }

    @Override
    public int getSlotCount(Player player) {
        return ((CraftPlayer) player).getHandle().bR.j;
    }

    @Override
    public void writeItemSlot(PacketContainer packetContainer, EnumWrappers.ItemSlot slot, org.bukkit.inventory.ItemStack playerInventoryItem) {
        // Slots are stored as a List of Pair<EnumItemSlot, ItemStack>
        List<Pair<EnumItemSlot, net.minecraft.world.item.ItemStack>> content = (List<Pair<EnumItemSlot, net.minecraft.world.item.ItemStack>>) (packetContainer.getModifier().withType(List.class).read(0));
        net.minecraft.world.item.ItemStack nmsCopy = CraftItemStack.asNMSCopy(playerInventoryItem);
        // The ProtocolLib slot name is lowercased before EnumItemSlot.a looks it up. The pair is
        // appended, so calling this twice for one slot leaves two entries in the list, which is
        // then written back to the field it came from.
        content.add(new Pair<>(EnumItemSlot.a(slot.name().toLowerCase()), nmsCopy));
        packetContainer.getModifier().withType(List.class).write(0, content);
    }


    @Override
    public void onAttack(Player player, Entity target) {
        EntityPlayer nmsPlayer = ((CraftPlayer) player).getHandle();
        net.minecraft.world.entity.Entity victim = ((CraftEntity) target).getHandle();
        nmsPlayer.d(victim);
    }

    @Override
    public void onEntityUse(Player player, Entity target) {
        EntityPlayer nmsPlayer = ((CraftPlayer) player).getHandle();
        net.minecraft.world.entity.Entity clicked = ((CraftEntity) target).getHandle();
        // EnumHand.a is the value interact uses for EquipmentSlot.HAND, so every entity click acts
        // with that hand.
        nmsPlayer.a(clicked, EnumHand.a);
    }

    @Override
    public Object getEffect(PotionEffectType potion) {
        // The effect is looked up by the Bukkit numeric effect id and returned as Object, matching
        // the interface's return type.
        MobEffectList effect = MobEffectList.a(potion.getId());
        return effect;
    }

    // Turns the body yaw towards the direction of movement.
    @Override
    public void onMove(Player player, Location newLocation, Location targetLocation) {
        EntityPlayer nmsPlayer = ((CraftPlayer) player).getHandle();
        double xDiff = targetLocation.getX() - newLocation.getX();
        double zDiff = targetLocation.getZ() - newLocation.getZ();

        // The target starts as the current body yaw aV, so a move too short to pass the threshold
        // still reaches smoothYaw with an unchanged target.
        float rotation = nmsPlayer.aV;

        // This is the squared horizontal distance. The threshold just above 0.0025 means a move of
        // about 0.05 blocks or less keeps the current yaw as the target.
        float xzDistance = (float) ((xDiff * xDiff) + (zDiff * zDiff));
        // If it's far enough away, start to interpolate the rotation.
        if(xzDistance > 0.0025000002F) {
            float targetViewAngle = (float) MathHelper.d(zDiff, xDiff) * (180F / (float)Math.PI) - 90.0F;
            // Angle between the current yaw and the movement direction
            float wrappedNPIToPI = MathHelper.e(MathHelper.g(nmsPlayer.dy()) - targetViewAngle);
            // A gap between 95 and 265 degrees turns the target around: a target of 30 with a gap
            // of 180 gives a rotation of -150.
            if (wrappedNPIToPI > 95.0F && wrappedNPIToPI < 265.0F) {
                // If the movement points backwards, rotate to the back instead.
                rotation = targetViewAngle - 180.0F;
            } else {
                rotation = targetViewAngle;
            }
        }
        smoothYaw(nmsPlayer, rotation);
    }

    @Override
    public void onItemsAdded(Player player, @NotNull Collection<String> items) {
        EntityPlayer nmsPlayer = ((CraftPlayer) player).getHandle();
        // The items are copied into a new ArrayList, so later changes to the caller's collection
        // do not reach the packet. Action.a is used here and Action.b in onItemsRemoved.
        ClientboundCustomChatCompletionsPacket packet = new ClientboundCustomChatCompletionsPacket(ClientboundCustomChatCompletionsPacket.Action.a, new ArrayList<>(items));
        nmsPlayer.c.a(packet);
    }

    @Override
    public void onItemsRemoved(Player player, @NotNull Collection<String> items) {
        EntityPlayer nmsPlayer = ((CraftPlayer) player).getHandle();
        ClientboundCustomChatCompletionsPacket packet = new ClientboundCustomChatCompletionsPacket(ClientboundCustomChatCompletionsPacket.Action.b, new ArrayList<>(items));
        nmsPlayer.c.a(packet);
    }

    /**
     * Moves the body yaw aV 30% of the way toward newYaw, keeps it within 75 degrees of dy(), and
     * pulls it a further 20% toward dy() when the gap is over 50. Example: a gap f3 of 80 is
     * clamped to 75, so aV becomes dy() − 75; since 75² = 5625 > 2500, aV then gains 15 and ends
     * 60 short of dy().
     */
    private void smoothYaw(EntityPlayer player, float newYaw) {
        float f = MathHelper.g(newYaw - player.aV);
        float f2 = (float) 0.3;
        player.aV += f * f2;
        float f3 = MathHelper.g(player.dy() - player.aV);
        if(f3 < -75.0F) {
            f3 = -75.0F;
        }
        if(f3 >= 75.0F) {
            f3 = 75.0F;
        }
        player.aV = player.dy() - f3;
        if(f3 * f3 > 2500.0F) {
            player.aV += f3 * 0.2F;
        }
    }

    @Override
    public void onRespawn(Player player) {
        EntityPlayer nmsPlayer = ((CraftPlayer) player).getHandle();
        PacketPlayOutEntityEquipment packet = new PacketPlayOutEntityEquipment(player.getEntityId(), emptyEquipmentList);
        // The same packet object goes to the trackers and to the player, and consumeSuppressed
        // removes the mark the first time it checks this packet.
        VisibilityManager.setSuppressed(packet, true); // Mark the packet as suppressed
        ((ChunkProviderServer) nmsPlayer.dI().J()).a.a(nmsPlayer, packet);
        nmsPlayer.c.a(packet);
    }

    // Sends the player's current equipment to the player and to everyone tracking them.
    @Override
    public void onQuit(Player player) {
        EntityPlayer nmsPlayer = ((CraftPlayer) player).getHandle();
        List<Pair<EnumItemSlot, net.minecraft.world.item.ItemStack>> equipmentData = new ArrayList<>();
        // There is one pair per EnumItemSlot value, read through nmsPlayer.c(slot). Unlike the
        // onRespawn packet, this packet is not marked suppressed.
        for(EnumItemSlot slot : EnumItemSlot.values()) {
            net.minecraft.world.item.ItemStack itemStack = nmsPlayer.c(slot);
            equipmentData.add(new Pair<>(slot, itemStack));
        }
        PacketPlayOutEntityEquipment packet = new PacketPlayOutEntityEquipment(player.getEntityId(), equipmentData);
        ((ChunkProviderServer) nmsPlayer.dI().J()).a.a(nmsPlayer, packet);
        nmsPlayer.c.a(packet);
    }
}

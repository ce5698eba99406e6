/*
 * Static helpers for Bukkit item stacks: they sort materials by tool kind and tier, edit display
 * names and lore as JSON strings inside the item's NBT, change durability and stack amounts, give
 * items and drop what does not fit, and look up fixed attack damage, speed and reach per material.
 * Shared state lives in static fields. The material arrays are filled once in the static
 * initializer according to ChatVersionFlags.isAtLeast116, so netherite joins the sword and axe
 * lists only on 1.16 or newer. NBT edits go through an NItem wrapper and reach the stack only
 * after save(), and setLore(CustomItem) calls syncNbt() after saving. Other netherite, stem and
 * wart-block checks are gated on MinecraftVersion instead.
 */
package ia.recipes;

import dev.lone.LoneLibs.armorequip.ArmorType;
import dev.lone.LoneLibs.chat.Comp;
import dev.lone.LoneLibs.nbt.nbtapi.utils.MinecraftVersion;

import java.util.List;
import java.util.Map;
import java.util.Set;

import lonelibs.dev.lone.fastnbt.nms.nbt.NBTType;
import lonelibs.dev.lone.fastnbt.nms.nbt.NCompound;
import lonelibs.dev.lone.fastnbt.nms.nbt.NItem;
import lonelibs.dev.lone.fastnbt.nms.nbt.NList;
import lonelibs.net.kyori.adventure.text.Component;

import org.apache.commons.lang.WordUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.enchantments.EnchantmentTarget;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.PotionMeta;

public class ItemUtils {
	/**
	 * A single AIR stack that every reader of this field receives; emptyStack() builds a new one
	 * on each call instead.
	 */
	public static ItemStack airStack = new ItemStack(Material.AIR);
	/**
	 * Contains all 4 armor slots
	 */
	public static EquipmentSlot[] armorSlots = new EquipmentSlot[] {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
    /**
     * Swords and axes get a sixth, netherite entry only when ChatVersionFlags.isAtLeast116 holds.
     * Hoes and shovels always hold the five non-netherite tiers, so isHoe and isShovel return
     * false for netherite even on 1.16 or newer.
     */
    private static Material[] swords;
    private static Material[] axes;
    private static final Material[] hoes;
    private static final Material[] shovels;
    private static final Material[] leatherArmor;
    
    static {
        if (ChatVersionFlags.isAtLeast116) {
            ItemUtils.swords = new Material[] { Material.DIAMOND_SWORD, Material.IRON_SWORD, Material.GOLDEN_SWORD, Material.STONE_SWORD, Material.WOODEN_SWORD, Material.NETHERITE_SWORD };
        }
        else {
            ItemUtils.swords = new Material[] { Material.DIAMOND_SWORD, Material.IRON_SWORD, Material.GOLDEN_SWORD, Material.STONE_SWORD, Material.WOODEN_SWORD };
        }
        if (ChatVersionFlags.isAtLeast116) {
            ItemUtils.axes = new Material[] { Material.DIAMOND_AXE, Material.IRON_AXE, Material.GOLDEN_AXE, Material.STONE_AXE, Material.WOODEN_AXE, Material.NETHERITE_AXE };
        }
        else {
            ItemUtils.axes = new Material[] { Material.DIAMOND_AXE, Material.IRON_AXE, Material.GOLDEN_AXE, Material.STONE_AXE, Material.WOODEN_AXE };
        }
        hoes = new Material[] { Material.DIAMOND_HOE, Material.IRON_HOE, Material.GOLDEN_HOE, Material.STONE_HOE, Material.WOODEN_HOE };
        shovels = new Material[] { Material.DIAMOND_SHOVEL, Material.IRON_SHOVEL, Material.GOLDEN_SHOVEL, Material.STONE_SHOVEL, Material.WOODEN_SHOVEL };
        leatherArmor = new Material[] { Material.LEATHER_HELMET, Material.LEATHER_CHESTPLATE, Material.LEATHER_LEGGINGS, Material.LEATHER_BOOTS };
    }
    
	/**
	 * Raw slot numbers count the top inventory first and then the player's own inventory, so any
	 * raw slot below the top size is a top click. Example: with a 27-slot chest on top, raw slot
	 * 26 returns true and raw slot 27, the first player slot, returns false.
	 */
	public static boolean isTopInventoryClick(final InventoryClickEvent e) {
		return e.getRawSlot() < e.getView().getTopInventory().getSize();
	}

    /**
     * Keeps the first character of the enum name, lowercases the rest and leaves underscores in
     * place, so DIAMOND_SWORD becomes "Diamond_sword".
     */
    public static String formatMaterialName(final Material mat) {
        return mat.toString().substring(0, 1) + mat.toString().substring(1).toLowerCase();
    }
    
    /**
     * firstEmpty() returns -1 only when no slot is empty. Partly filled stacks that could still
     * take more items do not count, so a true result does not mean a given item cannot be added.
     */
    public static boolean isInventoryFull(final Player p) {
        return p.getInventory().firstEmpty() == -1;
    }
    
    /**
     * Netherite is not listed, so a netherite pickaxe returns false here, although isToolMaterial
     * accepts it on 1.16 or newer.
     */
    public static boolean isPickaxe(final Material m) {
        return m == Material.WOODEN_PICKAXE || m == Material.GOLDEN_PICKAXE || m == Material.STONE_PICKAXE || m == Material.IRON_PICKAXE || m == Material.DIAMOND_PICKAXE;
    }
    
    /**
     * With excludeWooden set to true, only the golden, stone, iron and diamond pickaxes match.
     * With false it defers to isPickaxe, which also accepts the wooden one.
     */
    public static boolean isPickaxeOfTier(final ItemStack i, final boolean excludeWooden) {
        if (excludeWooden) {
            return i.getType() == Material.GOLDEN_PICKAXE || i.getType() == Material.STONE_PICKAXE || i.getType() == Material.IRON_PICKAXE || i.getType() == Material.DIAMOND_PICKAXE;
        }
        return isPickaxe(i.getType());
    }
    
    /**
     * A linear scan by identity; enum constants are singletons, so == is exact. An empty array
     * gives false, and a null mat would match only a null entry, which the static arrays never
     * contain.
     */
    public static boolean containsMaterial(final Material mat, final Material[] mats) {
        for (final Material m : mats) {
            if (m == mat) {
                return true;
            }
        }
        return false;
    }
    
    public static boolean isSword(final Material m) {
        // The netherite sword counts only when the static initializer added it to the swords
        // array.
        return containsMaterial(m, ItemUtils.swords);
    }
    
    /** Swords and axes: their attack attributes include vanilla base values. */
    public static boolean isWeapon(final Material m) {
        return isSword(m) || isAxe(m);
    }

    public static boolean isAxe(final Material m) {
        return containsMaterial(m, ItemUtils.axes);
    }
    
    public static boolean isHoe(final Material m) {
        return containsMaterial(m, ItemUtils.hoes);
    }
    
    public static boolean isShovel(final Material m) {
        return containsMaterial(m, ItemUtils.shovels);
    }
    
    public static boolean isToolItem(final ItemStack i) {
        if (i == null) {
            return false;
        }
        return isToolMaterial(i.getType());
    }
    
    /**
     * Uses its own switch rather than the static arrays, so hoes, shovels and pickaxes are covered
     * as well. Null and AIR return false before the switch, because switching on a null enum would
     * throw NullPointerException. Netherite constants are reached only in the nested switch when
     * ChatVersionFlags.isAtLeast116 is set; below that, any other material is false.
     */
    public static boolean isToolMaterial(final Material m) {
        if (m == null || m == Material.AIR) {
            return false;
        }
        switch (m) {
            case DIAMOND_SWORD:
            case IRON_SWORD:
            case GOLDEN_SWORD:
            case STONE_SWORD:
            case WOODEN_SWORD:
		    case DIAMOND_AXE:
            case IRON_AXE:
            case GOLDEN_AXE:
            case STONE_AXE:
            case WOODEN_AXE:
            case DIAMOND_HOE:
            case IRON_HOE:
            case GOLDEN_HOE:
            case STONE_HOE:
            case WOODEN_HOE:
    		case DIAMOND_SHOVEL:
            case IRON_SHOVEL:
            case GOLDEN_SHOVEL:
            case STONE_SHOVEL:
            case WOODEN_SHOVEL:
            case DIAMOND_PICKAXE:
            case IRON_PICKAXE:
            case GOLDEN_PICKAXE:
            case STONE_PICKAXE:
            case WOODEN_PICKAXE: {
                return true;
            }
            default: {
                if (!ChatVersionFlags.isAtLeast116) {
                    return false;
                }
                switch (m) {
                    case NETHERITE_SWORD:
                    case NETHERITE_AXE:
                    case NETHERITE_HOE:
                    case NETHERITE_SHOVEL:
                    case NETHERITE_PICKAXE: {
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        }
    }
    
    /**
     * Each tier check returns true for exactly the five tools of one material (sword, axe, hoe,
     * shovel, pickaxe). Null and AIR are rejected before the switch, so a null enum never reaches
     * it.
     */
    public static boolean isWoodenTool(final Material m) {
        if (m == null || m == Material.AIR) {
            return false;
        }
        switch (m) {
            case WOODEN_SWORD:
            case WOODEN_AXE:
            case WOODEN_HOE:
            case WOODEN_SHOVEL:
            case WOODEN_PICKAXE: {
                return true;
            }
            default: {
                return false;
            }
        }
    }
    
    public static boolean isStoneTool(final Material m) {
        if (m == null || m == Material.AIR) {
            return false;
        }
        switch (m) {
            case STONE_SWORD:
            case STONE_AXE:
            case STONE_HOE:
            case STONE_SHOVEL:
            case STONE_PICKAXE: {
                return true;
            }
            default: {
                return false;
            }
        }
    }
    
    public static boolean isIronTool(final Material m) {
        if (m == null || m == Material.AIR) {
            return false;
        }
        switch (m) {
            case IRON_SWORD:
            case IRON_AXE:
            case IRON_HOE:
            case IRON_SHOVEL:
            case IRON_PICKAXE: {
                return true;
            }
            default: {
                return false;
            }
        }
    }
    
    public static boolean isGoldenTool(final Material m) {
        if (m == null || m == Material.AIR) {
            return false;
        }
        switch (m) {
            case GOLDEN_SWORD:
            case GOLDEN_AXE:
            case GOLDEN_HOE:
            case GOLDEN_SHOVEL:
            case GOLDEN_PICKAXE: {
                return true;
            }
            default: {
                return false;
            }
        }
    }
    
    public static boolean isDiamondTool(final Material m) {
        if (m == null || m == Material.AIR) {
            return false;
        }
        switch (m) {
            case DIAMOND_SWORD:
            case DIAMOND_AXE:
            case DIAMOND_HOE:
    		case DIAMOND_SHOVEL:
            case DIAMOND_PICKAXE: {
                return true;
            }
            default: {
                return false;
            }
        }
    }
    
    /**
     * This gate asks MinecraftVersion for the running server version rather than using the flag
     * from the static initializer. On servers older than 1.16 R1 every material returns false, and
     * the netherite switch is never run.
     */
    public static boolean isNetheriteTool(final Material m) {
        if (m == null || m == Material.AIR) {
            return false;
        }
        if (MinecraftVersion.getVersion().getVersionId() >= MinecraftVersion.MC1_16_R1.getVersionId()) {
            switch (m) {
                case NETHERITE_SWORD:
                case NETHERITE_AXE:
                case NETHERITE_HOE:
        		case NETHERITE_SHOVEL:
                case NETHERITE_PICKAXE: {
                    return true;
                }
            }
        }
        return false;
    }
    
    public static boolean isLeatherArmor(final Material m) {
        return containsMaterial(m, ItemUtils.leatherArmor);
    }
    
    /**
     * Delegates to EnchantmentTarget.ARMOR, which decides by material; isArmorItem asks the same
     * target about a whole stack.
     */
    public static boolean isArmorMaterial(final Material m) {
        return EnchantmentTarget.ARMOR.includes(m);
    }
    
    /**
     * A pure name check on the enum constant: ZOMBIE_HEAD and PLAYER_HEAD match, while
     * SKELETON_SKULL does not.
     */
    public static boolean isHeadMaterial(final Material m) {
        return m.toString().endsWith("_HEAD");
    }
    
    public static boolean isArmorItem(final ItemStack i) {
        return EnchantmentTarget.ARMOR.includes(i);
    }
    
    /**
     * The hasItemMeta and hasEnchants guards return false early for plain stacks, before the
     * enchantment map is read.
     */
    public static boolean hasSilkTouch(final ItemStack i) {
        if (!i.hasItemMeta() || !i.getItemMeta().hasEnchants()) {
            return false;
        }
        return i.getEnchantments().containsKey(Enchantment.SILK_TOUCH);
    }
    
    public static boolean hasEnchantment(final ItemStack i, final Enchantment e) {
        if (!i.hasItemMeta() || !i.getItemMeta().hasEnchants()) {
            return false;
        }
        return i.getItemMeta().hasEnchant(e);
    }
    
    public static int getEnchantLevel2(final ItemStack i, final Enchantment e) {
        // There is no meta guard here; ItemMeta.getEnchantLevel yields 0 when the enchantment is
        // absent.
        return i.getItemMeta().getEnchantLevel(e);
    }
    
    public static boolean hasAnyEnchantment(final ItemStack i) {
        if (!i.hasItemMeta() || !i.getItemMeta().hasEnchants()) {
            return false;
        }
        return i.getEnchantments().size() > 0;
    }
    
    /**
     * The change reaches the stack only through setItemMeta; editing the meta alone would leave
     * the stack's name as it was.
     */
    public static void setDisplayName(final ItemStack i, final String displayName) {
        final ItemMeta meta = i.getItemMeta();
        meta.setDisplayName(displayName);
        i.setItemMeta(meta);
    }
    
    /**
     * Writes the string as it is into display.Name and creates the display compound when needed.
     * setLegacyDisplayName first converts legacy color-coded text to JSON through
     * Comp.legacyToJson.
     */
    public static void setNbtDisplayName(final ItemStack i, final String displayName) {
        final NItem nbt = new NItem(i);
        nbt.getOrAddCompound("display").setString("Name", displayName);
        nbt.save();
    }
    
    public static void setLegacyDisplayName(final ItemStack i, final String displayName) {
        final NItem nbt = new NItem(i);
        nbt.getOrAddCompound("display").setString("Name", Comp.legacyToJson(displayName));
        nbt.save();
    }
    
    /**
     * Both overloads serialize the component to JSON and store it in display.Name through
     * setNbtDisplayComponent, which saves the NItem. The CustomItem overload writes into the
     * item's own NItem from getNbt().
     */
    public static void setDisplayComponent(final ItemStack i, final Component component) {
        setNbtDisplayComponent(new NItem(i), component);
    }

    public static void setDisplayComponent(final CustomItem i, final Component component) {
        setNbtDisplayComponent(i.getNbt(), component);
    }
    
    public static void setNbtDisplayComponent(final NItem nbt, final Component component) {
        nbt.getOrAddCompound("display").setString("Name", Comp.componentToJson(component));
        nbt.save();
    }
    
    public static void setLegacyDisplayName(final CustomItem i, final String displayName) {
        final NItem nbt = i.getNbt();
        nbt.getOrAddCompound("display").setString("Name", Comp.legacyToJson(displayName));
        nbt.save();
    }
    
    /**
     * Returns the raw display.Name string as stored, or null when the display compound or its Name
     * key is absent. getDisplayComponent parses that string back into a Component and passes a
     * null through.
     */
    public static String getNbtDisplayName(final ItemStack i) {
        final NItem nbt = new NItem(i);
        if (nbt.hasKey("display") && nbt.getCompound("display").hasKey("Name")) {
            return nbt.getCompound("display").getString("Name");
        }
        return null;
    }
    
    public static Component getDisplayComponent(final ItemStack i) {
        final String str = getNbtDisplayName(i);
        return (str == null) ? null : Comp.jsonToComponent(str);
    }
    
    public static void copyLore(final CustomItem source, final CustomItem target) {
        final NItem nbtTarget = target.getNbt();
        final NItem nbtSource = source.getNbt();
        final NCompound commonTarget = nbtTarget.getCompound("display");
        final NCompound commonSource = nbtSource.getCompound("display");
        if (commonTarget != null && commonSource != null) {
            if (!commonTarget.hasKey("Lore")) {
                return;
            }
            final NList loreTarget = commonTarget.getList("Lore", NBTType.String);
            final NList loreSource = commonSource.getOrAddList("Lore", NBTType.String);
            for (int i = 0; i < loreTarget.size(); ++i) {
                loreSource.addString(loreTarget.getString(i));
            }
        }
        nbtSource.save();
    }
    
    /**
     * Appends only to a lore list that already exists. An item with no display compound or no Lore
     * key is left untouched and is not saved. Each component becomes one JSON string entry.
     */
    public static void appendLoreComponents(final ItemStack i, final List<Component> l) {
        final NItem nbt = new NItem(i);
        if (!nbt.hasKey("display") || !nbt.getCompound("display").hasKey("Lore")) {
            return;
        }
        final NList loreNbt = nbt.getCompound("display").getOrAddList("Lore", NBTType.String);
        for (final Component c : l) {
            loreNbt.addString(Comp.componentToJson(c));
        }
        nbt.save();
    }

    /**
     * When Lore exists, the new lines are inserted at indexes 0, 1, 2 and so on, so they land
     * before the old lines in the given order: existing [A, B] with l = [x, y] gives [x, y, A, B].
     * Otherwise a fresh list is created and the lines are appended. Each string is wrapped with
     * Comp.text before it is serialized.
     */
    public static void insertLoreText(final NItem nbt, final List<String> l) {
        final NCompound commonNbt = nbt.getOrAddCompound("display");
        if (commonNbt.hasKey("Lore")) {
            final NList loreNbt = commonNbt.getList("Lore", NBTType.String);
            int i = 0;
            for (final String c : l) {
                loreNbt.addString(i, Comp.componentToJson(Comp.text(c)));
                ++i;
            }
        }
        else {
            final NList loreNbt = commonNbt.getOrAddList("Lore", NBTType.String);
            for (final String c : l) {
                loreNbt.addString(Comp.componentToJson(Comp.text(c)));
            }
        }
        nbt.save();
    }
    
    /**
     * Appends after any existing lines and creates display and Lore when missing; each string is
     * wrapped as a text component and stored as JSON.
     */
    public static void appendLoreText(final NItem nbt, final List<String> l) {
        final NList loreNbt = nbt.getOrAddCompound("display").getOrAddList("Lore", NBTType.String);
        for (final String c : l) {
            loreNbt.addString(Comp.componentToJson(Comp.text(c)));
        }
        nbt.save();
    }
    
    public static void appendLoreComponentsNbt(final NItem nbt, final List<Component> l) {
        final NList loreNbt = nbt.getOrAddCompound("display").getOrAddList("Lore", NBTType.String);
        for (final Component c : l) {
            loreNbt.addString(Comp.componentToJson(c));
        }
        nbt.save();
    }
    
    /**
     * Stores the strings unchanged, with no conversion, so each line should already be in the
     * serialized form the other lore helpers write.
     */
    public static void appendRawLore(final NItem nbt, final List<String> l) {
        final NList loreNbt = nbt.getOrAddCompound("display").getOrAddList("Lore", NBTType.String);
        for (final String c : l) {
            loreNbt.addString(c);
        }
        nbt.save();
    }
    
    /**
     * The lines are placed ahead of an existing lore list only; when the item has no Lore key,
     * insertLoreComponents writes nothing. syncNbt() runs after that step.
     */
    public static void setLore(final CustomItem i, final List<Component> l) {
        insertLoreComponents(i.getNbt(), l);
        i.syncNbt();
    }
    
    public static void setLore(final ItemStack i, final List<Component> l) {
        insertLoreComponents(new NItem(i), l);
    }
    
    /**
     * An item without a Lore list is left unchanged and save() is skipped, unlike insertLoreText,
     * which creates the list. When the list exists, components go in at indexes 0, 1, 2 and so on,
     * ahead of the existing lines.
     */
    public static void insertLoreComponents(final NItem nbt, final List<Component> l) {
        final NCompound commonNbt = nbt.getOrAddCompound("display");
        if (commonNbt.hasKey("Lore")) {
            final NList loreNbt = commonNbt.getOrAddList("Lore", NBTType.String);
            int i = 0;
            for (final Component c : l) {
                loreNbt.addString(i, Comp.componentToJson(c));
                ++i;
            }
            nbt.save();
        }
    }
    
    /**
     * Removes Name and Lore but keeps the display compound and any other keys in it; removeDisplay
     * drops the whole compound. Returns without saving when there is no display compound.
     */
    public static void clearDisplayText(final ItemStack i) {
        final NItem nbt = new NItem(i);
        final NCompound commonNbt = nbt.getCompound("display");
        if (commonNbt == null) {
            return;
        }
        commonNbt.remove("Name");
        commonNbt.remove("Lore");
        nbt.save();
    }

    public static void removeDisplay(final ItemStack i) {
        final NItem nbt = new NItem(i);
        nbt.remove("display");
        nbt.save();
    }
    
    /**
     * The hasKey check and the null check both end the method early, without save(), when there is
     * nothing to clear.
     */
    public static void clearLore(final ItemStack i) {
        final NItem nbt = new NItem(i);
        if (!nbt.hasKey("display")) {
            return;
        }
        final NCompound commonNbt = nbt.getCompound("display");
        if (commonNbt == null) {
            return;
        }
        commonNbt.remove("Lore");
        nbt.save();
    }
    
    /**
     * Removing Lore before getOrAddList guarantees a fresh, empty list, so the result holds
     * exactly the given lines. An empty l leaves an empty Lore list rather than no key.
     */
    public static void replaceLoreText(final ItemStack i, final List<String> l) {
        final NItem nbt = new NItem(i);
        final NCompound commonNbt = nbt.getOrAddCompound("display");
        commonNbt.remove("Lore");
        final NList loreNbt = commonNbt.getOrAddList("Lore", NBTType.String);
        for (final String c : l) {
            loreNbt.addString(Comp.componentToJson(Comp.text(c)));
        }
        nbt.save();
    }
    
    public static void setLoreComponents(final ItemStack i, final List<Component> l) {
        final ItemMeta meta = i.getItemMeta();
        meta.setLoreComponents(l);
        i.setItemMeta(meta);
    }
    
    public static void addEmptyLore(final ItemStack i) {
        addLoreComponent(i, Component.empty());
    }
    
    public static void addLoreLine(final ItemStack i, final String text) {
        addLoreComponent(i, Comp.text(text));
    }
    
    /**
     * Creates display and Lore when missing and appends one JSON line; addEmptyLore passes
     * Component.empty() to add a blank line.
     */
    public static void addLoreComponent(final ItemStack i, final Component component) {
        final NItem nbt = new NItem(i);
        nbt.getOrAddCompound("display").getOrAddList("Lore", NBTType.String).addString(Comp.componentToJson(component));
        nbt.save();
    }
    
    /**
     * Adds every ItemFlag constant of the running server, one call each, then writes the meta
     * back. The returned meta has already been applied, so later edits to it need another
     * setItemMeta.
     */
    public static ItemMeta hideAllFlags(final ItemStack i) {
        final ItemMeta meta = i.getItemMeta();
        for (final ItemFlag f : ItemFlag.values()) {
            meta.addItemFlags(new ItemFlag[] { f });
        }
        i.setItemMeta(meta);
        return meta;
    }
    
    public static ItemMeta hideAttributes(final ItemStack i) {
        final ItemMeta meta = i.getItemMeta();
        meta.addItemFlags(new ItemFlag[] { ItemFlag.HIDE_ATTRIBUTES });
        i.setItemMeta(meta);
        return meta;
    }
    
    /**
     * The cast throws ClassCastException unless the item's meta is a PotionMeta. A null color, as
     * passed by clearPotionColor, removes the custom color.
     */
    public static ItemStack setPotionColor(final ItemStack i, final Color c) {
        final PotionMeta meta = (PotionMeta)i.getItemMeta();
        meta.setColor(c);
        i.setItemMeta(meta);
        return i;
    }
    
    public static ItemStack hidePotionEffects(final ItemStack i) {
        final PotionMeta meta = (PotionMeta)i.getItemMeta();
        meta.addItemFlags(new ItemFlag[] { ItemFlag.HIDE_POTION_EFFECTS });
        i.setItemMeta(meta);
        return i;
    }
    
    public static ItemStack clearPotionColor(final ItemStack i) {
        return setPotionColor(i, null);
    }
    
    /**
     * Only a non-null, non-AIR stack with a positive amount is touched. The amount drops by
     * exactly one, so a stack of 1 is set to 0.
     */
    public static void consumeMainHand(final Player p) {
        if (p.getInventory().getItemInMainHand() != null && p.getInventory().getItemInMainHand().getType() != Material.AIR && p.getInventory().getItemInMainHand().getAmount() > 0 && p.getInventory().getItemInMainHand().getAmount() - 1 >= 0) {
            p.getInventory().getItemInMainHand().setAmount(p.getInventory().getItemInMainHand().getAmount() - 1);
        }
    }
    
    public static void consumeOffHand(final Player p) {
        if (p.getInventory().getItemInOffHand() != null && p.getInventory().getItemInOffHand().getType() != Material.AIR && p.getInventory().getItemInOffHand().getAmount() > 0 && p.getInventory().getItemInOffHand().getAmount() - 1 >= 0) {
            p.getInventory().getItemInOffHand().setAmount(p.getInventory().getItemInOffHand().getAmount() - 1);
        }
    }

    /**
     * Subtracts amount as given and returns the same stack; null or AIR is returned unchanged.
     * decreaseAmount does the same but returns the new amount, or 0 for null or AIR.
     */
    public static ItemStack reduceAmount(final ItemStack i, final int amount) {
        if (i == null || i.getType() == Material.AIR) {
            return i;
        }
        i.setAmount(i.getAmount() - amount);
        return i;
    }

    public static int decrementAmount(final ItemStack i) {
        return decreaseAmount(i, 1);
    }

    public static int decreaseAmount(final ItemStack i, final int amount) {
        if (i == null || i.getType() == Material.AIR) {
            return 0;
        }
        i.setAmount(i.getAmount() - amount);
        return i.getAmount();
    }

    /**
     * Returns the new amount, or 0 when the stack is null, AIR, empty or already at the material's
     * max stack size. With a max of 64, amount 10 becomes 11, while amount 64 stays 64 and the
     * method returns 0.
     */
    public static int incrementAmount(final ItemStack i) {
        if (i == null || i.getType() == Material.AIR || i.getAmount() <= 0 || i.getAmount() + 1 > i.getType().getMaxStackSize()) {
            return 0;
        }
        i.setAmount(i.getAmount() + 1);
        return i.getAmount();
    }
    
    /**
     * Returns the stack unchanged when it is null, has no durability or lacks Damageable meta,
     * when the Unbreaking roll saves it, or when amount plus current damage would exceed the
     * material's maximum. Otherwise the new damage is written and a PlayerItemDamageEvent carrying
     * amount is passed to the plugin manager.
     */
    public static ItemStack damageItem(final Player p, final ItemStack i, final int amount) {
        if (i == null || i.getType().getMaxDurability() == 0 || !(i.getItemMeta() instanceof Damageable)) {
            return i;
        }
        if (!passesUnbreaking(i)) {
            return i;
        }
        final Damageable dmgAble = (Damageable)i.getItemMeta();
        if (amount + dmgAble.getDamage() > i.getType().getMaxDurability()) {
            return i;
        }
        dmgAble.setDamage((short)(amount + dmgAble.getDamage()));
        i.setItemMeta(dmgAble);
        if (dmgAble.getDamage() > i.getType().getMaxDurability()) {
            i.setType(Material.AIR);
        }
        final PlayerItemDamageEvent damageEvent = new PlayerItemDamageEvent(p, i, amount);
        Bukkit.getPluginManager().callEvent(damageEvent);
        return i;
    }
    
    /**
     * Fires no event and writes the summed damage, cast to short, straight away; the type becomes
     * AIR once the damage exceeds the maximum. Example: max 250, damage 250 and amount 1 give 251,
     * which is above 250, so the stack turns into AIR.
     */
    public static ItemStack damageItemSilently(final ItemStack i, final int amount) {
        if (i == null || i.getType().getMaxDurability() == 0 || !(i.getItemMeta() instanceof Damageable)) {
            return i;
        }
        if (!passesUnbreaking(i)) {
            return i;
        }
        final Damageable dmgAble = (Damageable)i.getItemMeta();
        dmgAble.setDamage((short)(amount + dmgAble.getDamage()));
        i.setItemMeta(dmgAble);
        if (dmgAble.getDamage() > i.getType().getMaxDurability()) {
            i.setType(Material.AIR);
        }
        return i;
    }
    
    /**
     * -1 means durability does not apply (null, max durability 0 or non-Damageable meta).
     * Otherwise the result is max minus damage: a diamond sword with max 1561 and damage 61
     * returns 1500.
     */
    public static int getRemainingDurability(final ItemStack i) {
        if (i == null || i.getType().getMaxDurability() == 0 || !(i.getItemMeta() instanceof Damageable)) {
            return -1;
        }
        final Damageable dmgAble = (Damageable)i.getItemMeta();
        return i.getType().getMaxDurability() - dmgAble.getDamage();
    }
    
    public static int getMaxDurability2(final ItemStack i) {
        return i.getType().getMaxDurability();
    }
    
    /**
     * Converts remaining durability into damage: with a max of 250, dur 100 stores damage 150.
     * Stacks without durability are returned untouched.
     */
    public static ItemStack setRemainingDurability(final ItemStack i, final int dur) {
        if (i == null || i.getType().getMaxDurability() == 0 || !(i.getItemMeta() instanceof Damageable)) {
            return i;
        }
        final Damageable dmgAble = (Damageable)i.getItemMeta();
        dmgAble.setDamage(i.getType().getMaxDurability() - dur);
        i.setItemMeta(dmgAble);
        return i;
    }
    
    /**
     * Writes the top-level "Damage" int tag directly through NBT with the same max-minus-dur rule,
     * and skips materials whose max durability is 0.
     */
    public static void setNbtDurability(final NItem nbt, final int dur) {
        final short maxDurability = nbt.getItem().getType().getMaxDurability();
        if (maxDurability == 0) {
            return;
        }
        nbt.setInt("Damage", maxDurability - dur);
        nbt.save();
    }
    
    /**
     * Sets damage to 0 when the meta is Damageable; other stacks are returned as they are.
     */
    public static ItemStack repairItem(final ItemStack i) {
        if (!(i.getItemMeta() instanceof Damageable)) {
            return i;
        }
        final Damageable dmgAble = (Damageable)i.getItemMeta();
        dmgAble.setDamage(0);
        i.setItemMeta(dmgAble);
        return i;
    }
    
    public static ItemStack damageItemOnce(final ItemStack i) {
        return damageItemSilently(i, 1);
    }
    
    /**
     * Uses the legacy short durability value, which counts damage, so adding 1 wears the held item
     * by one point unless the Unbreaking roll saves it.
     */
    @Deprecated
    public static void damageMainHand(final Player p) {
        if (!passesUnbreaking(p.getInventory().getItemInMainHand())) {
            return;
        }
        p.getInventory().getItemInMainHand().setDurability((short)(1 + p.getInventory().getItemInMainHand().getDurability()));
    }
    
    /**
     * getDurability and setDurability hold the legacy damage counter, so a positive argument to
     * addDurability adds damage, and wearByOne adds exactly 1. The sum is cast to short.
     */
    public static void wearByOne(final ItemStack i) {
        addDurability(i, 1);
    }
    
    public static void addDurability(final ItemStack i, final int repair) {
        i.setDurability((short)(repair + i.getDurability()));
    }
    
    /**
     * The double is cast to short before subtracting, so fractions are dropped: a damage of 2.9
     * removes 2. The cast to Damageable throws ClassCastException when the meta is not damageable.
     */
    public static ItemStack reduceDamage(final ItemStack i, final double damage) {
        final Damageable dam = (Damageable)i.getItemMeta();
        dam.setDamage(dam.getDamage() - (short)damage);
        i.setItemMeta(dam);
        return i;
    }
    
    public static ItemStack reduceDamageByOne(final ItemStack i) {
        return reduceDamage(i, 1.0);
    }
    
    public static void setDamageValue(final ItemStack i, final double damage) {
        final Damageable dam = (Damageable)i.getItemMeta();
        dam.setDamage((short)damage);
        i.setItemMeta(dam);
    }
    
    public static double getDamageValue(final ItemStack i) {
        final Damageable dam = (Damageable)i.getItemMeta();
        return dam.getDamage();
    }
    
    /**
     * Materials without durability are never broken. Otherwise an item is broken when its damage
     * is above the material maximum, the same threshold at which damageItemSilently turns the
     * stack into AIR.
     */
    public static boolean isBroken(final ItemStack i) {
        if (i.getType().getMaxDurability() <= 0) {
            return false;
        }
        final Damageable dam = (Damageable)i.getItemMeta();
        return dam.getDamage() > i.getType().getMaxDurability();
    }
    
    public static ItemStack setUnbreakable(final ItemStack i, final boolean value) {
        final ItemMeta itemMeta = i.getItemMeta();
        itemMeta.setUnbreakable(value);
        i.setItemMeta(itemMeta);
        return i;
    }
    
    public static boolean isUnbreakable2(final ItemStack i) {
        return i.getItemMeta().isUnbreakable();
    }
    
    /**
     * A missing key counts as breakable; the key must exist and read true.
     */
    public static boolean isNbtUnbreakable(final NItem nbt) {
        return nbt.hasKey("Unbreakable") && nbt.getBoolean("Unbreakable");
    }
    
    /**
     * Without Unbreaking the item always takes damage. With it, the enchantment level feeds
     * rollUnbreakingChance, and damage goes through only when that roll returns true.
     */
    public static boolean passesUnbreaking(final ItemStack i) {
        if (i.getItemMeta().hasEnchant(Enchantment.DURABILITY)) {
            return rollUnbreakingChance(i.getItemMeta().getEnchantLevel(Enchantment.DURABILITY));
        }
        return true;
    }
    
    /**
     * True only when ArrowUtil.randomBetween(1, 1 + level) returns exactly 1.0; the comparison is
     * made against a double.
     */
    public static boolean rollUnbreakingChance(final int level) {
        return ArrowUtil.randomBetween(1, 1 + level) == 1.0;
    }
    
    public static ItemStack getMainHandItem(final Player p) {
        return p.getInventory().getItemInMainHand();
    }
    
    /**
     * Delegates to dropOverflow, so whatever does not fit in the inventory is dropped at the
     * player.
     */
    public static void giveItem(final Player p, final ItemStack i) {
        dropOverflow(p, i);
    }
    
    /**
     * Null entries in the varargs are skipped, and each non-null stack goes through its own
     * addItem call.
     */
    public static void giveItems(final Player p, final ItemStack... i) {
        for (final ItemStack stack : i) {
            if (stack != null) {
                giveItem(p, stack);
            }
        }
    }
    
    public static void giveItemIfPresent(final Player p, final ItemStack i) {
        if (i != null) {
            giveItem(p, i);
        }
    }
    
    /**
     * Inventory.addItem returns a map of the stacks it could not fit. Each non-empty leftover is
     * dropped at the player's location, owned by the player and with a pickup delay of 0. setOwner
     * is wrapped in a NoSuchMethodError catch, so servers whose API lacks it still drop the item.
     */
    public static void dropOverflow(final Player p, final ItemStack... stack) {
        p.getInventory().addItem(stack).forEach((integer, item) -> {
			if (item == null || item.getType() == Material.AIR) {
				return;
			}
			final Item entity = p.getWorld().dropItem(p.getLocation(), item);
			try {
				entity.setOwner(p.getUniqueId());
			}
			catch (NoSuchMethodError ex) {
			}
			entity.setPickupDelay(0);
		});
    }
    
    public static boolean hasDurability(final Material m) {
        return m.getMaxDurability() > 0;
    }
    
    /**
     * Prefers the custom display name and otherwise uses getI18NDisplayName. Where that method is
     * missing at runtime, it falls back to the enum name: capitalizeFully lowercases and
     * capitalizes only after spaces, so DIAMOND_SWORD gives "Diamond_sword" and then "Diamond
     * sword". A name that starts with the white color code has all its color codes stripped, and
     * null input returns null.
     */
    public static String getDisplayNameText(final ItemStack i) {
        if (i == null) {
            return null;
        }
        String iName = "";
        if (i.hasItemMeta() && i.getItemMeta().hasDisplayName()) {
            iName = i.getItemMeta().getDisplayName();
        }
        else {
            try {
                iName = i.getI18NDisplayName();
            }
            catch (NoSuchMethodError exception) {
                iName = WordUtils.capitalizeFully(i.getType().toString()).replace("_", " ");
            }
        }
        if (iName.startsWith(ChatColor.WHITE.toString())) {
            iName = ChatColor.stripColor(iName);
        }
        return iName;
    }
    
    /**
     * Uses the same lookup as getDisplayNameText but prefixes color and keeps any colors already
     * in the name; it expects a non-null stack.
     */
    public static String getColoredName(final ItemStack i, final ChatColor color) {
        String iName = "";
        if (i.hasItemMeta() && i.getItemMeta().hasDisplayName()) {
            iName = color + i.getItemMeta().getDisplayName();
        }
        else {
            try {
                iName = color + i.getI18NDisplayName();
            }
            catch (NoSuchMethodError exception) {
                iName = color + WordUtils.capitalizeFully(i.getType().toString()).replace("_", " ");
            }
        }
        return iName;
    }

    
    /**
     * Fallback names are prefixed with gray, while getI18NDisplayName results are returned as they
     * are.
     */
    public static String getMaterialDisplayName(final Material material) {
        String fullName = "";
        try {
            fullName = new ItemStack(material).getI18NDisplayName();
        }
        catch (NoSuchMethodError ignored) {
            fullName = ChatColor.GRAY + WordUtils.capitalizeFully(material.toString()).replace("_", " ");
        }
        return fullName;
    }

    /**
     * The inner format escapes %%s so that it survives as %s, producing "block.minecraft.%s" or
     * "item.minecraft.%s"; the outer format then fills in the lowercased enum name. STONE becomes
     * "block.minecraft.stone" and DIAMOND_SWORD becomes "item.minecraft.diamond_sword".
     */
    public static String getTranslationKey(final Material m) {
        return String.format(String.format("%s.minecraft.%%s", m.isBlock() ? "block" : "item"), m.toString().toLowerCase());
    }

    /**
     * A fixed attack damage table per material. Netherite is looked up first, and only on 1.16 R1
     * or newer; everything else falls to the second switch, whose default of 1.0 covers non-tool
     * materials. Example: IRON_AXE gives 9.0 and WOODEN_SHOVEL gives 2.5.
     */
    public static double getAttackDamage(final Material m) {
        if (MinecraftVersion.getVersion().getVersionId() >= MinecraftVersion.MC1_16_R1.getVersionId()) {
            switch (m) {
                case NETHERITE_AXE: {
                    return 7.0;
                }
                case NETHERITE_HOE: {
                    return 6.0;
                }
                case NETHERITE_SHOVEL: {
                    return 6.0;
                }
                case NETHERITE_PICKAXE: {
                    return 6.0;
                }
                case NETHERITE_SWORD: {
                    return 8.0;
                }
            }
        }
        switch (m) {
            case DIAMOND_SWORD: {
                return 7.0;
            }
            case IRON_SWORD: {
                return 6.0;
            }
            case GOLDEN_SWORD: {
                return 4.0;
            }
            case STONE_SWORD: {
                return 5.0;
            }
            case WOODEN_SWORD: {
                return 4.0;
            }
            case DIAMOND_AXE: {
                return 9.0;
            }
            case IRON_AXE: {
                return 9.0;
            }
            case GOLDEN_AXE: {
                return 7.0;
            }
            case STONE_AXE: {
                return 9.0;
            }
            case WOODEN_AXE: {
                return 7.0;
            }
            case DIAMOND_HOE:
            case IRON_HOE:
            case GOLDEN_HOE:
            case STONE_HOE:
            case WOODEN_HOE: {
                return 1.0;
            }
            case DIAMOND_SHOVEL: {
                return 5.5;
            }
            case IRON_SHOVEL: {
                return 4.5;
            }
            case GOLDEN_SHOVEL: {
                return 2.5;
            }
            case STONE_SHOVEL: {
                return 3.5;
            }
            case WOODEN_SHOVEL: {
                return 2.5;
            }
            case DIAMOND_PICKAXE: {
                return 5.0;
            }
            case IRON_PICKAXE: {
                return 4.0;
            }
            case GOLDEN_PICKAXE: {
                return 2.0;
            }
            case STONE_PICKAXE: {
                return 3.0;
            }
            case WOODEN_PICKAXE: {
                return 2.0;
            }
            case TRIDENT: {
                return 9.0;
            }
            default: {
                return 1.0;
            }
        }
    }

    /**
     * A fixed attack speed table, with the same version gate around the netherite axe and hoe
     * entries. Materials without a case return 4.0. Example: STONE_AXE gives 0.8 and any listed
     * pickaxe gives 1.2.
     */
    public static double getAttackSpeed(final Material m) {
        if (MinecraftVersion.getVersion().getVersionId() >= MinecraftVersion.MC1_16_R1.getVersionId()) {
            switch (m) {
                case NETHERITE_AXE: {
                    return 1.0;
                }
                case NETHERITE_HOE: {
                    return 4.0;
                }
            }
        }
        switch (m) {
            case DIAMOND_SWORD:
            case IRON_SWORD:
            case GOLDEN_SWORD:
            case STONE_SWORD:
            case WOODEN_SWORD: {
                return 1.6;
            }
            case DIAMOND_AXE: {
                return 1.0;
            }
            case IRON_AXE: {
                return 0.9;
            }
            case GOLDEN_AXE: {
                return 1.0;
            }
            case STONE_AXE: {
                return 0.8;
            }
            case WOODEN_AXE: {
                return 0.8;
            }
            case DIAMOND_HOE: {
                return 4.0;
            }
            case IRON_HOE: {
                return 3.0;
            }
            case GOLDEN_HOE: {
                return 1.0;
            }
            case STONE_HOE: {
                return 2.0;
            }
            case WOODEN_HOE: {
                return 1.0;
            }
            case DIAMOND_SHOVEL:
            case IRON_SHOVEL:
            case GOLDEN_SHOVEL:
            case STONE_SHOVEL:
            case WOODEN_SHOVEL: {
                return 1.0;
            }
            case DIAMOND_PICKAXE:
            case IRON_PICKAXE:
            case GOLDEN_PICKAXE:
            case STONE_PICKAXE:
            case WOODEN_PICKAXE: {
                return 1.2;
            }
            case TRIDENT: {
                return 1.1;
            }
            default: {
                return 4.0;
            }
        }
    }
    
    /**
     * Material.valueOf needs the exact enum constant name, so "STONE" passes while "stone" fails.
     * Unknown names and null both throw, and both are caught and turned into false.
     */
    public static boolean isMaterialName(final String str) {
        try {
            Material.valueOf(str);
            return true;
        }
        catch (Exception ex) {
            return false;
        }
    }
    
    public static boolean isOffHandInteract(final PlayerInteractEvent e) {
        return e.getHand() == EquipmentSlot.OFF_HAND;
    }
    
    public static boolean isOffHandInteract(final PlayerInteractEntityEvent e) {
        return e.getHand() == EquipmentSlot.OFF_HAND;
    }
    
    /**
     * On 1.16 R1 or newer the crimson and warped stems count as logs; older servers check only the
     * six overworld logs.
     */
    public static boolean isLog(final Material m) {
        if (MinecraftVersion.getVersion().getVersionId() >= MinecraftVersion.MC1_16_R1.getVersionId()) {
            switch (m) {
                case OAK_LOG:
                case SPRUCE_LOG:
                case BIRCH_LOG:
                case JUNGLE_LOG:
                case ACACIA_LOG:
                case DARK_OAK_LOG:
                case CRIMSON_STEM:
                case WARPED_STEM: {
                    return true;
                }
            }
        }
        else {
            switch (m) {
                case OAK_LOG:
                case SPRUCE_LOG:
                case BIRCH_LOG:
                case JUNGLE_LOG:
                case ACACIA_LOG:
                case DARK_OAK_LOG: {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Nether and warped wart blocks count as leaves only on 1.16 R1 or newer.
     */
    public static boolean isLeaves(final Material m) {
        if (MinecraftVersion.getVersion().getVersionId() >= MinecraftVersion.MC1_16_R1.getVersionId()) {
            switch (m) {
                case OAK_LEAVES:
                case SPRUCE_LEAVES:
                case BIRCH_LEAVES:
                case JUNGLE_LEAVES:
                case ACACIA_LEAVES:
                case DARK_OAK_LEAVES:
                case NETHER_WART_BLOCK:
                case WARPED_WART_BLOCK: {
                    return true;
                }
            }
        }
        else {
            switch (m) {
                case OAK_LEAVES:
                case SPRUCE_LEAVES:
                case BIRCH_LEAVES:
                case JUNGLE_LEAVES:
                case ACACIA_LEAVES:
                case DARK_OAK_LEAVES: {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Takes one item from whichever hand placed the block, relying on the consume helpers' guards
     * for empty hands.
     */
    public static void handlePlacementHand(final BlockPlaceEvent e) {
        if (e.getHand() == EquipmentSlot.OFF_HAND) {
            consumeOffHand(e.getPlayer());
        }
        else {
            consumeMainHand(e.getPlayer());
        }
    }
    
    public static ItemStack getProjectileItem(final Projectile e) {
        return EntityHelper.getItemStack(e);
    }
    
    /**
     * Only trident, experience bottle, egg, ender pearl, splash potion and snowball count; every
     * other material returns false.
     */
    public static boolean isThrowable(final ItemStack i) {
        switch (i.getType()) {
            case TRIDENT:
            case EXPERIENCE_BOTTLE:
            case EGG:
            case ENDER_PEARL:
            case SPLASH_POTION:
            case SNOWBALL: {
                return true;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * Needs a material whose name starts with LEATHER_ and a server of 1.16 R2 or newer. HIDE_DYE
     * is added only when the meta is a LeatherArmorMeta, and the meta is written back in either
     * case. hideDyeFlag applies the same version gate to a meta that the caller writes back.
     */
    public static void hideLeatherDye(final ItemStack i) {
        if (i == null || !i.getType().toString().startsWith("LEATHER_")) {
            return;
        }
        if (MinecraftVersion.getVersion().getVersionId() < MinecraftVersion.MC1_16_R2.getVersionId()) {
            return;
        }
        final ItemMeta meta = i.getItemMeta();
        if (meta instanceof LeatherArmorMeta) {
            meta.addItemFlags(new ItemFlag[] { ItemFlag.HIDE_DYE });
        }
        i.setItemMeta(meta);
    }

    public static void hideDyeFlag(final ItemMeta meta) {
        if (MinecraftVersion.getVersion().getVersionId() < MinecraftVersion.MC1_16_R2.getVersionId()) {
            return;
        }
        meta.addItemFlags(new ItemFlag[] { ItemFlag.HIDE_DYE });
    }

    /**
     * Plays the item-break sound at the player at volume 10 and pitch 1. It then spawns 10
     * ITEM_CRACK particles showing the given item, one block ahead along the view direction and
     * half a block up, spread 0.3/0.5/0.3 with speed 0.1. A null player does nothing.
     */
    public static void playBreakEffect(final Player p, final ItemStack item) {
        if (p == null) {
            return;
        }
        p.playSound(p.getLocation(), Sound.ENTITY_ITEM_BREAK, 10.0f, 1.0f);
        p.getWorld().spawnParticle(Particle.ITEM_CRACK, p.getLocation().add(p.getLocation().getDirection()).add(0.0, 0.5, 0.0), 10, 0.3, 0.5, 0.3, 0.1, item);
    }

    /**
     * Per-tier reach values: wooden 2, stone 4, iron 6, diamond 8, golden 12 and netherite 9 (1.16
     * R1 or newer), with 1 for AIR and for anything else.
     */
    public static float getAttackReach(final ItemStack inHand) {
        if (inHand.getType() == Material.AIR) {
            return 1.0f;
        }
        switch (inHand.getType()) {
            case DIAMOND_SWORD:
            case DIAMOND_AXE:
            case DIAMOND_HOE:
	        case DIAMOND_SHOVEL:
            case DIAMOND_PICKAXE: {
                return 8.0f;
            }
            case IRON_SWORD:
            case IRON_AXE:
            case IRON_HOE:
	        case IRON_SHOVEL:
            case IRON_PICKAXE: {
                return 6.0f;
            }
            case GOLDEN_SWORD:
            case GOLDEN_AXE:
            case GOLDEN_HOE:
	        case GOLDEN_SHOVEL:
            case GOLDEN_PICKAXE: {
                return 12.0f;
            }
            case STONE_SWORD:
            case STONE_AXE:
            case STONE_HOE:
	        case STONE_SHOVEL:
            case STONE_PICKAXE: {
                return 4.0f;
            }
            case WOODEN_SWORD:
            case WOODEN_AXE:
            case WOODEN_HOE:
	        case WOODEN_SHOVEL:
            case WOODEN_PICKAXE: {
                return 2.0f;
            }
            default: {
                if (MinecraftVersion.getVersion().getVersionId() >= MinecraftVersion.MC1_16_R1.getVersionId()) {
                    switch (inHand.getType()) {
                        case NETHERITE_SWORD:
                        case NETHERITE_AXE:
                        case NETHERITE_HOE:
	        		    case NETHERITE_SHOVEL:
                        case NETHERITE_PICKAXE: {
                            return 9.0f;
                        }
                    }
                }
                return 1.0f;
            }
        }
    }
    
    /**
     * Merges per enchantment and keeps the higher level: Sharpness 5 onto Sharpness 3 gives 5, and
     * Sharpness 3 onto Sharpness 5 keeps 5. The true argument to addEnchant lets levels above the
     * normal maximum through. Enchantments found only on the target stay.
     */
    public static void copyEnchantments(final ItemStack from, final ItemStack to) {
        final ItemMeta fromMeta = from.getItemMeta();
        final ItemMeta toMeta = to.getItemMeta();
        if (fromMeta.hasEnchants()) {
            for (final Map.Entry<Enchantment, Integer> e : fromMeta.getEnchants().entrySet()) {
                if (toMeta.getEnchantLevel((Enchantment)e.getKey()) < (int)e.getValue()) {
                    toMeta.addEnchant((Enchantment)e.getKey(), (int)e.getValue(), true);
                }
            }
        }
        to.setItemMeta(toMeta);
    }
    
    /**
     * The target always ends up with the source's value; a source with none sets 0 on the target
     * instead of leaving the old value.
     */
    public static void copyCustomModelData(final ItemStack from, final ItemStack to) {
        final ItemMeta fromMeta = from.getItemMeta();
        final ItemMeta toMeta = to.getItemMeta();
        if (fromMeta.hasCustomModelData()) {
            toMeta.setCustomModelData(fromMeta.getCustomModelData());
        }
        else {
            toMeta.setCustomModelData(0);
        }
        to.setItemMeta(toMeta);
    }

    /**
     * Removes every enchantment key listed by getEnchants, then writes the meta back.
     */
    public static void removeEnchantments(final ItemStack item) {
        final ItemMeta fromMeta = item.getItemMeta();
        if (fromMeta.hasEnchants()) {
            for (final Map.Entry<Enchantment, Integer> e : fromMeta.getEnchants().entrySet()) {
                fromMeta.removeEnchant((Enchantment)e.getKey());
            }
        }
        item.setItemMeta(fromMeta);
    }
    
    public static int getCustomModelData(final ItemStack i) {
        final ItemMeta meta = i.getItemMeta();
        // 0 stands for "no custom model data".
        if (!meta.hasCustomModelData()) {
            return 0;
        }
        return meta.getCustomModelData();
    }
    
    public static void setCustomModelData(final ItemStack i, final int data) {
        final ItemMeta meta = i.getItemMeta();
        meta.setCustomModelData(data);
        i.setItemMeta(meta);
    }
    
    public static boolean isEmpty(final ItemStack i) {
        // Null and AIR are both treated as empty.
        return i == null || i.getType() == Material.AIR;
    }
    
    public static ItemStack emptyStack() {
        return new ItemStack(Material.AIR);
    }

    /**
     * Tags from 'from' are merged into a wrapper of 'into', the wrapper is saved, and the
     * wrapper's item is returned.
     */
    public static ItemStack mergeNbt(final ItemStack into, final ItemStack from) {
        final NItem target = new NItem(into);
        target.merge(new NItem(from));
        target.save();
        return target.getItem();
    }
    
    /**
     * Returns false when no slot would accept the stack; otherwise compares the predicted slot
     * with the held hotbar slot.
     */
    public static boolean isPickupIntoHeldSlot(final PlayerPickupItemEvent e) {
        final Integer slot = findPickupSlot(e);
        if (slot == null) {
            return false;
        }
        return slot == e.getPlayer().getInventory().getHeldItemSlot();
    }
    
    public static Integer findPickupSlot(final PlayerPickupItemEvent e) {
        return findInsertSlot(e.getPlayer(), e.getItem().getItemStack());
    }
    
    /**
     * First takes the slot that inv.first matches for the item, but drops it when it is empty or
     * already full, then tries the first empty slot; null means neither exists. Example: a
     * matching stack at 64/64 in slot 3 and an empty slot 7 give 7.
     */
    public static Integer findInsertSlot(final Player p, final ItemStack i) {
        final Inventory inv = p.getInventory();
        int slot = inv.first(i);
        if (slot != -1) {
            final ItemStack slotItem = inv.getItem(slot);
            if (slotItem == null) {
                slot = -1;
            }
            else if (slotItem.getAmount() >= slotItem.getMaxStackSize()) {
                slot = -1;
            }
        }
        if (slot == -1) {
            slot = inv.firstEmpty();
        }
        if (slot == -1) {
            return null;
        }
        return slot;
    }

    public static ItemStack cloneWithAmount(final ItemStack source, final int amount) {
        // Clones first, so the source stack keeps its amount.
        final ItemStack item = source.clone();
        item.setAmount(amount);
        return item;
    }

    public static boolean isHandSlot(final EquipmentSlot s) {
        return s == EquipmentSlot.HAND || s == EquipmentSlot.OFF_HAND;
    }

    public static boolean isArmorSlot(final EquipmentSlot s) {
        return s == EquipmentSlot.HEAD 
            || s == EquipmentSlot.CHEST 
            || s == EquipmentSlot.LEGS 
            || s == EquipmentSlot.FEET;
    }
    
    /**
     * Maps the four armor types to their equipment slots; null input and any other value give
     * null.
     */
    public static EquipmentSlot toEquipmentSlot(final ArmorType type) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case HELMET: {
                return EquipmentSlot.HEAD;
            }
            case CHESTPLATE: {
                return EquipmentSlot.CHEST;
            }
            case LEGGINGS: {
                return EquipmentSlot.LEGS;
            }
            case BOOTS: {
                return EquipmentSlot.FEET;
            }
            default: {
                return null;
            }
        }
    }
}

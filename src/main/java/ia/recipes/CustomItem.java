/*
 * Represents one configured custom item as a Bukkit ItemStack whose NBT is read and written
 * through the NItem wrapper held in nbt. Every instance carries an itemsadder compound with its
 * namespace and id, and the static helpers read that compound back to recognise and edit arbitrary
 * stacks. Instance setters write into the wrapper and call save, while setItemMeta, mergeNbt and
 * translateItem call syncNbt so the wrapper follows changes made through Bukkit meta. Static
 * helpers track per-stack usages and owner, write attribute modifiers with per-version naming and
 * duplicate checks, and rebuild attack damage, speed and knockback lore under a slot title.
 * copyInto pushes this item's setup into another CustomItem, and the translate methods run
 * component transforms over display name and lore JSON.
 */
package ia.recipes;

import com.google.common.collect.ImmutableMap;

import dev.lone.LoneLibs.chat.Comp;
import dev.lone.LoneLibs.nbt.nbtapi.utils.MinecraftVersion;
import dev.lone.itemsadder.Main;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import lonelibs.dev.lone.fastnbt.nms.nbt.NBTType;
import lonelibs.dev.lone.fastnbt.nms.nbt.NCompound;
import lonelibs.dev.lone.fastnbt.nms.nbt.NItem;
import lonelibs.dev.lone.fastnbt.nms.nbt.NList;
import lonelibs.net.kyori.adventure.text.Component;

import org.apache.commons.lang.StringUtils;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.Nullable;

public class CustomItem extends ItemStack implements CustomItemInfo
{
    /**
     * Offset applied to "add" attack damage modifiers on weapons; the same value appears as a
     * literal in writeAttribute, readAttackStats, addAttributeLore, updateAttributeLore and
     * getDefaultAttackDamage.
     */
    private static final double DAMAGE_OFFSET = -1.0;
    /**
     * Offset applied to "add" attack speed modifiers on weapons; the same value appears as a
     * literal in writeAttribute, readAttackStats and getDefaultAttackSpeed.
     */
    private static final double SPEED_OFFSET = -4.0;
    /**
     * Wrapper over this stack's own NBT, created in the constructor; writes only reach the stack
     * after save, and Bukkit-side meta changes are pulled back in with syncNbt.
     */
    protected NItem nbt;
    /**
     * Kept without a trailing ".json"; null, empty or a single space counts as no model, and
     * resolveModelPath then falls back to a generated path.
     */
    private String modelPath;
    private String parentModel;
    /**
     * Texture references, each prefixed with the namespace by setTextures when it has no colon.
     */
    private List textures;
    private boolean hidden;
    private final ConfigFile category;
    private ItemSection usageRules;
    public final ItemEvents actions;
    public final ItemCallbacks callbacks;
    public boolean tradable;
    public String displayPrefix;
    public final String namespace;
    public final String id;
    public final String namespacedId;
    /**
     * Taken from namespacedId.hashCode() by the public constructor, or passed in by the package
     * constructor used by copy; all the isSame and matches helpers compare items by this number.
     */
    public final int hash;
    private final LocalTime creationTime;
    public String permission;
    /** The ExecutableItems item bound to this one, null when none. */
    Object executableItem;
    public ArrayList attributeLines;
    public boolean blockAllEnchants;
    ImmutableMap enchantments;
    /**
     * -1 means no cooldown, as hasCooldown checks.
     */
    public long cooldownTicks;
    public String inventoryModel;
    /**
     * Stat rules keyed by stat name, each value an operator character followed by a number; lazily
     * created by putCustomData and read by meetsStatRules.
     */
    private HashMap customData;
    /**
     * -1 means not set; copyInto only copies usages into a target whose field is still -1. The NBT
     * value, not this field, is what getUsages returns.
     */
    private int usages;
    private int maxUsages;
    private boolean editable;
    private String customGroup;
    /**
     * Fixed from Material.isSolid at construction and not changed afterwards.
     */
    private final boolean solidBlock;
    private DisplayConfig behaviour;
    /**
     * Same number passed to the three attack ItemText constants in the static block.
     */
    static final int MODIFIER_FLAGS = 43520;
    /**
     * Slot title texts chosen by writeLoreLine; their JSON marks where a slot's attribute group
     * starts in the lore.
     */
    static final ItemText headText;
    static final ItemText chestText;
    static final ItemText legsText;
    static final ItemText feetText;
    static final ItemText mainHandText;
    static final ItemText offHandText;
    /**
     * Value-line texts; writeLoreLine finds an existing line of this kind by its translation key
     * and replaces it.
     */
    static final ItemText attackDamageText;
    static final ItemText attackSpeedText;
    static final ItemText attackKnockbackText;
    public static final ItemText durabilityText;
    
    /**
     * Builds a new item definition and derives hash from "namespace:id", so two items with the
     * same namespaced id always share a hash. The NBT wrapper and itemsadder tags are set up
     * before ItemEvents and ItemCallbacks receive this instance.
     */
    public CustomItem(final boolean tradable, final ConfigFile category, final String namespace, final String id, final Material material) {
        super(material);
        this.enchantments = ImmutableMap.of();
        this.cooldownTicks = -1L;
        this.usages = -1;
        this.maxUsages = -1;
        // Only the time of day is kept, not the date.
        this.creationTime = LocalDateTime.now().toLocalTime();
        this.tradable = tradable;
        this.category = category;
        this.id = id;
        this.namespace = namespace;
        this.namespacedId = namespace + ":" + id;
        this.hash = this.namespacedId.hashCode();
        // Must happen before initNbtTags, which writes through this wrapper.
        this.nbt = new NItem((ItemStack)this);
        this.initNbtTags();
        // Created after the NBT tags exist, since these helpers are handed the fully tagged item.
        this.actions = new ItemEvents(this);
        this.callbacks = new ItemCallbacks(this);
        this.solidBlock = material.isSolid();
    }
    
    /**
     * Same as the public constructor but takes the hash from the caller instead of computing it;
     * copy uses this so the duplicate keeps the source's hash.
     */
    CustomItem(final boolean tradable, final ConfigFile category, final String namespace, final String id, final int hash, final Material material) {
        super(material);
        this.enchantments = ImmutableMap.of();
        this.cooldownTicks = -1L;
        this.usages = -1;
        this.maxUsages = -1;
        this.hash = hash;
        this.creationTime = LocalDateTime.now().toLocalTime();
        this.tradable = tradable;
        this.category = category;
        this.id = id;
        this.namespace = namespace;
        this.namespacedId = namespace + ":" + id;
        this.nbt = new NItem((ItemStack)this);
        this.initNbtTags();
        this.actions = new ItemEvents(this);
        this.callbacks = new ItemCallbacks(this);
        this.solidBlock = material.isSolid();
    }
    
    /**
     * Writes the namespace and id into the itemsadder compound; this compound is what
     * isCustomItem, getNamespacedIdOf and the usage helpers look for, and getIntValue relies on it
     * already existing.
     */
    private void initNbtTags() {
        this.nbt.getOrAddCompound("itemsadder").setString("namespace", this.namespace);
        this.nbt.getOrAddCompound("itemsadder").setString("id", this.id);
        this.nbt.save();
    }
    
    /**
     * Copies this item's setup into is. Lore, permission, usages and enchantments are only filled
     * in where the target has none; attributeLines, customData and blockAllEnchants are always
     * overwritten, the collections as fresh copies so later edits on one item do not show on the
     * other.
     */
    public void copyInto(final ItemManager registry, final CustomItem is) {
        // A target with its own lore keeps it untouched.
        if (!is.getItemMeta().hasLore()) {
            ItemUtils.copyLore(is, this);
        }
        this.callbacks.copyTo(registry, is);
        this.actions.copyActionsTo(is);
        // Null or empty permission on the target counts as unset.
        if (is.permission == null || is.permission.isEmpty()) {
            is.permission = this.permission;
        }
        // usages -1 is the constructor default, so a target that set its own usages keeps both
        // usages and max usages.
        if (is.usages == -1) {
            is.setUsages(this.usages);
            is.setMaxUsages(this.maxUsages);
        }
        if (this.attributeLines != null) {
            is.attributeLines = new ArrayList();
            is.attributeLines.addAll(this.attributeLines);
        }
        // Copied unconditionally, even when false.
        is.blockAllEnchants = this.blockAllEnchants;
        if (this.customData != null) {
            is.customData = new HashMap();
            is.customData.putAll(this.customData);
        }
        // Enchantments are copied as a whole set only when the target has none, with level
        // restrictions ignored.
        if (this.getItemMeta().hasEnchants()) {
            final ItemMeta ism = is.getItemMeta();
            if (!ism.hasEnchants()) {
                this.getItemMeta().getEnchants().forEach((enchantment, integer) -> ism.addEnchant(enchantment, integer, true));
                is.setItemMeta(ism);
            }
        }
        // The target's AttributeModifiers tag is merged with this item's and saved before the lore
        // is rebuilt from it.
        if (this.nbt.hasKey("AttributeModifiers")) {
            is.nbt.getOrAddCompound("AttributeModifiers").merge(this.nbt.getCompound("AttributeModifiers"));
            is.nbt.save();
            // Speed and knockback lore is refreshed first, then the damage line is written; both
            // use the main hand slot only.
            if (PluginConfig.fixAttackDamageLore) {
                refreshSpeedLore(is, AttributeSlot.MAINHAND);
                addAttributeLore(is, AttributeSlot.MAINHAND);
            }
        }
    }
    
    /**
     * Lets Bukkit store the meta first and only syncs the NBT wrapper when that succeeded; a false
     * result leaves the wrapper as it was.
     */
    @Override
    public boolean setItemMeta(@Nullable final ItemMeta itemMeta) {
        final boolean val = super.setItemMeta(itemMeta);
        if (!val) {
            return false;
        }
        this.syncNbt();
        return val;
    }
    
    /**
     * Merges another stack's NBT into this one, saves it onto this stack, then syncs the wrapper.
     */
    public void mergeNbt(final ItemStack itemStack) {
        final NItem nn = new NItem(itemStack);
        this.nbt.merge(nn);
        this.nbt.save();
        this.syncNbt();
    }
    
    /**
     * Same as mergeNbt but takes the NBT as a string in whatever form NItem.merge accepts.
     */
    public void mergeNbtString(final String s) {
        this.nbt.merge(s);
        this.nbt.save();
        this.syncNbt();
    }
    
    /**
     * Builds a new CustomItem with the same type and hash and copies only the meta and permission;
     * fields such as cooldownTicks, customData, usages and enchantments keep their constructor
     * defaults.
     */
    public CustomItem copy() {
        final CustomItem customItem = new CustomItem(this.tradable, this.category, this.namespace, this.id, this.hash, this.getType());
        customItem.setItemMeta(this.getItemMeta());
        customItem.setPermission(this.getPermission());
        return customItem;
    }
    
    /**
     * Uses the ItemStack copy constructor, so the result is a plain ItemStack rather than a
     * CustomItem.
     */
    public ItemStack toItemStack() {
        final ItemStack itemStack = new ItemStack((ItemStack)this);
        return itemStack;
    }
    
    /**
     * Null, air and stacks without NBT are rejected before the wrapper is built; otherwise the
     * presence of the itemsadder compound decides.
     */
    public static boolean isCustomItem(final ItemStack itemStack) {
        if (itemStack == null || itemStack.getType() == Material.AIR) {
            return false;
        }
        if (!NItem.hasNBT(itemStack)) {
            return false;
        }
        final NItem nn = new NItem(itemStack);
        return nn.hasKey("itemsadder");
    }
    
    /**
     * Same test as isCustomItem except that air is not rejected up front.
     */
    public static boolean hasItemsAdderTag(final ItemStack itemStack) {
        if (itemStack == null) {
            return false;
        }
        if (!NItem.hasNBT(itemStack)) {
            return false;
        }
        final NItem nn = new NItem(itemStack);
        return nn.hasKey("itemsadder");
    }
    
    /**
     * Joins namespace and id from the itemsadder compound; a stack without that compound yields
     * "null:null" because getNbtString returns null for both parts.
     */
    public static String getNamespacedIdOf(final ItemStack is) {
        final NItem nn = new NItem(is);
        return getNbtString(nn, "namespace") + ":" + getNbtString(nn, "id");
    }
    
    /**
     * Looks the stack up in the ItemManager registry and returns the registered item's hash, or
     * null when no registered item matches.
     */
    public static Integer getHashOf(final ItemStack is) {
        final CustomItem ci = ItemManager.getInstance().getCustomItemQuiet(is);
        if (ci != null) {
            return ci.hash;
        }
        return null;
    }
    
    /**
     * Reads only the namespace tag; null when the itemsadder compound is missing.
     */
    @Deprecated
    public static String getNamespaceOf(final ItemStack is) {
        return getNbtString(new NItem(is), "namespace");
    }
    
    /**
     * Reads only the id tag; null when the itemsadder compound is missing.
     */
    @Deprecated
    public static String getIdOf(final ItemStack is) {
        return getNbtString(new NItem(is), "id");
    }
    
    public NItem getNbt() {
        return this.nbt;
    }
    
    /**
     * ORs one bit per flag, chosen by the flag's ordinal, into the existing HideFlags int and
     * saves. An empty set returns before anything is read or written. Example: existing 0 and
     * flags with ordinals 0 and 2 give 1 | 4 = 5.
     */
    public void addHideFlags(final Set flags) {
        if (flags.isEmpty()) {
            return;
        }
        int hideFlags = this.getNbt().getInt("HideFlags");
        for (final ItemFlag f : (Set<ItemFlag>)flags) {
            hideFlags |= (byte)(1 << f.ordinal());
        }
        this.getNbt().setInt("HideFlags", hideFlags);
        this.saveNbt();
    }
    
    /**
     * True only for a model path that is non-null, non-empty and not a single space.
     */
    @Override
    public boolean isEnabled() {
        return this.modelPath != null && !this.modelPath.isEmpty() && !this.modelPath.equals(" ");
    }
    
    @Override
    public String getModelPath() {
        return this.resolveModelPath(false, false);
    }

    /**
     * Returns the configured path unchanged when it already has a colon, otherwise optionally
     * prefixed with "namespace:". Without a model it builds "ia_auto_gen/<id>", adding ".json" for
     * blocks. Example: namespace "shop", id "ruby", no model, isBlock and hasPrefix true gives
     * "shop:ia_auto_gen/ruby.json".
     */
    @Override
    public String resolveModelPath(boolean isBlock, boolean hasPrefix) {
        if(isEnabled()){
            if(modelPath.contains(":")){
                return modelPath;
            } else {
                return (hasPrefix?getNamespace()+":":"")+modelPath;
            }
        } else {
            return (hasPrefix?getNamespace()+":":"")+("ia_auto_gen/" + getId() + (isBlock?".json":""));
        }
    }

    /**
     * Null clears the model path; setting null makes isEnabled false.
     */
    public void setModelPath(String modelPath) {
        if (modelPath == null) {
            this.modelPath = null;
            return;
        }

        final String sub = ".json";
        // Only paths ending in ".json" are changed, and then every ".json" occurrence is removed,
        // e.g. "item/sword.json" becomes "item/sword".
        if (modelPath.endsWith(sub)) {
            modelPath = modelPath.replace(sub, "");
        }

        this.modelPath = modelPath;
    }
    
    public void setParentModel(final String parentModel) {
        this.parentModel = parentModel;
    }
    
    public String getParentModel() {
        return this.parentModel;
    }
    
    public List getTextures() {
        return this.textures;
    }
    
    /**
     * Rewrites the given list in place before keeping it: "blade" becomes "namespace:blade", while
     * "other:blade" is left as is. Every entry must be a String.
     */
    public void setTextures(final List textures) {
        for (int i = 0; i < textures.size(); ++i) {
            if (!((String)textures.get(i)).contains(":")) {
                textures.set(i, this.namespace + ":" + (String)textures.get(i));
            }
        }
        this.textures = textures;
    }
    
    @Override
    public boolean isHidden() {
        return this.hidden;
    }
    
    public void setHidden(final boolean hidden) {
        this.hidden = hidden;
    }
    
    public void setAttributeLines(final ArrayList attributeLines) {
        this.attributeLines = attributeLines;
    }
    
    public ArrayList getAttributeLines() {
        return this.attributeLines;
    }
    
    public boolean isBlockAllEnchants() {
        return this.blockAllEnchants;
    }
    
    public void setBlockAllEnchants(final boolean blockAllEnchants) {
        this.blockAllEnchants = blockAllEnchants;
    }
    
    public void setEnchantments(final ImmutableMap enchantments) {
        this.enchantments = enchantments;
    }
    
    /**
     * Takes an immutable copy, so later changes to map do not affect the item.
     */
    public void setEnchantmentMap(final Map map) {
        this.setEnchantments(ImmutableMap.copyOf(map));
    }
    
    public ImmutableMap getEnchantments() {
        return this.enchantments;
    }
    
    /**
     * Adds the item's configured enchantments to the stack through addUnsafeEnchantments, which
     * skips Bukkit's level and item-type checks.
     */
    public static void applyEnchantments(final CustomItem customItem, final ItemStack itemStack) {
        itemStack.addUnsafeEnchantments(customItem.getEnchantments());
    }
    
    /**
     * Converts ticks at 20 per second to milliseconds, e.g. 30 ticks gives 1500; the -1 default
     * gives -50, so check hasCooldown first.
     */
    public long getCooldownMillis() {
        return (long)(this.cooldownTicks / 20.0f * 1000.0f);
    }
    
    public void setCooldownTicks(final long cooldownTicks) {
        this.cooldownTicks = cooldownTicks;
    }
    
    public boolean hasCooldown() {
        return this.cooldownTicks != -1L;
    }
    
    public void setInventoryModel(final String inventoryModel) {
        this.inventoryModel = inventoryModel;
    }
    
    public boolean hasInventoryModel() {
        return this.inventoryModel != null;
    }
    
    /**
     * Creates the map on first use; a repeated key replaces the earlier rule.
     */
    public void putCustomData(final String key, final String value) {
        if (this.customData == null) {
            this.customData = new HashMap();
        }
        this.customData.put(key, value);
    }
    
    public boolean isEditable() {
        return this.editable;
    }
    
    public void setEditable(final boolean editable) {
        this.editable = editable;
    }
    
    public String getCustomGroup() {
        return this.customGroup;
    }
    
    public void setCustomGroup(final String customGroup) {
        this.customGroup = customGroup;
    }
    
    /**
     * Checks every stat rule against the player's stats and stops at the first failure, showing a
     * title and returning false. No rules means true. Each value must start with '>', '<' or '='
     * followed by a number, otherwise parsing throws; any other leading character never passes.
     */
    public boolean meetsStatRules(final Player player) {
        if (this.customData == null) {
            return true;
        }
        for (final Map.Entry entry : (Set<Map.Entry>)this.customData.entrySet()) {
            // A stat the player lacks is read as 0.0.
            final float playerStat = ItemManager.getInstance().playerStats.getFloatStat(player, (String)entry.getKey(), 0.0f);
            final char operator = ((String)entry.getValue()).charAt(0);
            final float requiredVal = Float.parseFloat(((String)entry.getValue()).substring(1));
            // Example: rule ">5" with stat 3 gives 3 > 5, false; rule "=2" passes only when the
            // stat is exactly 2.0.
            final boolean meet = (operator != '>') ? ((operator == '<') ? (playerStat < requiredVal) : (operator == '=' && playerStat == requiredVal)) : (playerStat > requiredVal);
            if (!meet) {
                // The subtitle fills {stat} with the stat name and {rule} with the raw rule text
                // such as ">5".
                player.sendTitle(" ", Main.lang.get("player-stat-value-insufficient").replace("{stat}", (CharSequence)entry.getKey()).replace("{rule}", (CharSequence)entry.getValue()), 3, 40, 5);
                return false;
            }
        }
        return true;
    }
    
    public List getActionsFor(final Entity entity, final TriggerType triggerType) {
        return this.actions.getActionsFor(entity, triggerType);
    }
    
    public void runActions(final Entity entity, final TriggerType triggerType, final ItemActionSupplier itemActionSupplier) {
        this.actions.runActions(entity, triggerType, itemActionSupplier);
    }
    
    /**
     * Runs the actions for this trigger with the player as the entity; the callback hands the
     * event, this item and the interacted stack to handleInteract of the action it is given.
     */
    public void onInteract(final TriggerType triggerType, final PlayerInteractEvent event, final ItemStack item) {
        this.runActions(event.getPlayer(), triggerType, itemAction -> itemAction.handleInteract(event, this, item));
    }
    
    /**
     * Refills usages to max_usages; stacks without the itemsadder compound or without max_usages
     * are left unchanged and not saved.
     */
    public static void resetUsages(final ItemStack item) {
        final NItem nn = new NItem(item);
        final NCompound cpt = nn.getCompound("itemsadder");
        if (cpt != null && cpt.hasKey("max_usages")) {
            cpt.setInt("usages", cpt.getInt("max_usages"));
            nn.save();
        }
    }
    
    /**
     * True only when the itemsadder compound exists and has a usages key.
     */
    public static boolean hasUsages(final ItemStack item) {
        final NItem nn = new NItem(item);
        final NCompound cpt = nn.getCompound("itemsadder");
        if (cpt == null) {
            return false;
        }
        return cpt.hasKey("usages");
    }
    
    /**
     * Creates the itemsadder compound if missing, then writes and saves the count.
     */
    public static void setUsages(final ItemStack item, final int use) {
        final NItem nn = new NItem(item);
        nn.getOrAddCompound("itemsadder").setInt("usages", use);
        nn.save();
    }
    
    /**
     * Subtracts by from the stored count with no lower bound, so 1 decreased by 3 stores -2.
     */
    public static void decreaseUsages(final ItemStack item, final int by) {
        final NItem nn = new NItem(item);
        nn.getOrAddCompound("itemsadder").setInt("usages", nn.getOrAddCompound("itemsadder").getInt("usages") - by);
        nn.save();
    }
    
    /**
     * Expects the itemsadder compound to exist; getCompound returns null for stacks without it.
     */
    public static Integer getUsagesOf(final ItemStack item) {
        final NItem nn = new NItem(item);
        final int newUsages = nn.getCompound("itemsadder").getInt("usages");
        return newUsages;
    }
    
    /**
     * Writes the current usages count into the lore. Every line whose color-stripped text starts
     * with the lore-usages message minus its {value} placeholder is replaced; if none matches, a
     * new line is appended. Example: with a message "Uses: {value}" and usages 4, a line "Uses: 5"
     * becomes "Uses: 4".
     */
    public static void updateUsageLore(final ItemStack item) {
        final NItem nn = new NItem(item);
        // Reads 0 when the itemsadder compound is missing.
        final int newUsages = getNbtInt(nn, "usages");
        final ItemMeta meta = item.getItemMeta();
        List<String> loreList = new ArrayList<String>();
        if (meta.hasLore()) {
            loreList = (List<String>)meta.getLore();
        }
        boolean replaced = false;
        for (int i = 0; i < loreList.size(); ++i) {
            final String line = loreList.get(i);
            final String deColorized = ChatColor.stripColor(line);
            // The raw message is compared against color-stripped lore, while the replacement below
            // uses the formatted message.
            if (deColorized.startsWith(StringUtils.replace(Main.lang.getRawMessage("lore-usages"), "{value}", ""))) {
                loreList.set(i, StringUtils.replace(Main.lang.get("lore-usages"), "{value}", "" + newUsages));
                replaced = true;
            }
        }
        if (!replaced) {
            loreList.add(StringUtils.replace(Main.lang.get("lore-usages"), "{value}", "" + newUsages));
        }
        meta.setLore(loreList);
        item.setItemMeta(meta);
    }
    
    /**
     * Rewrites the usage lore on this stack through setItemMeta, then syncs the wrapper again.
     */
    public void refreshUsageLore() {
        updateUsageLore((ItemStack)this);
        this.syncNbt();
    }
    
    public static void setOwner(final ItemStack item, final String owner) {
        final NItem nn = new NItem(item);
        nn.getOrAddCompound("itemsadder").setString("owner", owner);
        nn.save();
    }
    
    /**
     * Null when the itemsadder compound or its owner key is missing.
     */
    public static String getOwner(final ItemStack item) {
        final NItem nn = new NItem(item);
        final NCompound cpt = nn.getCompound("itemsadder");
        if (cpt == null) {
            return null;
        }
        if (cpt.hasKey("owner")) {
            return cpt.getString("owner");
        }
        return null;
    }
    
    /**
     * Called after meta is changed through Bukkit so the nbt wrapper and this stack agree.
     */
    public void syncNbt() {
        this.nbt.refreshCopy();
    }
    
    public void saveNbt() {
        this.nbt.save();
    }
    
    /**
     * Writes into the itemsadder compound and saves, returning this for chaining.
     */
    public CustomItem setNbtString(final String key, final String value) {
        this.nbt.getOrAddCompound("itemsadder").setString(key, value);
        this.nbt.save();
        return this;
    }
    
    public static void setNbtString(final NItem nn, final String key, final String value) {
        nn.getOrAddCompound("itemsadder").setString(key, value);
        nn.save();
    }
    
    /**
     * Null when the stack has no itemsadder compound.
     */
    public static String getNbtString(final NItem nn, final String key) {
        final NCompound cpt = nn.getCompound("itemsadder");
        if (cpt == null) {
            return null;
        }
        return cpt.getString(key);
    }
    
    public static boolean hasNbtKey(final NItem nn, final String key) {
        final NCompound cpt = nn.getCompound("itemsadder");
        if (cpt == null) {
            return false;
        }
        return cpt.hasKey(key);
    }
    
    /**
     * 0 when the stack has no itemsadder compound.
     */
    public static int getNbtInt(final NItem nn, final String key) {
        final NCompound cpt = nn.getCompound("itemsadder");
        if (cpt == null) {
            return 0;
        }
        return cpt.getInt(key);
    }
    
    /**
     * Relies on the itemsadder compound that initNbtTags creates in every constructor.
     */
    public int getIntValue(final String key) {
        return this.nbt.getCompound("itemsadder").getInt(key);
    }
    
    public CustomItem setNbtInt(final String key, final int value) {
        this.nbt.getOrAddCompound("itemsadder").setInt(key, value);
        this.nbt.save();
        return this;
    }
    
    public CustomItem setNbtDouble(final String key, final double value) {
        this.nbt.getOrAddCompound("itemsadder").setDouble(key, value);
        this.nbt.save();
        return this;
    }

    public ConfigFile getCategory() {
        return this.category;
    }
    
    /**
     * Wraps plain text in a component and stores it as the display name JSON.
     */
    public CustomItem setName(final String text) {
        return this.setDisplayComponent(Comp.text(text));
    }
    
    public CustomItem setDisplayComponent(final Component component) {
        // Writes display.Name directly as JSON and saves; the wrapper is not synced here.
        this.nbt.getOrAddCompound("display").setString("Name", Comp.componentToJson(component));
        this.nbt.save();
        return this;
    }
    
    /**
     * Reads through the Bukkit meta of this stack.
     */
    public String getDisplayName() {
        return super.getItemMeta().getDisplayName();
    }
    
    /**
     * Writes CustomModelData at the top level of the tag, not in the itemsadder compound.
     */
    public CustomItem setCustomModelData(final int newModelData) {
        this.nbt.setInt("CustomModelData", newModelData);
        this.nbt.save();
        return this;
    }

    
    /**
     * Same write on an arbitrary stack; returns that same stack.
     */
    public static ItemStack setCustomModelData(final ItemStack itemStack, final int modelData) {
        final NItem nn = new NItem(itemStack);
        nn.setInt("CustomModelData", modelData);
        nn.save();
        return itemStack;
    }
    
    /**
     * Returns the stored CustomModelData value.
     */
    @Override
    public int getTier() {
        return this.nbt.getInt("CustomModelData");
    }
    
    public boolean hasCustomModelData() {
        return this.nbt.hasKey("CustomModelData");
    }
    
    public static int getCustomModelDataOf(final ItemStack itemStack) {
        return new NItem(itemStack).getInt("CustomModelData");
    }
    
    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public String getNamespace() {
        return this.namespace;
    }
    
    @Override
    public String getNamespacedID() {
        return this.namespacedId;
    }
    
    /**
     * Only changes the id tag in NBT; the id, namespacedId and hash fields keep their constructor
     * values.
     */
    public CustomItem setId(final String newId) {
        this.setNbtString("id", newId);
        return this;
    }
    
    /**
     * Writes the NBT tag and the field together; the field is what copyInto copies, the tag is
     * what getMaxUsages and resetUsages read.
     */
    public CustomItem setMaxUsages(final int max_usages) {
        this.setNbtInt("max_usages", max_usages);

        this.maxUsages = max_usages;
        return this;
    }

    /**
     * Reads the NBT tag, not the maxUsages field.
     */
    public int getMaxUsages() {
        return this.getIntValue("max_usages");
    }
    
    public CustomItem setUsages(final int usages) {
        this.setNbtInt("usages", usages);
        this.usages = usages;
        return this;
    }

    /**
     * Reads the NBT tag, not the usages field.
     */
    public int getUsages() {
        return this.getIntValue("usages");
    }
    
    /**
     * Example: id "ruby" gives "items.ruby".
     */
    public String getTranslationKey() {
        return "items." + this.getId();
    }
    
    /**
     * Empty or single-space permissions are stored as null, so hasPermission is false for them.
     */
    public void setPermission(final String perm) {
        if (perm != null && (perm.isEmpty() || perm.equals(" "))) {
            this.permission = null;
            return;
        }
        this.permission = perm;
    }
    
    public void setExecutableItem(Object executableItem) {
        this.executableItem = executableItem;
    }

    public String getPermission() {
        return this.permission;
    }
    
    public boolean hasPermission() {
        return this.permission != null;
    }
    
    /**
     * Compares hashes only; null never matches.
     */
    public boolean isSameItem(final CustomItem ci) {
        if (ci == null) {
            return false;
        }
        return this.hash == ci.hash;
    }
    
    /**
     * Resolves the stack through the ItemManager registry and compares hashes; unregistered or
     * untagged stacks never match.
     */
    public boolean isSameAs(final ItemStack itemStack) {
        if (!isCustomItem(itemStack)) {
            return false;
        }
        final CustomItem ci = ItemManager.getInstance().getCustomItemQuiet(itemStack);
        if (ci == null) {
            return false;
        }
        return this.hash == ci.hash;
    }
    
    /**
     * Compares the namespace:id strings read from both stacks' NBT; both must carry the itemsadder
     * compound.
     */
    @Deprecated
    public static boolean isSameItemStack(final ItemStack item1, final ItemStack item2) {
        if (!isCustomItem(item1) || !isCustomItem(item2)) {
            return false;
        }
        if (item1 == item2) {
            return true;
        }
        final String id1 = getNamespacedIdOf(item1);
        final String id2 = getNamespacedIdOf(item2);
        return id1.equals(id2);
    }
    
    /**
     * A CustomItem is itself an ItemStack, so the identity check catches passing the item as its
     * own stack before any registry lookup.
     */
    @Deprecated
    public static boolean matchesItem(final CustomItem ci, final ItemStack itemStack) {
        if (ci == itemStack) {
            return true;
        }
        final Integer hash = getHashOf(itemStack);
        return hash != null && ci.hash == hash;
    }
    
    /**
     * Identical references, including two nulls, count as the same; a single null does not.
     */
    public static boolean isSame(final CustomItem ci1, final CustomItem ci2) {
        if (ci1 == ci2) {
            return true;
        }
        if (ci1 == null || ci2 == null) {
            return false;
        }
        return ci1.hash == ci2.hash;
    }
    
    @Deprecated
    public static boolean matchesId(final ItemStack itemStack, final String otherId) {
        if (!isCustomItem(itemStack)) {
            return false;
        }
        final String id = getNamespacedIdOf(itemStack);
        return id.equals(otherId);
    }
    
    /**
     * False when the stack resolves to no registered item.
     */
    public static boolean matchesHash(final Integer hash, final ItemStack itemStack) {
        final CustomItem ci = ItemManager.getInstance().getCustomItemQuiet(itemStack);
        return ci != null && hash == ci.hash;
    }
    
    /**
     * True only when both stacks are tagged, share a namespace:id and have equal lore line by
     * line; lore order matters.
     */
    public static boolean hasSameLore(final ItemStack item1, final ItemStack item2) {
        if (!isCustomItem(item1) || !isCustomItem(item2)) {
            return false;
        }
        if (item1 == item2) {
            return true;
        }
        final String id1 = getNamespacedIdOf(item1);
        final String id2 = getNamespacedIdOf(item2);
        if (!id1.equals(id2)) {
            return false;
        }
        final List<String> lore1 = (List<String>)item1.getItemMeta().getLore();
        final List<String> lore2 = (List<String>)item2.getItemMeta().getLore();
        if (lore1.size() != lore2.size()) {
            return false;
        }
        for (int i = 0; i < lore1.size(); ++i) {
            if (!lore1.get(i).equals(lore2.get(i))) {
                return false;
            }
        }
        return true;
    }
    
    public void setTradable(final boolean tradable) {
        this.tradable = tradable;
    }
    
    public void setDisplayPrefix(final String displayPrefix) {
        this.displayPrefix = displayPrefix;
    }
    
    public boolean isSolidBlock() {
        return this.solidBlock;
    }
    
    /**
     * Writes the modifier into this item's NBT via writeAttribute, using the category file path in
     * warnings, then syncs the wrapper.
     */
    public void addAttribute(final String attribute, final String slot, final double value, final String operation) {
        writeAttribute((ItemStack)this, this.nbt, this.getNamespacedID(), this.category.getFilePath(), attribute, slot, value, operation);
        this.syncNbt();
    }
    
    /**
     * Normalises the attribute name, resolves the slot, offsets weapon attack values and appends
     * one AttributeModifiers entry. On 1.16 and later each entry gets a UUID derived from
     * attribute, operation, value and slot, so adding the same modifier twice is skipped with a
     * warning. Older versions write into the first list entry with a per-slot legacy UUID. Unknown
     * slots or attributes log a warning and write nothing.
     */
    public static void writeAttribute(final ItemStack itemstack, final NItem nn, final String itemId, final String fp, final String attributeName, final String s, double value, final String op) {
        String s2 = new String(attributeName.getBytes());
        if (MinecraftVersion.getVersion().getVersionId() >= MinecraftVersion.MC1_16_R1.getVersionId()) {
            // Strips "minecraft:" and turns camel case into snake case, e.g.
            // "generic.attackDamage" becomes "generic.attack_damage" and "maxHealth" becomes
            // "max_health".
            s2 = s2.replace("minecraft:", "").replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase();
        }
        // Bare names get the "generic." prefix, e.g. "max_health" becomes "generic.max_health";
        // names with a dot are kept.
        if (!s2.contains(".") && !s2.startsWith("generic")) {
            s2 = "generic." + s2;
        }
        final String slotPretty = s.toLowerCase();
        final AttributeSlot slot = AttributeSlot.fromName(slotPretty);
        if (slot == null) {
            Log.warn("Unknown slot: '" + slotPretty + "' for item " + itemId);
            return;
        }
        // Only "add" modifiers on weapon materials are shifted. Example: a configured attack
        // damage of 7 is stored as 6 and attack speed 1.6 as -2.4; readAttackStats adds the same
        // offsets back for lore.
        if (op.equals("add") && ItemUtils.isWeapon(itemstack.getType())) {
            if (s2.equals("generic.attackDamage") || s2.equals("generic.attack_damage")) {
                value += -1.0;
            }
            else if (s2.equals("generic.attackSpeed") || s2.equals("generic.attack_speed")) {
                value += -4.0;
            }
        }
        // Operation names map to Bukkit operations: "multiply_base" to ADD_SCALAR, "multiply" to
        // MULTIPLY_SCALAR_1, anything else to ADD_NUMBER.
        if (MinecraftVersion.getVersion().getVersionId() >= MinecraftVersion.MC1_16_R1.getVersionId()) {
            AttributeModifier.Operation aop = AttributeModifier.Operation.ADD_NUMBER;
            if (op.equals("multiply_base")) {
                aop = AttributeModifier.Operation.ADD_SCALAR;
            }
            else if (op.equals("multiply")) {
                aop = AttributeModifier.Operation.MULTIPLY_SCALAR_1;
            }
            final Attribute bukkitAttribute = toBukkitAttribute(s2);
            if (bukkitAttribute == null) {
                Log.warn("&cUnknown attribute modifier '&e" + s2 + "&c' for item &e'" + itemId + "'&c. File " + fp);
                return;
            }
            // Built after the weapon offset, so the stored value, not the configured one, feeds
            // the UUID.
            final UUID uniqueid = UUID.nameUUIDFromBytes((bukkitAttribute + aop.name() + value + slotPretty).getBytes());
            NList attributeModifiers = nn.getList("AttributeModifiers", NBTType.Compound);
            if (attributeModifiers != null) {
                for (int i = 0; i < attributeModifiers.size(); ++i) {
                    final NCompound cpt = attributeModifiers.getCompound(i);
                    // Rebuilds each existing entry's UUID from its two long halves for the
                    // duplicate comparison.
                    final UUID uuid = new UUID(cpt.getLong("UUIDMost"), cpt.getLong("UUIDLeast"));
                    if (uniqueid.equals(uuid)) {
                        Log.warn("&cDuplicate attribute modifier '&e" + s2 + "&c' slot '&e" + slotPretty + "&c' operation '&e" + aop.name() + "&c' value '&e" + value + "&c' for item &e'" + itemId + "'&c. File &7" + fp);
                        return;
                    }
                }
            }
            else {
                attributeModifiers = nn.addList("AttributeModifiers", NBTType.Compound);
            }
            // The enum ordinal is stored as the operation number: 0 for ADD_NUMBER, 1 for
            // ADD_SCALAR, 2 for MULTIPLY_SCALAR_1, matching the legacy branch's numbering.
            writeAttributeEntry(attributeModifiers, s2, aop.ordinal(), uniqueid, value, "itemsadder", slotPretty);
            nn.save();
            return;
        }
        // Pre-1.16 path: operation numbers 0, 1 and 2 are chosen the same way, and both UUID
        // halves take the slot's legacy value.
        final NList meta = nn.getOrAddList("AttributeModifiers", NBTType.Compound);
        final NCompound tag = meta.getOrAddCompound(0);
        tag.setString("AttributeName", s2);
        int intOp = 0;
        if (op.equals("multiply_base")) {
            intOp = 1;
        }
        else if (op.equals("multiply")) {
            intOp = 2;
        }
        tag.setInt("Operation", intOp);
        tag.setInt("UUIDLeast", AttributeSlot.fromName(slotPretty).getLegacyUuid());
        tag.setInt("UUIDMost", AttributeSlot.fromName(slotPretty).getLegacyUuid());
        tag.setDouble("Amount", value);
        tag.setString("Name", "itemsadder");
        tag.setString("Slot", slotPretty);
        meta.addCompound(0, tag);
        nn.save();
    }
    
    /**
     * Appends a new compound to the list with the UUID split into its least and most significant
     * longs.
     */
    private static void writeAttributeEntry(final NList nList, final String name, final int operation, final UUID uuid, final double amount, final String nameEntry, final String slotEntry) {
        final NCompound entry = nList.addCompound();
        entry.setString("AttributeName", name);
        entry.setInt("Operation", operation);
        entry.setLong("UUIDLeast", uuid.getLeastSignificantBits());
        entry.setLong("UUIDMost", uuid.getMostSignificantBits());
        entry.setDouble("Amount", amount);
        entry.setString("Name", nameEntry);
        entry.setString("Slot", slotEntry);
    }
    
    /**
     * Maps a snake-case attribute name, with or without "minecraft:", to the Bukkit constant;
     * anything not listed returns null and the caller warns.
     */
    private static Attribute toBukkitAttribute(final String attributeName) {
        switch (attributeName.replace("minecraft:", "")) {
        case "generic.max_health":
            return Attribute.GENERIC_MAX_HEALTH;
        case "generic.follow_range":
            return Attribute.GENERIC_FOLLOW_RANGE;
        case "generic.knockback_resistance":
            return Attribute.GENERIC_KNOCKBACK_RESISTANCE;
        case "generic.movement_speed":
            return Attribute.GENERIC_MOVEMENT_SPEED;
        case "generic.flying_speed":
            return Attribute.GENERIC_FLYING_SPEED;
        case "generic.attack_damage":
            return Attribute.GENERIC_ATTACK_DAMAGE;
        case "generic.attack_knockback":
            return Attribute.GENERIC_ATTACK_KNOCKBACK;
        case "generic.attack_speed":
            return Attribute.GENERIC_ATTACK_SPEED;
        case "generic.armor":
            return Attribute.GENERIC_ARMOR;
        case "generic.armor_toughness":
            return Attribute.GENERIC_ARMOR_TOUGHNESS;
        case "generic.luck":
            return Attribute.GENERIC_LUCK;
        case "zombie.spawn_reinforcements":
            return Attribute.ZOMBIE_SPAWN_REINFORCEMENTS;
        case "horse.jump_strength":
            return Attribute.HORSE_JUMP_STRENGTH;
        default:
            return null;
        }
    }
    
    /**
     * Returns the whole AttributeModifiers list when any entry in the given slot is named
     * "generic.attackDamage", "minecraft:generic.attack_damage", "generic.attackSpeed" or
     * "minecraft:generic.attack_speed"; otherwise null. The lore helpers use null to skip the
     * stack.
     */
    public static NList findAttributeList(final NItem nn, final AttributeSlot slot) {
        final NList attributeModifiers = nn.getList("AttributeModifiers", NBTType.Compound);
        if (attributeModifiers == null) {
            return null;
        }
        for (int i = 0; i < attributeModifiers.size(); ++i) {
            final NCompound cpt = attributeModifiers.getOrAddCompound(i);
            final String s = cpt.getString("Slot");
            if (s != null && s.equals(slot.name)) {
                final String attributeName = cpt.getString("AttributeName");
                if (attributeName.equals("generic.attackDamage") || attributeName.equals("minecraft:generic.attack_damage")
                        || attributeName.equals("generic.attackSpeed") || attributeName.equals("minecraft:generic.attack_speed")) {
                    return attributeModifiers;
                }
            }
        }
        return null;
    }
    
    /**
     * Starts from the material's default attack damage and replaces it with the first matching
     * damage entry in the slot, minus damageOffset. With Sharpness, 1 plus 0.5 per level above the
     * first is added. Example: Amount 6, offset -1 and Sharpness 3 give 7 + 2 = 9.
     */
    public static double getAttackDamage(final ItemStack itemstack, final double damageOffset, final AttributeSlot slot) {
        final NItem nn = new NItem(itemstack);
        final NList attributeModifiers = nn.getList("AttributeModifiers", NBTType.Compound);
        // A stack with no modifier list returns 1.0 without looking at the material or
        // enchantments.
        if (attributeModifiers == null) {
            return 1.0;
        }
        double damage1 = ItemUtils.getAttackDamage(itemstack.getType());
        for (int i = 0; i < attributeModifiers.size(); ++i) {
            final NCompound cpt = attributeModifiers.getOrAddCompound(i);
            final String s = cpt.getString("Slot");
            if (s != null && s.equals(slot.name)) {
                final String attributeName = cpt.getString("AttributeName");
                if (!attributeName.equals("generic.attackDamage") && !attributeName.equals("minecraft:generic.attack_damage")) {
                    continue;
                }
                // Only the first matching entry in the slot is used.
                damage1 = cpt.getDouble("Amount") - damageOffset;
                break;
            }
        }
        if (itemstack.containsEnchantment(Enchantment.DAMAGE_ALL)) {
            float pad1 = 1.0f;
            if (itemstack.getEnchantmentLevel(Enchantment.DAMAGE_ALL) > 1) {
                pad1 += (float)((itemstack.getEnchantmentLevel(Enchantment.DAMAGE_ALL) - 1) * 0.5);
            }
            damage1 += pad1;
        }
        return damage1;
    }
    
    /**
     * Same damage calculation as getAttackDamage on an already loaded list, but Sharpness is
     * detected through the NBT Enchantments list, looking for the id "minecraft:sharpness", while
     * its level comes from the Bukkit API.
     */
    public static double getAttackDamageWithEnchant(final ItemStack itemstack, final NItem nn, final NList attributeModifiers, final double damageOffset, final AttributeSlot slot) {
        double damage1 = ItemUtils.getAttackDamage(itemstack.getType());
        for (int i = 0; i < attributeModifiers.size(); ++i) {
            final NCompound cpt = attributeModifiers.getOrAddCompound(i);
            final String s = cpt.getString("Slot");
            if (s != null && s.equals(slot.name)) {
                final String attributeName = cpt.getString("AttributeName");
                if (attributeName.equals("generic.attackDamage") || attributeName.equals("minecraft:generic.attack_damage")) {
                    damage1 = cpt.getDouble("Amount") - damageOffset;
                    break;
                }
                continue;
            }
        }
        // Without an Enchantments list the base damage is returned as is.
        final NList enchantments = nn.getList("Enchantments", NBTType.Compound);
        if (enchantments == null) {
            return damage1;
        }
        for (int j = 0; j < enchantments.size(); ++j) {
            final NCompound cpt2 = enchantments.getOrAddCompound(j);
            final String id = cpt2.getString("id");
            if (id.equals("minecraft:sharpness")) {
                float pad = 1.0f;
                if (itemstack.getEnchantmentLevel(Enchantment.DAMAGE_ALL) > 1) {
                    pad += (float)((itemstack.getEnchantmentLevel(Enchantment.DAMAGE_ALL) - 1) * 0.5);
                }
                return damage1 + pad;
            }
        }
        return damage1;
    }
    
    public static double getDefaultAttackDamage(final ItemStack itemstack, final AttributeSlot slot) {
        return getAttackDamage(itemstack, -1.0, slot);
    }
    
    public void setUsageRules(final ItemSection usageRules) {
        this.usageRules = usageRules;
    }
    
    public ItemSection getUsageRules() {
        return this.usageRules;
    }
    
    /**
     * Collects the first attack damage, speed and knockback entries in the slot. Damage gets 1
     * added and speed 4, undoing writeAttribute's weapon offsets; knockback is taken raw. Each
     * value stays null when no entry exists, and writeLoreLine skips null values.
     */
    public static AttributeValues readAttackStats(final ItemStack itemstack, final NList attributeModifiers, final AttributeSlot slot) {
        final AttributeValues vals = new AttributeValues();
        for (int i = 0; i < attributeModifiers.size(); ++i) {
            final NCompound cpt = attributeModifiers.getOrAddCompound(i);
            final String s = cpt.getString("Slot");
            if (s != null && s.equals(slot.name)) {
                final String attributeName = cpt.getString("AttributeName");
                if (vals.damage == null && (attributeName.equals("generic.attackDamage") || attributeName.equals("minecraft:generic.attack_damage"))) {
                    // Example: stored -2.4 speed below becomes 1.6; stored 6 damage here becomes
                    // 7.
                    vals.damage = cpt.getDouble("Amount") - -1.0;
                }
                if (vals.speed == null && (attributeName.equals("generic.attackSpeed") || attributeName.equals("minecraft:generic.attack_speed"))) {
                    vals.speed = cpt.getDouble("Amount") - -4.0;
                }
                // Once knockback is found, later entries in the slot are skipped after the damage
                // and speed checks.
                if (vals.knockback != null) {
                    continue;
                }
                if (!attributeName.equals("generic.attackKnockback") && !attributeName.equals("minecraft:generic.attack_knockback")) {
                    continue;
                }
                vals.knockback = cpt.getDouble("Amount");
            }
        }
        return vals;
    }
    
    /**
     * Starts from the material's default speed and replaces it with the first matching speed entry
     * in the slot minus speedOffset; the result passes through ArrowUtil.round with 2 places.
     * Without a modifier list it returns 1.0.
     */
    public static double getAttackSpeed(final ItemStack itemstack, final double speedOffset, final AttributeSlot slot) {
        final NItem nn = new NItem(itemstack);
        final NList attributeModifiers = nn.getList("AttributeModifiers", NBTType.Compound);
        if (attributeModifiers == null) {
            return 1.0;
        }
        double speed = ItemUtils.getAttackSpeed(itemstack.getType());
        for (int i = 0; i < attributeModifiers.size(); ++i) {
            final NCompound cpt = attributeModifiers.getOrAddCompound(i);
            final String s = cpt.getString("Slot");
            if (s != null && s.equals(slot.name)) {
                final String attributeName = cpt.getString("AttributeName");
                if (!attributeName.equals("generic.attackSpeed") && !attributeName.equals("minecraft:generic.attack_speed")) {
                    continue;
                }
                speed = cpt.getDouble("Amount") - speedOffset;
                break;
            }
        }
        return ArrowUtil.round((float)speed, 2);
    }
    
    /**
     * Uses -4.0, so a stored -2.4 reports 1.6.
     */
    public static double getDefaultAttackSpeed(final ItemStack itemstack, final AttributeSlot slot) {
        return getAttackSpeed(itemstack, -4.0, slot);
    }
    
    /**
     * Rebuilds the attack damage line for the slot, first removing legacy attack lore. When legacy
     * lines were removed, speed and knockback lines are rewritten too. Stacks without meta or
     * without attack modifiers in the slot are left alone.
     */
    public static void addAttributeLore(final ItemStack itemstack, final AttributeSlot slot) {
        if (itemstack == null || !itemstack.hasItemMeta()) {
            return;
        }
        final NItem nn = new NItem(itemstack);
        final NList attributeModifiers = findAttributeList(nn, slot);
        if (attributeModifiers == null) {
            return;
        }
        final NList lore = nn.getOrAddCompound("display").getOrAddList("Lore", NBTType.String);
        // Must run before writing, so the new line is not mistaken for a legacy one.
        final boolean hadLegacy = removeLegacyLore(lore);
        writeLoreLine(nn, lore, slot, getAttackDamageWithEnchant(itemstack, nn, attributeModifiers, -1.0, slot), CustomItem.attackDamageText);
        if (hadLegacy) {
            refreshSpeedLore(itemstack, slot);
        }
    }
    
    /**
     * When attack damage lore is enabled in PluginConfig, removes lines matching the configured
     * damage, speed or main-hand texts and reports whether any were removed.
     */
    private static boolean removeLegacyLore(final NList lore) {
        boolean hasOld = false;
        if (PluginConfig.attackDamageEnabled && lore != null) {
            for (int i = 0; i < lore.size(); ++i) {
                final String value = Comp.jsonToLegacy(lore.getString(i));
                // Strips colors, digits, the "+-" pair and dots so only the label text is
                // compared, e.g. "+7.5 Attack Damage" becomes "+ Attack Damage".
                final String deopted = ChatColor.stripColor(value).replaceAll("\\d|\\+-|\\.", "");
                if (deopted.contains(PluginConfig.attackDamageLore) || deopted.contains(PluginConfig.attackSpeedLore)) {
                    lore.remove(i);
                    System.out.println("Removed legacy attack lore line " + i);
                    hasOld = true;
                    // Stepping back keeps the loop on the line that slid into the removed
                    // position.
                    --i;
                }
                // A main-hand title line is removed together with the line before it, and the
                // index steps back for each removal.
                if (deopted.contains(PluginConfig.mainHandLore)) {
                    lore.remove(i);
                    if (i - 1 >= 0) {
                        lore.remove(i - 1);
                        --i;
                    }
                    System.out.println("Removed legacy attribute title lore line " + i);
                    hasOld = true;
                    --i;
                }
            }
        }
        return hasOld;
    }
    
    /**
     * Rewrites damage, speed and knockback lines for the slot from the current modifiers and
     * enchantments, without the legacy cleanup done by addAttributeLore.
     */
    public static void updateAttributeLore(final ItemStack itemstack, final AttributeSlot slot) {
        if (itemstack == null || !itemstack.hasItemMeta()) {
            return;
        }
        final NItem nn = new NItem(itemstack);
        final NList attributeModifiers = findAttributeList(nn, slot);
        if (attributeModifiers == null) {
            return;
        }
        final double attackDamage = getAttackDamageWithEnchant(itemstack, nn, attributeModifiers, -1.0, slot);
        final NList lore = nn.getOrAddCompound("display").getOrAddList("Lore", NBTType.String);
        writeLoreLine(nn, lore, slot, attackDamage, CustomItem.attackDamageText);
        final AttributeValues values = readAttackStats(itemstack, attributeModifiers, slot);
        writeLoreLine(nn, lore, slot, values.speed, CustomItem.attackSpeedText);
        writeLoreLine(nn, lore, slot, values.knockback, CustomItem.attackKnockbackText);
    }
    
    /**
     * Writes one value line into the lore group headed by the slot's title. A null value does
     * nothing. With the title present, the line holding the text's key is replaced, otherwise a
     * new line is added; without the title, a blank line, the title and the value line are
     * appended. The stack's NBT is saved at the end.
     */
    public static void writeLoreLine(final NItem nn, final NList groupLore, final AttributeSlot slot, final Double value, final ItemText text) {
        if (value == null) {
            return;
        }
        // Stays empty for slots not listed below.
        ItemText slotText = ItemText.EMPTY;
        switch (slot) {
            case HEAD: {
                slotText = CustomItem.headText;
                break;
            }
            case CHEST: {
                slotText = CustomItem.chestText;
                break;
            }
            case LEGS: {
                slotText = CustomItem.legsText;
                break;
            }
            case FEET: {
                slotText = CustomItem.feetText;
                break;
            }
            case MAINHAND: {
                slotText = CustomItem.mainHandText;
                break;
            }
            case OFFHAND: {
                slotText = CustomItem.offHandText;
                break;
            }
        }
        boolean foundTitle = false;
        int index = 0;
        // Finds the first lore line equal to the slot title's JSON; later lines belong to that
        // group.
        for (int i = 0; i < groupLore.size(); ++i) {
            final String val = groupLore.getString(i);
            if (val.equals(slotText.json)) {
                foundTitle = true;
                index = i;
                break;
            }
        }
        // Example: value 7 with the attack damage text gives a line " 7 " in the default style
        // followed by that text's component.
        final String jsonText = Comp.componentToJson(ItemText.applyDefaultStyle(Component.text(" " + ArrowUtil.format(value, false) + " ")).append(text.component));
        if (foundTitle) {
            boolean replaced = false;
            // The search starts at the title itself and runs to the end of the lore.
            for (int j = index; j < groupLore.size(); ++j) {
                final String val2 = groupLore.getString(j);
                if (val2.contains(text.key)) {
                    groupLore.setString(j, jsonText);
                    replaced = true;
                    break;
                }
            }
            // Without an existing line for this key, the new line is placed at the title's index
            // if some line after the title contains neither "translate." nor "attribute.name.",
            // otherwise appended at the end.
            if (!replaced) {
                for (int j = index + 1; j < groupLore.size(); ++j) {
                    final String val2 = groupLore.getString(j);
                    if (!val2.contains("translate.") && !val2.contains("attribute.name.")) {
                        groupLore.addString(index, jsonText);
                        replaced = true;
                        break;
                    }
                }
                if (!replaced) {
                    groupLore.addString(jsonText);
                }
            }
        }
        else {
            // Opens a new group: blank line, slot title, then the value.
            groupLore.addString(Comp.EMPTY_JSON_COMPONENT);
            groupLore.addString(slotText.json);
            groupLore.addString(jsonText);
        }
        // The NList edits only reach the stack on save.
        nn.save();
    }
    
    /**
     * Rewrites just the speed and knockback lines; damage is left to addAttributeLore or
     * updateAttributeLore. Skips stacks without attack modifiers in the slot.
     */
    public static void refreshSpeedLore(final ItemStack itemStack, final AttributeSlot slot) {
        final NItem nn = new NItem(itemStack);
        final NList attributeModifiers = findAttributeList(nn, slot);
        if (attributeModifiers == null) {
            return;
        }
        final NList lore = nn.getOrAddCompound("display").getOrAddList("Lore", NBTType.String);
        final AttributeValues values = readAttackStats(itemStack, attributeModifiers, slot);
        writeLoreLine(nn, lore, slot, values.speed, CustomItem.attackSpeedText);
        writeLoreLine(nn, lore, slot, values.knockback, CustomItem.attackKnockbackText);
    }
    
    /**
     * Appends a blank line and the slot's localized title unless a lore line already equals that
     * title exactly.
     */
    public static void addSlotTitle(final ItemStack item, final AttributeSlot slot) {
        String title = "";
        switch (slot) {
            case HEAD: {
                title = Main.lang.get("attribute-when-on-head");
                break;
            }
            case CHEST: {
                title = Main.lang.get("attribute-when-on-body");
                break;
            }
            case LEGS: {
                title = Main.lang.get("attribute-when-on-legs");
                break;
            }
            case FEET: {
                title = Main.lang.get("attribute-when-on-feet");
                break;
            }
            case MAINHAND: {
                title = Main.lang.get("attribute-when-in-main-hand");
                break;
            }
            case OFFHAND: {
                title = Main.lang.get("attribute-when-in-off-hand");
                break;
            }
        }
        // Lore is compared with the formatted title, so a recolored copy of the title counts as
        // missing.
        if (item.getItemMeta().getLore() != null) {
            for (final String lore : (List<String>)item.getItemMeta().getLore()) {
                if (lore.equals(title)) {
                    return;
                }
            }
        }
        ItemUtils.addEmptyLore(item);
        ItemUtils.addLoreLine(item, title);
    }
    
    public void setBehaviour(final DisplayConfig behaviour) {
        this.behaviour = behaviour;
    }
    
    public DisplayConfig getBehaviour() {
        return this.behaviour;
    }
    
    /**
     * Null when no behaviour config is set.
     */
    public BehaviourOptions getBehaviourOptions() {
        if (this.behaviour == null) {
            return null;
        }
        return this.behaviour.displayType;
    }
    
    /**
     * Uses the same transform for name and lore.
     */
    public static void translateItem(final CustomItem customItem, final ComponentTransform transform) {
        translateItem(customItem, transform, transform);
    }
    
    /**
     * Syncs first so the transform sees the current meta, then saves and syncs again only when a
     * line actually changed.
     */
    public static void translateItem(final CustomItem customItem, final ComponentTransform nameTransformer, final ComponentTransform loreTransformer) {
        customItem.syncNbt();
        if (customItem.getNbt().hasKey("display") && translateNbt(nameTransformer, loreTransformer, customItem.getNbt().getCompound("display"))) {
            customItem.getNbt().save();
            customItem.syncNbt();
        }
    }
    
    /**
     * Plain-stack version; stacks without a display compound are skipped and only saved when
     * something changed.
     */
    public static void translateItem(final ItemStack item, final ComponentTransform nameTransformer, final ComponentTransform loreTransformer) {
        final NItem nn = new NItem(item);
        final NCompound display = nn.getCompound("display");
        if (display != null && translateNbt(nameTransformer, loreTransformer, display)) {
            nn.save();
        }
    }
    
    /**
     * Parses the name and each lore line from JSON, runs the transform and writes the result back
     * only when the result is marked visible; the return value tells callers whether to save.
     */
    private static boolean translateNbt(final ComponentTransform nameTransformer, final ComponentTransform loreTransformer, final NCompound display) {
        boolean changed = false;
        if (display.hasKey("Name")) {
            final String nameJson = display.getString("Name");
            final Component nameComp = Comp.jsonToComponent(nameJson);
            final TransformResult res = nameTransformer.run(nameComp);
            if (res.visible) {
                display.setString("Name", Comp.componentToJson(res.component));
                changed = true;
            }
        }
        if (display.hasKey("Lore")) {
            final NList loreNbt = display.getList("Lore", NBTType.String);
            for (int j = 0; j < loreNbt.size(); ++j) {
                final String lineJson = loreNbt.getString(j);
                final Component lineComponent = Comp.jsonToComponent(lineJson);
                final TransformResult res2 = loreTransformer.run(lineComponent);
                if (res2.visible) {
                    loreNbt.setString(j, Comp.componentToJson(res2.component));
                    changed = true;
                }
            }
        }
        return changed;
    }
    
    /**
     * Replaces name and lore with their optimized components through Comp.optimize.
     */
    public static void translateOptimized(final CustomItem customItem) {
        translateItem(customItem, component -> new TransformResult(Comp.optimize(component)));
    }
    
    /**
     * Same optimization applied to a plain stack's display name and lore.
     */
    public static void optimizeComponents(final ItemStack item) {
        translateItem(item, CustomItem::optimizeComponent, CustomItem::optimizeComponent);
    }
    
    private static TransformResult optimizeComponent(final Component component) {
        return new TransformResult(Comp.optimize(component));
    }
    
    static {
        // Slot titles and value texts keyed by translation key; the three attack texts also take
        // the MODIFIER_FLAGS value.
        headText = new ItemText("item.modifiers.head");
        chestText = new ItemText("item.modifiers.chest");
        legsText = new ItemText("item.modifiers.legs");
        feetText = new ItemText("item.modifiers.feet");
        mainHandText = new ItemText("item.modifiers.mainhand");
        offHandText = new ItemText("item.modifiers.offhand");
        attackDamageText = new ItemText("attribute.name.generic.attack_damage", 43520);
        attackSpeedText = new ItemText("attribute.name.generic.attack_speed", 43520);
        attackKnockbackText = new ItemText("attribute.name.generic.attack_knockback", 43520);
        durabilityText = new ItemText("item.durability");
    }
}

/*
 * Holds the permission node strings for this plugin, plus helpers that test a player or command
 * sender against them. HUD checks combine a per-id node, built from NamespacedId.getNamespacedID,
 * with an optional "*" wildcard. registerHudShowPermission adds the per-HUD show node to Bukkit
 * with a true default. Recipe, item visibility and search checks also accept an alternate node.
 * Block and furniture checks go through checkPermissionShort, which passes non-player senders and
 * sends a player who lacks the node a text from Main.lang.
 */
package dev.lone.itemsadder;

import ia.recipes.Log;
import ia.recipes.NamespacedId;
import ia.recipes.RecipeBase;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;

public class Permissions {
    public static String resourceId = "000000000";
    //region Permissions
    public static final String userPermission = "ia.user.ia";
    public static final String userCategoriesPermission = "ia.user.ia.categories";
    public static final String userCategoriesOthersPermission = "ia.user.ia.categories.others";
    /**
     * Unlike its neighbours this field is not final, so other code may reassign it.
     */
    public static String userIaCraftPermission = "ia.user.iacraft";
    public static final String userRecipePermission = "ia.user.iarecipe";
    public static final String userRecipeOthersPermission = "ia.user.iarecipe.others";
    /**
     * Followed by RecipeBase.getPermissionSuffix(). canUseRecipe also accepts the same suffix
     * under "ia.user.craft.".
     */
    private static final String recipePermissionPrefix = "ia.user.recipe.";

    private static final String seeItemPermissionPrefix = "ia.user.ia.seeitem.";
    /**
     * Tested as a literal node by canSeeAllItems, alongside "ia.user.ia.*".
     */
    private static final String seeItemWildcardPermission = "ia.user.ia." + "seeitem.*";

    /**
     * These four prefixes take a block or furniture id. A null id skips the check entirely.
     */
    private static final String blockBreakPermissionPrefix = "ia.user.block.break.";
    private static final String blockPlacePermissionPrefix = "ia.user.block.place.";
    private static final String furnitureBreakPermissionPrefix = "ia.user.furniture.break.";
    private static final String furniturePlacePermissionPrefix = "ia.user.furniture.place.";

    public static final String imageChatPermission = "ia.user.image.chat";
    public static final String imageCommandPermission = "ia.user.image.command";
    public static final String imageSignPermission = "ia.user.image.sign";
    public static final String imageBookPermission = "ia.user.image.book";
    public static final String imageAnvilPermission = "ia.user.image.anvil";
    public static final String imageGuiPermission = "ia.user.image.gui";
    public static final String imageHintsPermission = "ia.user.image.hints";
    /**
     * Completed by imageUsePermission with the image key exactly as given.
     */
    private static final String imageUsePermissionPrefix = "ia.user.image.use.";

    public static final String iaTexturePermission = "ia.user.iatexture";
    public static final String iaTextureAllPermission = "ia.user.iatexture.all";
    public static final String iaSearchPermission = "ia.user.ia.search";

    /**
     * Public prefix; callers append the effect id themselves.
     */
    public static final String textEffectUsePermissionPrefix = "ia.user.text_effect.use.";
    public static final String textEffectChatPermission = "ia.user.text_effect.chat";
    public static final String textEffectCommandPermission = "ia.user.text_effect.command";
    public static final String textEffectSignPermission = "ia.user.text_effect.sign";
    public static final String textEffectBookPermission = "ia.user.text_effect.book";
    public static final String textEffectAnvilPermission = "ia.user.text_effect.anvil";

    public static final String adminGetPermission = "ia.admin.iaget";
    public static final String adminGivePermission = "ia.admin.iagive";
    public static final String adminRemovePermission = "ia.admin.iaremove";
    public static final String adminTagPermission = "ia.admin.iatag";
    public static final String adminRepairPermission = "ia.admin.iarepair";
    public static final String adminDurabilityPermission = "ia.admin.iadurability";
    public static final String adminBlockPermission = "ia.admin.iablock";
    public static final String adminLiquidPermission = "ia.admin.ialiquid";
    public static final String adminReloadPermission = "ia.admin.iareload";
    public static final String adminZipPermission = "ia.admin.iazip";
    public static String playerStatPermission = "ia.admin.playerstat";
    public static final String playerStatReadPermission = "ia.admin.iaplayerstat.read";
    public static final String playerStatWritePermission = "ia.admin.iaplayerstat.write";
    public static final String adminInfoPermission = "ia.admin.iainfo";
    public static final String adminKillPermission = "ia.admin.iakill";
    public static final String adminSummonPermission = "ia.admin.iasummon";
    public static final String adminSpawnTreePermission = "ia.admin.iaspawntree";
    public static final String adminColorOthersPermission = "ia.admin.iacolor.others";
    public static String adminEditPermission = "ia.admin.edit";

    public static final String resourcePackBypassKickPermission = "ia.resourcepack.bypasskick";
    public static final String adminBypassBlockPlaceLootPermission = "ia.admin.bypassblockplaceloot";


    public static final String emoteOthersPermission = "ia.user.iaemote.others";
    /**
     * Completed by emotePermission, which replaces ':' with '.', so "ns:wave" becomes
     * "ia.user.iaemote.use.ns.wave".
     */
    private static final String emoteUsePermissionPrefix = "ia.user.iaemote.use.";

    /**
     * HUD nodes end in namespace:id with the colon kept, for example "ia.user.hud.show.ns:bar".
     */
    private static final String hudShowPermissionPrefix = "ia.user.hud.show.";
    private static final String hudBypassTriggersPermissionPrefix = "ia.user.hud.bypass.triggers.";
    private static final String hudBypassCommandsPermissionPrefix = "ia.user.hud.bypass.commands.";
    private static final String hudBypassApiPermissionPrefix = "ia.user.hud.bypass.api.";

    //endregion

    /// ia.user.hud.show.namespace:id
    public static boolean canSeeHud(HumanEntity player, NamespacedId object) {
        // The "*" is tested as a literal node string. Either it or the HUD's own node grants
        // visibility.
        return player.hasPermission(hudShowPermissionPrefix + "*") ||
                player.hasPermission(hudShowPermissionPrefix + object.getNamespacedID());
    }

    /// ia.user.hud.bypass.[triggers/commands/api].namespace:id
    public static boolean hasHudBypass(HumanEntity player, NamespacedId object, HudBypassType type) {
        // The default form excludes the wildcard, so only the HUD-specific node counts.
        return hasHudBypass(player, object, type, false);
    }

    public static boolean hasHudBypass(HumanEntity player, NamespacedId object, HudBypassType type, boolean includeWildcard) {
        // With the wildcard included, holding "ia.user.hud.bypass.api.*" satisfies an API check
        // for every HUD.
        if(includeWildcard) {
            switch (type) {
                case TRIGGERS:
                    return player.hasPermission(hudBypassTriggersPermissionPrefix + "*") ||
                            player.hasPermission(hudBypassTriggersPermissionPrefix + object.getNamespacedID());
                case COMMANDS:
                    return player.hasPermission(hudBypassCommandsPermissionPrefix + "*") ||
                            player.hasPermission(hudBypassCommandsPermissionPrefix + object.getNamespacedID());
                case API:
                    return player.hasPermission(hudBypassApiPermissionPrefix + "*") ||
                            player.hasPermission(hudBypassApiPermissionPrefix + object.getNamespacedID());
            }
        } else {
            switch (type) {
                case TRIGGERS:
                    return player.hasPermission(hudBypassTriggersPermissionPrefix + object.getNamespacedID());
                case COMMANDS:
                    return player.hasPermission(hudBypassCommandsPermissionPrefix + object.getNamespacedID());
                case API:
                    return player.hasPermission(hudBypassApiPermissionPrefix + object.getNamespacedID());
            }
        }
        // Each of the three enum values returns inside the switch, so this return only satisfies
        // the compiler.
        return false;
    }

    /**
     * Tests only the wildcard node for the given bypass type, whatever the HUD.
     */
    public static boolean hasHudBypassWildcard(HumanEntity player, HudBypassType type) {
        switch (type) {
            case TRIGGERS:
                return player.hasPermission(hudBypassTriggersPermissionPrefix + "*");
            case COMMANDS:
                return player.hasPermission(hudBypassCommandsPermissionPrefix + "*");
            case API:
                return player.hasPermission(hudBypassApiPermissionPrefix + "*");
        }
        return false;
    }

    public static void registerHudShowPermission(String namespaceId) {
        String description = "Allow the player to see the hud. True by default.";
        String permissionStr = hudShowPermissionPrefix + namespaceId;
        // Existing nodes are skipped, because Bukkit's addPermission throws for a name already
        // registered. Registering the same HUD twice is therefore harmless.
        if (Bukkit.getPluginManager().getPermission(permissionStr) == null) {
            Bukkit.getPluginManager().addPermission(new Permission(
                    permissionStr,
                    description,
                    PermissionDefault.TRUE
            ));
        }
    }

    public static boolean canUseRecipe(HumanEntity p, RecipeBase recipe) {
        // Either prefix grants the recipe: suffix "x" passes with "ia.user.recipe.x" or with
        // "ia.user.craft.x".
        if (p.hasPermission(recipePermissionPrefix + recipe.getPermissionSuffix())) return true;
        return p.hasPermission("ia.user.craft." + recipe.getPermissionSuffix());
    }

    public static boolean canSeeItem(HumanEntity p, String itemId) {
        // Either the seeitem node or the shorter "ia.user.ia.<id>" node grants visibility.
        if (p.hasPermission(seeItemPermissionPrefix + itemId)) return true;
        return p.hasPermission("ia.user.ia." + itemId);
    }

    public static boolean canUseItemSearch(Player player) {
        // Accepts the search node or "ia.user.iasearchgui".
        return player.hasPermission(iaSearchPermission) || player.hasPermission("ia.user.iasearchgui");
    }

    public static boolean canBreakBlock(HumanEntity p, String pemrId) {
        // A null id means no node applies and the action is allowed. Otherwise a denied player
        // gets the short no-permission message.
        if (pemrId == null) return true;
        return Permissions.checkPermissionShort(p, blockBreakPermissionPrefix + pemrId);
    }

    public static boolean canPlaceBlock(HumanEntity p, String pemrId) {
        if (pemrId == null) return true;
        return Permissions.checkPermissionShort(p, blockPlacePermissionPrefix + pemrId);
    }

    public static boolean canBreakFurniture(HumanEntity p, String pemrId) {
        if (pemrId == null) return true;
        return Permissions.checkPermissionShort(p, furnitureBreakPermissionPrefix + pemrId);
    }

    public static boolean canPlaceFurniture(HumanEntity p, String pemrId) {
        if (pemrId == null) return true;
        return Permissions.checkPermissionShort(p, furniturePlacePermissionPrefix + pemrId);
    }

    public static String seeItemPermission(String itemId) {
        return seeItemPermissionPrefix + itemId;
    }

    public static boolean canSeeAllItems(Player p) {
        return p.hasPermission(seeItemWildcardPermission) || p.hasPermission("ia.user.ia.*");
    }

    public static String imageUsePermission(String key) {
        return imageUsePermissionPrefix + key;
    }

    public static String emotePermission(String namespacedId) {
        return emoteUsePermissionPrefix + namespacedId.replace(":", ".");
    }

    /**
     * Unlike the other two checks, a null permission passes, and the denial message names the
     * missing node by filling in {permission}.
     */
    public static boolean checkPermissionDetailed(CommandSender sender, String permission) {
        if (permission == null) return true;
        if (!(sender instanceof Player)) return true;
        if (!sender.hasPermission(permission)) {
            Log.send(sender, Main.lang.get("no-permission-detail").replace("{permission}", permission));
            return false;
        }
        return true;
    }

    public static boolean checkPermission(CommandSender sender, String permission) {
        // Consoles and other non-player senders always pass. A denied player is sent the
        // "no-permission" text.
        if (!(sender instanceof Player)) return true;
        if (!sender.hasPermission(permission)) {
            Log.send(sender, Main.lang.get("no-permission"));
            return false;
        }
        return true;
    }

    /**
     * Same as checkPermission but sends the "no-permission-short" text. The block and furniture
     * checks use it.
     */
    public static boolean checkPermissionShort(CommandSender sender, String permission) {
        if (!(sender instanceof Player)) return true;
        if (!sender.hasPermission(permission)) {
            Log.send(sender, Main.lang.get("no-permission-short"));
            return false;
        }
        return true;
    }
}

/*
 * Implements /iaconfig, which edits item and recipe config files from the game. It can delete or
 * disable one item, every item in a namespace, or the recipes that use or create an item. Each
 * action takes two steps: the first call stores a PendingConfirmation for the sender and prints
 * warnings, and only a repeated matching call runs the action lambda. After the action, the plugin
 * reloads five seconds later. handleItemAction and handleNamespaceAction route the actions, and
 * applyToRecipes saves the recipe edits made by deleteRecipe or disableRecipe.
 */
package ia.recipes;

import dev.lone.itemsadder.Main;
import dev.lone.itemsadder.Permissions;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Function;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class IaConfigCommand extends IaBaseCommand
{
    /**
     * Maps each CommandSender to its PendingConfirmation. Each sender holds at most one pending
     * command, because a new request replaces the old one. As a WeakHashMap, an entry disappears
     * once its sender is no longer strongly referenced elsewhere.
     */
    final WeakHashMap pendingConfirmations = new WeakHashMap<>(); // CommandSender, PendingConfirmation

    public IaConfigCommand()
    {
        Main.pluginCommand("iaconfig").setExecutor( this );
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String alias, String[] args )
    {
        if ( !checkAccess(sender, cmd)) return true;

        runConfigCommand(sender, alias, args);

        return true;
    }

    private void runConfigCommand(CommandSender sender, String alias, String[] args)
    {
        // Every subcommand needs three arguments: group, action and target, for example "item
        // delete myitems:red_sword". An unknown group or action falls through the switches and
        // does nothing.
        if(args.length < 3)
        {
            Log.send( sender, Main.lang.get("wrong-command-usage") );
            return;
        }

        switch (args[0])
        {
            case "item":
            {
                switch (args[1])
                {
                    case "delete":
                    {
                        if(!Permissions.checkPermission(sender, "ia.admin.iaconfig.item.delete"))
                        {
                            return;
                        }
                        // Removes the item's "items.<id>" section from its category file and saves
                        // the file. Its recipes are kept, which is why the extra warning suggests
                        // deleting them first.
                        handleItemAction(sender, alias, args, ArrowUtil.colorize( "&cWARNING: if you delete this item you won't be able to use the command to delete recipes of this item.\nConsider using &6/iaconfig recipes deleteofitem " + args[2] + "&c before." ), true, (Function<CustomItem, Boolean>) customItem ->
                        {
                            customItem.getCategory().remove( "items." + customItem.getId() );
                            customItem.getCategory().save();
                            Log.send( sender, ArrowUtil.colorize( "&aDeleted &e" + customItem.getNamespacedID() + "&a from file: &e" + customItem.getCategory().getFilePath() ) );

                            return true;
                        });
                        break;
                    }
                    case "disable":
                    {
                        if(!Permissions.checkPermission(sender, "ia.admin.iaconfig.item.disable"))
                        {
                            return;
                        }
                        handleItemAction(sender, alias, args, ArrowUtil.colorize( "&cWARNING: if you disable this item you won't be able to use the command to disable/delete recipes of this item. You will have to re-enable it manually.\nConsider using &6/iaconfig recipes disableofitem " + args[2] + "&c before." ), true, (Function<CustomItem, Boolean>) customItem ->
                        {
                            // Disabling sets "items.<id>.enabled" to false instead of removing the
                            // section.
                            customItem.getCategory().set("items." + customItem.getId() + ".enabled", false);
                            customItem.getCategory().save();
                            Log.send( sender, ArrowUtil.colorize( "&aDisabled &e" + customItem.getNamespacedID() + "&a from file: &e" + customItem.getCategory().getFilePath() ) );
                            return true;
                        });
                        break;
                    }
                }
            }
            break;

            case "namespace":
            {
                switch (args[1])
                {
                    case "delete":
                    {
                        if(!Permissions.checkPermission(sender, "ia.admin.iaconfig.namespace.delete"))
                        {
                            return;
                        }
                        // For each item in the namespace, this removes the item entry and every
                        // crafting, furnace and custom recipe that uses or creates it. It returns
                        // true even when no recipe changed, so the reload runs whenever the
                        // namespace has any item.
                        handleNamespaceAction(sender, alias, args, ChatColor.RED + "WARNING: if you delete this namespace it will delete both items and recipes which use these items!", true, (Function<CustomItem, Boolean>) customItem ->
                        {
                            customItem.getCategory().remove( "items." + customItem.getId() );
                            customItem.getCategory().save();
                            Log.send( sender, ChatColor.GREEN + "Deleted " + customItem.getNamespacedID() + " from file: " + customItem.getCategory().getFilePath() );

                            int changedRecipes = 0;
                            changedRecipes += applyToRecipes(CraftingRecipeWrapper.class, customItem, recipe -> deleteRecipe((RecipeBase) recipe));
                            changedRecipes += applyToRecipes(FurnaceRecipeWrapper.class, customItem, recipe -> deleteRecipe((RecipeBase) recipe));
                            changedRecipes += applyToRecipes(CustomRecipeWrapper.class, customItem, recipe -> deleteRecipe((RecipeBase) recipe));

                            if ( changedRecipes > 0 )
                            {
                                Log.send( sender, ArrowUtil.colorize( "&aDeleted &e" + changedRecipes + "&a recipes which use/create item &e" + customItem.getNamespacedID() ) );
                                return true;
                            }
                            else
                            {
                                return true;
                            }
                        });
                        break;
                    }
                    case "disable":
                    {
                        if(!Permissions.checkPermission(sender, "ia.admin.iaconfig.namespace.disable"))
                        {
                            return;
                        }
                        // No extra warning is shown here, and popMessageAndReload is false, so the
                        // resource-pack warning is also skipped on reload.
                        handleNamespaceAction(sender, alias, args, null, false, (Function<CustomItem, Boolean>) customItem ->
                        {
                            customItem.getCategory().set("items." + customItem.getId() + ".enabled", false);
                            customItem.getCategory().save();
                            Log.send( sender, ArrowUtil.colorize( "&aDisabled &e" + customItem.getNamespacedID() + "&a from file: &e" + customItem.getCategory().getFilePath() ) );

                            int changedRecipes = 0;
                            changedRecipes += applyToRecipes(CraftingRecipeWrapper.class, customItem, recipe -> disableRecipe((RecipeBase) recipe));
                            changedRecipes += applyToRecipes(FurnaceRecipeWrapper.class, customItem, recipe -> disableRecipe((RecipeBase) recipe));
                            changedRecipes += applyToRecipes(CustomRecipeWrapper.class, customItem, recipe -> disableRecipe((RecipeBase) recipe));

                            if ( changedRecipes > 0 )
                            {
                                Log.send( sender, ArrowUtil.colorize( "&aDisabled &e" + changedRecipes + "&a recipes which use/create item &e" + customItem.getNamespacedID() ) );
                            }
                            return true;
                        });
                        break;
                    }
                }
            }
            break;

            case "recipes":
            {
                switch (args[1])
                {
                    case "deleteofitem":
                    {
                        if(!Permissions.checkPermission(sender, "ia.admin.iaconfig.recipes.deleteofitem"))
                        {
                            return;
                        }
                        // Returning false when no recipe was saved makes handleItemAction report
                        // that nothing changed and skip the reload.
                        handleItemAction(sender, alias, args, null, false, (Function<CustomItem, Boolean>) customItem ->
                        {
                            int changedRecipes = 0;
                            changedRecipes += applyToRecipes(CraftingRecipeWrapper.class, customItem, recipe -> deleteRecipe((RecipeBase) recipe));
                            changedRecipes += applyToRecipes(FurnaceRecipeWrapper.class, customItem, recipe -> deleteRecipe((RecipeBase) recipe));
                            changedRecipes += applyToRecipes(CustomRecipeWrapper.class, customItem, recipe -> deleteRecipe((RecipeBase) recipe));

                            if ( changedRecipes > 0 )
                            {
                                Log.send( sender, ArrowUtil.colorize( "&aDeleted &e" + changedRecipes + "&a recipes which use/create item &e" + customItem.getNamespacedID() ) );
                                return true;
                            }
                            else
                            {
                                return false;
                            }
                        });
                        break;
                    }
                    case "disableofitem":
                    {
                        if(!Permissions.checkPermission(sender, "ia.admin.iaconfig.recipes.disableofitem"))
                        {
                            return;
                        }
                        // Same rule as deleteofitem: when no recipe config was saved, the result
                        // is false and no reload is scheduled.
                        handleItemAction(sender, alias, args, null, false, (Function<CustomItem, Boolean>) customItem ->
                        {
                            int changedRecipes = 0;
                            changedRecipes += applyToRecipes(CraftingRecipeWrapper.class, customItem, recipe -> disableRecipe((RecipeBase) recipe));
                            changedRecipes += applyToRecipes(FurnaceRecipeWrapper.class, customItem, recipe -> disableRecipe((RecipeBase) recipe));
                            changedRecipes += applyToRecipes(CustomRecipeWrapper.class, customItem, recipe -> disableRecipe((RecipeBase) recipe));

                            if ( changedRecipes > 0 )
                            {
                                Log.send( sender, ArrowUtil.colorize( "&aDisabled &e" + changedRecipes + "&a recipes which use/create item &e" + customItem.getNamespacedID() ) );
                            }
                            else
                            {
                                return false;
                            }
                            return true;
                        });
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Removes the recipe path from its config in memory only; applyToRecipes saves the file
     * afterwards. A recipe without a config is skipped here and not counted there. The return
     * value is not used by applyToRecipes.
     */
    private Function deleteRecipe(RecipeBase re)
    {
        if ( re.config != null )
        {
            Log.info( ArrowUtil.colorize( "&eDeleted recipe: &2" + re.path + "&e from file: &2" + re.config.getFilePath() ) );
            re.config.remove( re.path );
        }
        return null;
    }

    /**
     * Sets "<path>.enabled" to false in memory. Saving and counting happen in applyToRecipes.
     */
    private Function disableRecipe(RecipeBase re)
    {
        if ( re.config != null )
        {
            Log.info( ArrowUtil.colorize( "&eDisabled recipe: &2" + re.path + "&e from file: &2" + re.config.getFilePath() ) );
            re.config.set( re.path + ".enabled", false );
        }
        return null;
    }

    /**
     * Takes args[2] as a full namespaced id, which must contain a colon. The function runs only
     * when this call matches the sender's pending command and confirms it; otherwise a new pending
     * confirmation is stored. The function's Boolean result decides whether a reload is scheduled.
     * secondMessage is an extra warning shown with the prompt, and popMessageAndReload adds the
     * resource-pack warning on reload.
     */
    private void handleItemAction(CommandSender sender, String alias, String[] args, String secondMessage, boolean popMessageAndReload, Function function)
    {
        String itemNamespacedId = args[2];
        if ( !itemNamespacedId.contains(":") )
        {
            Log.send( sender, ArrowUtil.colorize( "&eSpecify the complete identifier for the item &2" + itemNamespacedId + "&e. For example &2myitems:red_sword" ) );
            return;
        }
        CustomItem customItem = ItemManager.getInstance().getItem( itemNamespacedId );
        if ( customItem == null )
        {
            Log.send( sender, ChatColor.YELLOW + "Can't find item " + itemNamespacedId );
            return;
        }

        // On a first call there is no matching entry, so requestConfirmation stores one. A
        // repeated identical call matches, and if confirm succeeds the action runs. A match that
        // fails confirm is replaced by a fresh request instead of running.
        PendingConfirmation pending = (PendingConfirmation)this.pendingConfirmations.get( sender );
        if (pending != null && pending.matches(alias, args))
        {
            if (pending.confirm(alias, args))
            {
                // Command confirmed
                if (!((Boolean) function.apply( customItem )))
                {
                    Log.send( sender, ArrowUtil.colorize( "&eNo operation done for item &2" + customItem.getNamespacedID() + "&e, failed to find anything to change." ) );
                    return;
                }

                // Just reload
                scheduleReload(sender, popMessageAndReload);
            }
            else
            {
                requestConfirmation(sender, alias, args, secondMessage);
            }
        }
        else
        {
            // No matching command - store this as pending confirmation & ask
            requestConfirmation(sender, alias, args, secondMessage );
        }
    }

    /**
     * Works like handleItemAction, but args[2] must be a bare namespace, with no colon, that
     * ItemManager knows. After confirmation, the function runs on every item registered under that
     * namespace, and the reload follows if at least one call returned true.
     */
    private void handleNamespaceAction(CommandSender sender, String alias, String[] args, String secondMessage, boolean popMessageAndReload, Function function)
    {
        String namespaceId = args[2];
        if ( namespaceId.contains( ":" ) )
        {
            Log.send( sender, ChatColor.YELLOW + "Specify enter a valid namespace." );
            return;
        }
        if ( !ItemManager.getInstance().namespaces.contains( namespaceId ) )
        {
            Log.send( sender, ChatColor.YELLOW + "Can't find namespace " + namespaceId );
            return;
        }

        PendingConfirmation pending = (PendingConfirmation)this.pendingConfirmations.get( sender );
        if (pending != null && pending.matches(alias, args))
        {
            if (pending.confirm(alias, args))
            {
                // Command confirmed
                boolean atLeastOne = false;
                HashMap<String, CustomItem> map = (HashMap) ItemManager.getInstance().itemsByNamespace.get(namespaceId);
                // A known namespace can still have no item map. In that case nothing runs and "No
                // operation done" is reported.
                if ( map != null )
                {
                    for ( Map.Entry<String, CustomItem> nsId : map.entrySet() )
                    {
                        String nS = nsId.getKey();
                        CustomItem customItem = nsId.getValue();
                        // The function is applied to every item, and a true result from any single
                        // item is enough to trigger the reload.
                        if ((Boolean)function.apply(customItem) )
                        {
                            atLeastOne = true;
                        }
                    }
                }

                if ( !atLeastOne )
                {
                    Log.send(sender, ArrowUtil.colorize("&eNo operation done for namespace &2" + namespaceId + "&e, failed to find anything to change."));
                    return;
                }

                // Just reload
                scheduleReload(sender, popMessageAndReload);
            }
            else
            {
                requestConfirmation(sender, alias, args, secondMessage);
            }
        }
        else
        {
            // No matching command - store this as pending confirmation & ask
            requestConfirmation(sender, alias, args, secondMessage );
        }
    }

    /**
     * The reload is delayed by 5 * 20 = 100 server ticks, which is five seconds at 20 ticks per
     * second. The sender gets "Reloaded plugin." once PackBuilderTask.reload calls back.
     */
    private void scheduleReload(CommandSender sender, boolean popMessageAndReload)
    {
        if ( popMessageAndReload )
        {
            Log.send(sender, ChatColor.YELLOW + "WARNING: Textures and models are not automatically deleted from the resource_pack folder to avoid mistakes.");
        }
        Log.send(sender, ChatColor.YELLOW + "Reloading the plugin in 5 seconds..." );
        Scheduler.runLater(
                () -> PackBuilderTask.reload( () -> Log.send( sender, ChatColor.GREEN + "Reloaded plugin." ) ),
                5 * 20
        );
    }

    /**
     * Gets the recipes of the given wrapper class linked to the item from the recipe store and
     * applies the function to each one. Only recipes with a config are saved and counted. Example:
     * two crafting recipes with configs and one without give 2. The file is saved once per recipe,
     * so a file holding several of them is saved several times.
     */
    private int applyToRecipes(Class clazz, CustomItem customStack, Function function)
    {
        int changedRecipes = 0;
        ItemManager r = ItemManager.getInstance();
        LinkedList<RecipeBase> recipes = r.recipeStore.getRecipesOf( clazz, customStack );
        for ( RecipeBase re : recipes )
        {
            function.apply(re);
            if ( re.config != null )
            {
                re.config.save();
                changedRecipes++;
            }
        }
        return changedRecipes;
    }


    /**
     * Overwrites any earlier pending command of this sender, then prints the confirmation prompt
     * and, when one is given, the extra warning.
     */
    private void requestConfirmation(CommandSender sender, String alias, String[] args, String secondMessage )
    {
        this.pendingConfirmations.put(sender, new PendingConfirmation(sender, alias, args ));
        Log.send(sender, ArrowUtil.colorize("&bSend the &e/" + alias + " &6command again to confirm &7(automatically cancelled in 5 seconds)\n&cWARNING: This command has no automatic rollback. Use it with caution!"));
        if ( secondMessage != null )
        {
            Log.send(sender, secondMessage );
        }
    }

    /**
     * Confirms the sender's stored pending command. It expects requestConfirmation to have stored
     * an entry for this sender first.
     */
    public boolean confirmPendingCommand( CommandSender sender, String alias, String[] args)
    {
        PendingConfirmation pending = (PendingConfirmation)this.pendingConfirmations.get(sender);
        return pending.confirm(alias, args);
    }
}

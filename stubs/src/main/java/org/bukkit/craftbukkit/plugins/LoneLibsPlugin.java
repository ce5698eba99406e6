// Stand-in for the maker's LoneLibs plug-in: registers the library's armour-equip and FastInv listeners.
package org.bukkit.craftbukkit.plugins;

import dev.lone.LoneLibs.armorequip.ArmorListener;
import fr.mrmicky.fastinv.FastInvManager;

import org.bukkit.plugin.java.JavaPlugin;

public class LoneLibsPlugin extends JavaPlugin {
    @Override
    public void onEnable() {
        ArmorListener.register(this);
        FastInvManager.register(this);
    }
}

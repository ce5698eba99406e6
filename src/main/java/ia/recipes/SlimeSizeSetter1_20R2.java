/*
 * Sets a slime's size through its server-side entity. On first use it finds, by reflection, the
 * static DataWatcherObject field of EntitySlime and caches that field's value; every later call
 * reuses it.
 */
package ia.recipes;

import java.lang.reflect.Field;

import lonelibs.dev.lone.fastnbt.nms.Version;

import net.minecraft.network.syncher.DataWatcherObject;
import net.minecraft.world.entity.monster.EntitySlime;

import org.bukkit.craftbukkit.v1_20_R2.entity.CraftSlime;
import org.bukkit.entity.Entity;

@NmsImplementation(type = SlimeSizeAdapter.class, version = Version.v1_20_R2)
public class SlimeSizeSetter1_20R2 implements SlimeSizeAdapter {

    /**
     * Shared by all instances of this class, and null until a lookup succeeds.
     */
    static Object sizeWatcher = null;

    @Override
    public void setSize(Entity slime, int size) {
        if (sizeWatcher == null) {

            try {
                // Looks up the static data watcher key used for the slime size.
                Field field = ReflectionUtil.findFieldByType(
                        EntitySlime.class,
                        DataWatcherObject.class);

                if (field == null) {
                    throw new NullPointerException();
                }
                sizeWatcher = ReflectionUtil.readField(field, null);
            } catch (Exception throwable) {
                Log.error("Error getting SIZE field of Slime entity.");
                throwable.printStackTrace();
                // The size is left unchanged. Because the cache is still null, the next call tries
                // the lookup again.
                return;
            }

        }

        ((CraftSlime) slime).getHandle().al().b(
                (DataWatcherObject) sizeWatcher, size);
    }

}

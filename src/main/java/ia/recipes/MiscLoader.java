package ia.recipes;

import java.util.Collection;

/**
 * Loads what the content files hold besides items and recipes: the item categories and the
 * surface decorators.
 */
public class MiscLoader {
    public void loadAll(ItemManager registry) {
        Collection<ConfigFile> files = registry.contentConfigs.values();
        registry.categoriesManager = new CategoriesManager(registry.plugin, files);
        for (SurfaceDecoratorPopulator populator : registry.populators) populator.unregister();
        registry.populators.clear();
        for (ConfigFile file : files) SurfaceDecorator.loadDecorators(file);
        SurfaceDecorator.registerAll();
    }
}

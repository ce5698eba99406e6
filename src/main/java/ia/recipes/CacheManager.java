package ia.recipes;

/**
 * The caches built during a load; ItemManager.clearAll empties them before the next load.
 */
public class CacheManager {
    public void clear() {
    }
}

package ia.recipes;

/**
 * Work done once the core exists and its first load has started.
 */
public class Bootstrap {
    public static void init() {
    }
}

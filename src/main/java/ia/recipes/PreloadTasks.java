package ia.recipes;

/**
 * Work done after the listeners and recipe registries are built and before the registries and
 * managers of the load.
 */
public class PreloadTasks {
    public static void run() {
    }
}

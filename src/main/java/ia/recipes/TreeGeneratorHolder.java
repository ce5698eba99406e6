/*
 * Lazily creates a single holder on the first getGenerator call. The holder asks ServiceLocator
 * once for the TreeGenerator implementation and keeps it, so later calls return that same
 * generator.
 */
package ia.recipes;

public class TreeGeneratorHolder {

    private final TreeGenerator generator;
    public static TreeGeneratorHolder instance;

    TreeGeneratorHolder() {
        generator = (TreeGenerator) ServiceLocator.getImplementation(TreeGenerator.class);
    }

    private static TreeGeneratorHolder getInstance() {
        if (instance == null) instance = new TreeGeneratorHolder();

        return instance;
    }

    public static TreeGenerator getGenerator() {
        return getInstance().generator;
    }

}

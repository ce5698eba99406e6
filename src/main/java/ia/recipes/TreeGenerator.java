package ia.recipes;

import org.bukkit.Location;
import org.bukkit.TreeType;

/**
 * Version-independent entry point for growing a tree at a location; implementations are chosen per
 * server version.
 */
public interface TreeGenerator {

    /**
     Generate a tree on the provided location.
     @param location Location of the tree to set.
     @param treeType The {@link TreeType} of the tree.
     @param blockSetter A {@link BlockSetter} that will be invoked per block that would be set, allowing you to apply custom logic.
     @return True if the tree generation was a success, otherwise false.
     */
    boolean generateTree(Location location, TreeType treeType, BlockSetter blockSetter, boolean updatePhysics);

    // Generates the tree directly in the given NMS world server, passed as a plain Object.
    @Deprecated
    boolean generateTree(Location location, Object worldServer, TreeType treeType, boolean updatePhysics);

}

/*
 * Translates a Bukkit BlockFace into the matching constant of another enum, matched by name
 * through one static map shared by every caller and class passed in.
 */
package ia.recipes;

import java.util.HashMap;

import org.bukkit.block.BlockFace;

public final class FaceEnumMapper
{
    private static final HashMap<BlockFace,Enum<?>> faceMap = new HashMap<>();

    // The mapping is filled once, from the first enum class passed in.
    @SuppressWarnings({"rawtypes"})
    public static Enum<?> findEnum(Class<?> enumOfTypeFace, BlockFace face) {
        if (enumOfTypeFace == null) return null;

        if (faceMap.size() == 0) {
            for (var facing : enumOfTypeFace.getEnumConstants()) {
                if (facing == null) continue;
                // Each constant's toString, upper-cased, must name a BlockFace, or valueOf throws.
                faceMap.put(BlockFace.valueOf(facing.toString().toUpperCase()), (Enum) facing);
            }
        }

        return faceMap.get(face);
    }
}

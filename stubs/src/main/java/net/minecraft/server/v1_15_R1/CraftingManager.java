// Stand-in for the 1.15.2 server's net.minecraft.server.v1_15_R1.CraftingManager (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_15_R1;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

public class CraftingManager {
    public final Map<Recipes, Map<MinecraftKey, IRecipe>> recipes = new HashMap<>();

    public Optional<IRecipe> a(MinecraftKey key) {
        return recipes.values().stream().map(map -> map.get(key)).filter(Objects::nonNull).findFirst();
    }
}

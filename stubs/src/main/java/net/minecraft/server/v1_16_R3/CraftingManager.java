// Stand-in for the 1.16.5 server's net.minecraft.server.v1_16_R3.CraftingManager (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_16_R3;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

public class CraftingManager {
    public final Map<Recipes, Map<MinecraftKey, IRecipe>> recipes = new HashMap<>();

    public Optional<IRecipe> getRecipe(MinecraftKey key) {
        return recipes.values().stream().map(map -> map.get(key)).filter(Objects::nonNull).findFirst();
    }
}

// Stand-in for the 1.15.2 server's net.minecraft.server.v1_15_R1.EntityPlayer (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_15_R1;

import java.util.Collection;

public class EntityPlayer extends Entity {
    public PlayerConnection playerConnection;
    public PlayerAbilities abilities = new PlayerAbilities();
    public Container activeContainer;

    /** Sends the abilities to the client; needs a live connection. */
    public void updateAbilities() {
    }

    /** Unlocks recipes in the client's recipe book; needs a live connection. */
    public void discoverRecipes(Collection<IRecipe> recipes) {
    }
}

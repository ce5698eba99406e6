// Stand-in for the 1.16.5 server's net.minecraft.server.v1_16_R3.EntityPlayer (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_16_R3;

import java.util.List;

public class EntityPlayer extends Entity {
    public PlayerConnection playerConnection;
    public PlayerAbilities abilities = new PlayerAbilities();
    public Container activeContainer;

    /** Sends the abilities to the client; needs a live connection. */
    public void updateAbilities() {
    }

    /** Unlocks recipes in the client's recipe book; needs a live connection. */
    public void discoverRecipes(List<IRecipe> recipes) {
    }
}

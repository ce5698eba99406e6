// Stand-in for the 1.16.5 server's net.minecraft.server.v1_16_R3.PlayerAbilities (compile-only): only the members this plug-in calls.
package net.minecraft.server.v1_16_R3;

public class PlayerAbilities {
    public boolean isInvulnerable;
    public boolean isFlying;
    public boolean canFly;
    public boolean canInstantlyBuild;
    public float flySpeed = 0.05F;
    public float walkSpeed = 0.1F;
}

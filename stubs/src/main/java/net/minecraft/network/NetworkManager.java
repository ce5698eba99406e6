// Stand-in for Minecraft's net.minecraft.network.NetworkManager (Spigot names): only the members this plug-in calls.
package net.minecraft.network;

import io.netty.channel.Channel;

public class NetworkManager {
    public Channel m;
    public Channel n;
}

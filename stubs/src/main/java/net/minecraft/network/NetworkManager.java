// Stand-in for Minecraft's net.minecraft.network.NetworkManager (Spigot names): only the members this plug-in calls.
package net.minecraft.network;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;
import io.netty.channel.embedded.EmbeddedChannel;

public class NetworkManager {
    public Channel m;
    /** No client is connected: packets written to the channel are dropped. */
    public Channel n = new EmbeddedChannel(new ChannelOutboundHandlerAdapter() {
        @Override
        public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) {
            promise.setSuccess();
        }
    });
}

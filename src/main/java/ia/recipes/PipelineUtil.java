package ia.recipes;

import io.netty.channel.ChannelHandlerContext;

/**
 * Netty pipeline helpers of the raw packet senders.
 */
public class PipelineUtil {
    /**
     * Writes the packet on the channel's event loop after the tasks already queued there, instead of
     * at once (config delay_packets).
     */
    public static void writeDelayed(ChannelHandlerContext ctx, Object packet) {
        ctx.channel().eventLoop().execute(() -> ctx.writeAndFlush(packet));
    }

    /**
     * Removes the context's handler if this plug-in added it; other handlers and a context already
     * gone (null) are left alone.
     */
    public static void removeHandler(ChannelHandlerContext ctx) {
        if (ctx != null && ctx.handler().getClass().getClassLoader() == PipelineUtil.class.getClassLoader())
            ctx.pipeline().remove(ctx.handler());
    }
}

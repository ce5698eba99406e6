/*
 * Rewrites outgoing recipe-list packets so that the key lists in fields 1 and 2 no longer hold
 * keys whose namespace starts with fakePrefix.
 */
package ia.recipes;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.v1_15_R1.MinecraftKey;

import org.bukkit.plugin.Plugin;

class RecipeListListener1_15 extends PacketAdapter {

    final RecipeFilter1_15 filter;

    RecipeListListener1_15(RecipeFilter1_15 filter, Plugin plugin, ListenerPriority listenerPriority, PacketType... packetTypes) {
        super(plugin, listenerPriority, packetTypes);
        this.filter = filter;
    }

    public void onPacketSending(PacketEvent event) {
        List list = (List)event.getPacket().getModifier().readSafely(1);
        List list2 = (List)event.getPacket().getModifier().readSafely(2);
        // New lists are filled and written back over fields 1 and 2 instead of editing the
        // packet's lists in place. Kept keys stay in order, so keys x, p, y where only p matches
        // become x, y.
        List newList = new ArrayList();
        List newList2 = new ArrayList();
        for (Object context : list){
            // Elements are cast to MinecraftKey, so both fields must hold lists of that type.
            if (((MinecraftKey)context).getNamespace().startsWith(RecipeBookHandler.fakePrefix)) continue;
            newList.add(context);
        }
        for (Object advancement : list2){
            if (((MinecraftKey)advancement).getNamespace().startsWith(RecipeBookHandler.fakePrefix)) continue;
            newList2.add(advancement);
        }
        event.getPacket().getModifier().write(1, newList);
        event.getPacket().getModifier().write(2, newList2);
    }
}

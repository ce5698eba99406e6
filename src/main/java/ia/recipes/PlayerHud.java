/*
 * Holds one player's HUD components in draw order, with lookups by namespaced id, and turns them
 * into a boss bar title. addComponent fills the lists and maps. recalculateOffsets sets each
 * component's offset from the widths of those before it. buildText joins each component's on or
 * off text and applies a centring offset. sendText turns that text into a packet and skips or
 * throttles repeats.
 */
package ia.recipes;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;

/**
 * One player's HUD: its own copies of the HUD components, drawn as one boss bar title.
 */
public class PlayerHud {

    final Player     player;
    public final List<HudComponent>     components     = new CopyOnWriteArrayList<>();
    public final List<HudTextComponent> textComponents = new CopyOnWriteArrayList<>();
    public final HashMap<String, HudComponent> componentsById = new HashMap<>();
    public final HashMap<String, HudTextComponent> textComponentsById = new HashMap<>();
    /**
     * lastText, lastPacket and lastSendTime cache the last title sent, so an unchanged title
     * reuses its packet instead of building a new one.
     */
    private String lastText;
    private Object lastPacket;
    private long lastSendTime;

    public PlayerHud(Player player) {
        this.player = player;
    }

    public HudComponent getComponent(String id) {
        return componentsById.get(id);
    }

    public HudTextComponent getTextComponent(String id) {
        return textComponentsById.get(id);
    }

    /**
     * Text components also go into the text list and map. A duplicate id replaces the map entry,
     * but the lists keep both components.
     */
    public void addComponent(HudComponent newComponent) {
        this.components.add(newComponent);
        this.componentsById.put(newComponent.getNamespacedID(), newComponent);
        if (newComponent instanceof HudTextComponent) {
            this.textComponents.add((HudTextComponent) newComponent);
            this.textComponentsById.put(newComponent.getNamespacedID(), (HudTextComponent) newComponent);
        }
    }

    /**
     * Component i gets minus the summed widths of components 0 to i-1. Widths 10, 6 and 4 give
     * offsets -10 and -16, and component 0 is left untouched.
     */
    public void recalculateOffsets() {
        if (this.components.size() <= 1) return;
        int offset;
        HudComponent componentIt;
        for (int i = 1; i < this.components.size(); i++) {
            offset = 0;
            for (int j = 0; j < i; j++) {
                componentIt = this.components.get(j);
                offset -= componentIt.getWidth();
            }
            this.components.get(i).setOffset(offset);
        }
    }

    public String buildText() {
        StringBuilder text = new StringBuilder();
        HudComponent component;
        for (int i = 0, s = this.components.size(); i < s; i++) {
            component = this.components.get(i);
            if (component.isVisibleTo(this.player)) text.append(component.getOnText());
            else text.append(component.getOffText());
        }
        return new StringBuilder(TextOffsets.applyOffset(text.toString(), computeCenterOffset())).toString();
    }

    public int computeCenterOffset() {
        float offset = 0;
        for (HudComponent c : this.components) offset += c.getWidth();
        // The cast applies before the division, so the fraction is dropped first: a total width of
        // 7.5 gives 7, then 3.
        return (int) offset / 2;
    }

    public void sendText() {
        if (PluginConfig.hideHudIfPackNotAccepted) {
            if (!ItemManager.getInstance().resourcePackManager.isInstalled(player)) return;
        }
        String text = buildText();
        // Empty or single-space titles are never sent, and the cache is left as it was.
        if (text == null || text.length() == 0 || text.equals(" ")) return;
        if (text.equals(lastText)) {
            // An unchanged title is resent from the cached packet at most once per 1200 ms.
            if (System.currentTimeMillis() - lastSendTime < 1200) return; //Spam preventer
            BossBarSender.show(player, lastPacket);
            lastSendTime = System.currentTimeMillis();
            return;
        }

        lastText = text;
        if (PluginConfig.hudForcedColor == null)
             lastPacket = BossBarSender.createPacket(text);
        else lastPacket = BossBarSender.createPacket(text, PluginConfig.hudForcedColor);

        BossBarSender.show(player, lastPacket);
        lastSendTime = System.currentTimeMillis();
    }

    public void removeDisplay() {
        BossBarSender.hide(player);
    }

    public BaseComponent toComponent() {
        return TextComponent.fromLegacyText(buildText())[0];
    }

    public void refreshVisibility() {
        for (HudComponent c : this.components) {
            // Only visible components, or those with alwaysRefresh, are re-checked against the
            // world; any other hidden component keeps its hidden state.
            if (!c.alwaysRefresh && !c.isVisible()) continue;
            c.setVisible(c.shouldShowIn(player.getWorld()));
        }
    }

    public void refreshPlaceholders() {
        for (HudComponent c : this.components) {
            c.setAllowedByPack(dev.lone.itemsadder.Permissions.canSeeHud(player, c));
        }
    }

    public HudTextComponent findTextComponent(String text) {
        for (HudTextComponent c : this.textComponents) {
            // Returns the first text component whose text matches exactly, or null when none
            // match.
            if (c.getText().equals(text)) return c;
        }
        return null;
    }
}

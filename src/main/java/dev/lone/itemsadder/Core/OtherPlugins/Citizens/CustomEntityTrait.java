/*
 * Citizens trait that gives an NPC a custom entity model, saving the model id and an optional
 * player skin through @Persist fields. On spawn it reattaches the model when the id still exists
 * in the loaded config. Despawn and removal both stop the renderer, with removal passing true as
 * the last flag. applyModel, initPlayerModel and changePlayerSkin set the saved fields, then build
 * a renderer through initRenderer. Animation calls find the renderer by the NPC entity's UUID and
 * do nothing if there is none.
 */
package dev.lone.itemsadder.Core.OtherPlugins.Citizens;

import ia.recipes.Config;
import ia.recipes.ItemFrameUtil;
import ia.recipes.ModeledEntity;
import ia.recipes.PluginConfig;

import net.citizensnpcs.api.npc.NPC;
import net.citizensnpcs.api.persistence.Persist;
import net.citizensnpcs.api.trait.Trait;
import net.citizensnpcs.api.util.DataKey;
import net.citizensnpcs.trait.HologramTrait;
import net.citizensnpcs.trait.SkinTrait;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;

public class CustomEntityTrait extends Trait {
    /**
     * Model id the renderer attaches. "_iainternal:player" selects the built-in player model.
     */
    @Persist("namespacedId")
    String namespacedId;
    /**
     * Skin applied to the renderer on each attach. Null leaves the model's own skin.
     */
    @Persist("customPlayerSkin")
    String customPlayerSkin;

    public CustomEntityTrait() {
        // Must match the "customentity" name that CitizensHook registers and searches NPC traits
        // for.
        super("customentity");
    }

    /**
     * Fixes the entity type first, then returns the NPC's existing trait or a newly added one.
     */
    public static CustomEntityTrait inject(NPC npc) {
        fixEntityType(npc);
        return npc.getOrAddTrait(CustomEntityTrait.class);
    }

    @Override
    public void load(DataKey key) {
        // The @Persist fields are filled by Citizens, so this override does no loading of its own.
        if (!PluginConfig.customEntitiesEnabled) {
            return;
        }
    }

    @Override
    public void onSpawn() {
        if (!PluginConfig.customEntitiesEnabled) {
            return;
        }
        if (namespacedId != null) {
            // An id no longer present in the loaded models leaves the NPC without a model rather
            // than attaching one.
            if (!Config.getInstance().models.containsKey(namespacedId)) return;
            // Passes false, so respawns skip the player-model tweaks. Those tweaks were stored
            // with setPersistent when first applied.
            initRenderer(false);
        }
    }

    @Override
    public void onDespawn() {
        ModeledEntity model = getRenderer();
        if (model != null) {
            Config.getInstance().stopAndRemove(model, false, false);
        }
    }

    @Override
    public void save(DataKey key) {
    }

    @Override
    public void run() {
    }

    @Override
    public void onAttach() {
    }

    @Override
    public void onRemove() {
        ModeledEntity model = getRenderer();
        if (model != null) {
            Config.getInstance().stopAndRemove(model, false, true);
        }
    }

    public void applyModel(String namespacedId, boolean isPlayerModel) {
        this.namespacedId = namespacedId;
        initRenderer(isPlayerModel);
    }

    public void initPlayerModel(String skin) {
        namespacedId = "_iainternal:player";
        // CITIZENS_SKIN or KEEP_CURRENT_SKIN is replaced by the NPC's SkinTrait value before it is
        // stored.
        customPlayerSkin = resolvePlayerSkin(skin);
        initRenderer(true);
    }

    private String resolvePlayerSkin(String skin) {
        // Preference order is texture, then skin name, then trait name. Any other input, or an NPC
        // without SkinTrait, is returned unchanged.
        if (skin != null && (skin.equals("CITIZENS_SKIN") || skin.equals("KEEP_CURRENT_SKIN"))) {
            SkinTrait citizensSkin = npc.getTraitNullable(SkinTrait.class);
            if (citizensSkin != null) {
                if (citizensSkin.getTexture() != null)
                    skin = citizensSkin.getTexture();
                else if (citizensSkin.getSkinName() != null)
                    skin = citizensSkin.getSkinName();
                else if (citizensSkin.getName() != null)
                    skin = citizensSkin.getName();
            }
        }
        return skin;
    }

    public void changePlayerSkin(String skin) {
        // Returns early when no renderer is registered for the NPC entity's UUID.
        ModeledEntity model = Config.getInstance().getRendererByUuid(npc.getEntity().getUniqueId());
        if (model == null) return;

        // A model without advanced syntax is first replaced by the built-in player model through
        // initRenderer(false), and the skin is then applied to that new renderer.
        if (!model.blueprint.model.usesAdvancedSyntax) {
            namespacedId = "_iainternal:player";
            model = initRenderer(false);
        }

        model.changePlayerSkin(resolvePlayerSkin(skin));
        // Stores what the model reports rather than the argument, so the saved skin matches the
        // one applied.
        customPlayerSkin = model.getPlayerSkin();
    }

    /**
     * Any entity the ItemFrameUtil check rejects has its type set to zombie.
     */
    public static void fixEntityType(NPC npc) {
        if (!ItemFrameUtil.getInstance().isValidEntity(npc.getEntity())) {
            npc.setBukkitEntityType(EntityType.ZOMBIE);
        }
    }

    /**
     * For player models, the NPC is silenced, its name hologram is forced on, and a hologram line
     * height of -1 becomes 0. A renderer is attached in either case.
     */
    ModeledEntity initRenderer(boolean isPlayerModel) {
        if (isPlayerModel) {
            npc.setAlwaysUseNameHologram(true);
            npc.data().setPersistent(NPC.Metadata.SILENT, true);
            npc.data().setPersistent(NPC.Metadata.AMBIENT_SOUND, "");
            npc.data().setPersistent(NPC.Metadata.DEATH_SOUND, "");
            npc.data().setPersistent(NPC.Metadata.HURT_SOUND, "");
            HologramTrait hologram = npc.getTraitNullable(HologramTrait.class);
            if (hologram != null && hologram.getLineHeight() == -1) {
                hologram.setLineHeight(0);
            }
        }
        return attachNewPlayerRenderer();
    }

    private ModeledEntity attachNewPlayerRenderer() {
        // The cast requires the NPC's entity to be a LivingEntity at the time of the call.
        ModeledEntity model = Config.getInstance().attachToEntity(namespacedId, (LivingEntity) npc.getEntity(), true);
        if (customPlayerSkin != null)
            model.changePlayerSkin(customPlayerSkin);

        model.applyEffect();
        model.applyScale();
        return model;
    }

    public void playAnim(String namespacedId, int loop) {
        ModeledEntity model = Config.getInstance().getRendererByUuid(npc.getEntity().getUniqueId());
        if (model == null) return;
        // Player renderers and emote models send the animation through Config.playAnimation, and
        // its returned label becomes the new namespacedId; the loop count is not used there. Other
        // models play it directly with the loop count.
        if (Config.isPlayerRenderer(model) || Config.getInstance().getEmoteModelIds().contains(this.namespacedId)) {
            this.namespacedId = Config.playAnimation(model, namespacedId).label;
        } else {
            model.playAnim(namespacedId, loop);
        }
    }

    public void pauseAnim() {
        ModeledEntity model = Config.getInstance().getRendererByUuid(npc.getEntity().getUniqueId());
        if (model == null) return;
        model.getAnimator().pause();
    }

    /**
     * Looked up by entity rather than UUID. onDespawn and onRemove use it to find the renderer to
     * stop.
     */
    public ModeledEntity getRenderer() {
        return Config.getInstance().getRendererOf(npc.getEntity());
    }
}

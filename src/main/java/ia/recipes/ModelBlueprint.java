package ia.recipes;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;

/**
 * A loaded model plus the spawn settings of its entity (config `entities.<name>`, read by
 * EntityConfigLoader). Config's parameter names do not match the values: the flags arrive in the
 * order below, and setViewRange/SkinName/SkinUrl/Speed/EyeHeight receive max_health,
 * boss_bar.style, boss_bar.color, speed.movement and speed.flying (negative when absent).
 */
public class ModelBlueprint
{
    public final EntityModel model;
    public final String displayName;
    public final EntityType entityType;
    public final boolean bossBar, silent, canSunBurn, canDropLoot, mountOnInteract, hasShadow, invulnerable, gravity, ai;
    public double maxHealth, movementSpeed, flyingSpeed;
    public String bossBarStyle, bossBarColor;

    public ModelBlueprint(EntityModel model, String displayName, EntityType entityType, boolean bossBar, boolean silent, boolean canSunBurn, boolean canDropLoot, boolean mountOnInteract, boolean shadow, boolean invulnerable, boolean gravity, boolean ai)
    {
        this.model = model;
        this.displayName = displayName;
        this.entityType = entityType;
        this.bossBar = bossBar;
        this.silent = silent;
        this.canSunBurn = canSunBurn;
        this.canDropLoot = canDropLoot;
        this.mountOnInteract = mountOnInteract;
        this.hasShadow = shadow;
        this.invulnerable = invulnerable;
        this.gravity = gravity;
        this.ai = ai;
    }

    public void setViewRange(double maxHealth)
    {
        this.maxHealth = maxHealth;
    }

    public void setSkinName(String bossBarStyle)
    {
        this.bossBarStyle = bossBarStyle;
    }

    public void setSkinUrl(String bossBarColor)
    {
        this.bossBarColor = bossBarColor;
    }

    public void setSpeed(double movementSpeed)
    {
        this.movementSpeed = movementSpeed;
    }

    public void setEyeHeight(double flyingSpeed)
    {
        this.flyingSpeed = flyingSpeed;
    }

    /**
     * Tags the entity with this model's id (and the skin, if any) so Config can restore it, and
     * applies the entity flags. spawning is true inside the spawn callback.
     */
    public void setupEntity(LivingEntity entity, String skin, boolean spawning)
    {
        Config.setCustomEntityId(entity, model.getNamespacedID());
        if (skin != null)
            Config.setPlayerSkinId(entity, skin);
        entity.setSilent(silent);
        entity.setInvulnerable(invulnerable);
        entity.setGravity(gravity);
        entity.setAI(ai);
    }
}

package ia.recipes;

import java.util.ArrayList;
import java.util.List;

/**
 * One animation of a model: its bone timelines (one keyframe per tick) and per-frame effects,
 * plus the emote settings of config.yml.
 */
public class Animation
{
    public final String name;
    public final String variableName;
    public final boolean loop;
    public final AnimState state;
    public final long durationTicks;
    /** Loop range in ticks, or null when the file gives none. */
    public final LoopRange loopRange;
    public final int startTick;
    public int frameCount;
    public List<BoneTimeline> timelines;
    public List<List<SoundEffect>> soundsByFrame;
    public List<List<ParticleEffect>> particlesByFrame;
    public boolean canPlayerMove, ignoreHelmet, ignoreMainHand, ignoreOffHand;
    public boolean cancelOnSneak, cancelOnTakeDamage, cancelOnDealDamage, cancelInAir;

    /**
     * Times are in seconds; a negative loop start or end means no loop range. Attack and death
     * animations, and those without a type, are OTHER; the rest (idle, walk, fly) are IDLE.
     */
    public Animation(String name, String loopMode, boolean canPlayerMove, String animType, double length, double loopStart, double loopEnd)
    {
        this.name = name;
        this.variableName = animType;
        this.loop = "loop".equals(loopMode);
        this.canPlayerMove = canPlayerMove;
        this.state = animType == null || animType.equals("attack") || animType.equals("death") ? AnimState.OTHER : AnimState.IDLE;
        this.durationTicks = Math.round(length * 20);
        this.loopRange = loopStart < 0 || loopEnd < 0 ? null : new LoopRange((int) Math.round(loopStart * 20), (int) Math.round(loopEnd * 20));
        this.startTick = loopRange == null ? 0 : loopRange.startIndex;
    }

    /** frameCount is the longest timeline's keyframe count. */
    public void setTimelines(List<BoneTimeline> timelines)
    {
        this.timelines = timelines;
        for (BoneTimeline t : timelines)
            frameCount = Math.max(frameCount, t.keyframeCount());
    }

    public void setEffects(List<List<SoundEffect>> sounds, List<List<ParticleEffect>> particles)
    {
        this.soundsByFrame = sounds;
        this.particlesByFrame = particles;
    }

    public boolean hasSounds()
    {
        return !soundsByFrame.isEmpty();
    }

    public boolean hasLoopRange()
    {
        return loopRange != null;
    }

    /** One track per timeline whose bone the entity has. */
    public List<AnimationTrack> createTracks(ModeledEntity entity)
    {
        List<AnimationTrack> tracks = new ArrayList<>();
        for (BoneTimeline t : timelines)
        {
            BodyPart part = (BodyPart) entity.bonesById.get(t.bone.getId());
            if (part != null)
                tracks.add(new AnimationTrack(t, part));
        }
        return tracks;
    }

    public void setHideEquipment(boolean helmet, boolean mainHand, boolean offHand)
    {
        ignoreHelmet = helmet;
        ignoreMainHand = mainHand;
        ignoreOffHand = offHand;
    }

    public void setCanPlayerMove(boolean canPlayerMove)
    {
        this.canPlayerMove = canPlayerMove;
    }

    public void setCancelConditions(boolean sneak, boolean takeDamage, boolean dealDamage, boolean inAir)
    {
        cancelOnSneak = sneak;
        cancelOnTakeDamage = takeDamage;
        cancelOnDealDamage = dealDamage;
        cancelInAir = inAir;
    }

    public static class LoopRange
    {
        public final int startIndex, endIndex;

        LoopRange(int startIndex, int endIndex)
        {
            this.startIndex = startIndex;
            this.endIndex = endIndex;
        }
    }
}

/*
 * Pairs one bone with its ordered keyframes for one animation; keyframes are read by index from 0
 * to keyframeCount() minus 1.
 */
package ia.recipes;

import java.util.List;

public class BoneTimeline
{
    public final Animation animation;
    public final Bone bone;
    private final List keyframes;

    public BoneTimeline(Animation animation, Bone bone, List keyframes)
    {
        this.animation = animation;
        this.bone = bone;
        this.keyframes = keyframes;
    }

    public BoneKeyframe getKeyframe(int index)
    {
        return (BoneKeyframe) keyframes.get(index);
    }

    public int keyframeCount()
    {
        return keyframes.size();
    }
}

/*
 * Binds one bone's keyframe timeline to its BodyPart for a given animation. render poses the part
 * at the player's current frame, always passing the bone's keyframe 0 as the previous pose, and
 * handleLoop applies the animation's loop range by rewriting the shared player's frame, wrapped
 * and finishing fields.
 */
package ia.recipes;

import org.bukkit.Location;

public class AnimationTrack {

    public final Animation animation;
    public final BoneTimeline model;
    public final BodyPart part;
    public final BoneKeyframe startFrame;

    public AnimationTrack(BoneTimeline model, BodyPart part) {
        this.animation = model.animation;
        this.model = model;
        this.part = part;
        this.startFrame = model.getKeyframe(0);
    }

    public BoneKeyframe frameFor(AnimationPlayer player) {
        return this.model.getKeyframe(player.frame);
    }

    /**
     * Example with loop range 5 to 20: frame 6 with wrapped unset jumps back to 5, and any frame
     * above 20 also jumps back to 5. While finishing, a frame before 5 ends the animation through
     * finish(true, true).
     */
    public void handleLoop(AnimationPlayer player) {
        if (this.animation.hasLoopRange()) {
            if (player.finishing) {
                if (player.wrapped) {
                    player.wrapped = false;
                } else if (player.frame >= 0 && player.frame < this.animation.loopRange.startIndex) {
                    player.finish(true, true);
                }
            } else if (player.frame > this.animation.loopRange.endIndex) {
                player.wrapped = true;
                player.frame = this.animation.loopRange.startIndex;
            } else if (player.frame > this.animation.loopRange.startIndex && !player.wrapped) {
                player.wrapped = true;
                player.frame = this.animation.loopRange.startIndex;
            }
        } else if (player.finishing) {
            player.finish(true, true);
        }
    }

    public void render(Location base, AnimationPlayer player) {
        this.renderFrame(base, this.frameFor(player));
    }

    public void renderFrame(Location base, BoneKeyframe frame) {
        this.part.updatePose(base, this.startFrame, frame);
    }
}

/*
 * Drives one animation on a ModeledEntity. Each update call renders every bone track at the
 * current frame, runs the loop-count, queue and end-of-animation logic, emits that frame's
 * particles and sounds, and then advances frame and tick. Track lists for all of the model's
 * animations are built once into listsByAnimation, and loadTracks swaps the active list whenever
 * play changes animation. AnimationTrack.handleLoop reads and rewrites frame, wrapped and
 * finishing on this object, so the two classes share that state. play, queue and startQueued form
 * the switching path, and release empties everything.
 */
package ia.recipes;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.bukkit.Location;

public class AnimationPlayer {

    public final ModeledEntity entity;
    /**
     * Keys are Animation objects and values are the per-bone track lists returned by createTracks,
     * held in a synchronized map.
     */
    private Map listsByAnimation;
    public Animation animation;
    public List tracks;
    public Animation queued;

    private Runnable onEnd;
    public boolean running;
    /**
     * Remaining plays of the current animation; update decrements it each time the last frame is
     * reached.
     */
    private int loops;
    public int frame;
    public long tick;
    public boolean wrapped;
    /**
     * Raised by loadTracks after swapping track lists; update and updatePositions clear it and
     * stop the current pass.
     */
    AtomicBoolean pendingReload = new AtomicBoolean(false);
    boolean finishing;

    /**
     * Cleared at the start of every update, so within one pass onEnd runs at most once between the
     * time-up branch and finish.
     */
    boolean endFired = false;

    public AnimationPlayer(ModeledEntity entity, Animation animation) {
        this.entity = entity;
        this.animation = animation;

        entity.initBones();

        buildCache();

        loadTracks();

        this.running = true;
    }


    private void buildCache() {
        listsByAnimation = Collections.synchronizedMap(new HashMap());

        // Every animation the model defines gets its track list up front, so later switches only
        // look up the map.
        entity.getModel().animationsByName.forEach((BiConsumer<String, Animation>) (key, anim) -> {
            this.listsByAnimation.put(anim, anim.createTracks(entity));
        });

        this.loadTracks();
    }

    public void update() {
        this.endFired = false;

        if (tracks == null) {
            return;
        }

        entity.updateOrientation();
        Location baseLocation = entity.getLocation();

        for (int i = 0, n = tracks.size(); i < n; i++) {
            // A pending reload or a cleared animation ends the pass without advancing the frame;
            // clearing the flag lets the next update proceed normally.
            if (pendingReload.get() || animation == null) {
                pendingReload.set(false);
                return;
            }
            if (tracks.size() == 0) {
                return;
            }
            // These checks return from update, so they take effect while the first track is
            // handled. A queued animation starts only once loops is used up and canSwitchTo allows
            // it, and onEnd fires first for the outgoing animation.
            if (queued != null && loops <= 0 && canSwitchTo(queued)) {
                if (onEnd != null) {
                    onEnd.run();
                }

                this.startQueued();
                return;
            }
            // Example with loops 2 and frameCount 10: at frame 9 loops drops to 1 and the same
            // animation is requeued and restarted; the next time frame 9 is reached, loops drops
            // to 0 and playback carries on.
            if ((frame + 1) >= animation.frameCount) {
                loops--;
                if (loops > 0) {
                    queued = animation;
                    this.startQueued();
                    return;
                }
            }

            AnimationTrack track = (AnimationTrack) tracks.get(i);
            // A non-looping animation whose tick has reached durationTicks stops running and fires
            // onEnd; while running, handleLoop may instead rewrite frame or finish the animation.
            if (!endFired && !animation.loop && isTimeUp()) {
                running = false;

                if (onEnd != null) {
                    onEnd.run();
                    endFired = true;
                }
            } else if (running) {
                track.handleLoop(this);
            }
            track.render(baseLocation, this);

            // particlesByFrame is indexed by frame; for each viewer, only the first effect whose
            // bone equals this track's bone config is spawned, at the client entity's particle
            // origin.
            if (animation != null && frame < animation.particlesByFrame.size()) {
                List audienceParticles = (List) animation.particlesByFrame.get(frame);

                if (audienceParticles.size() > 0) {
                    List viewers = entity.getViewers();

                    if (viewers.size() > 0) {
                        double[] particleOffset = track.part.clientEntity.getParticleOrigin();

                        for (int view = 0; view < viewers.size(); view++) {
                            Viewer audience = (Viewer) viewers.get(view);

                            for (ParticleEffect effect : (List<ParticleEffect>) audienceParticles) {
                                if (track.part.config.equals(effect.bone)) {
                                    effect.spawnFor(audience.player, particleOffset[0], particleOffset[1], particleOffset[2]);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Sounds play once per update, after all tracks, at the entity's location.
        if (animation != null && animation.hasSounds() && frame < animation.soundsByFrame.size()) {
            for (SoundEffect effect : (List<SoundEffect>) animation.soundsByFrame.get(frame)) {
                effect.playAt(baseLocation);
            }
        }

        this.advanceFrame();
    }

    /**
     * Re-renders every track at the current frame without touching frame, tick, loops, the queue
     * or effects.
     */
    public void updatePositions() {
        entity.updateOrientation();
        Location baseLocation = entity.getLocation();

        for (int i = 0, n = tracks.size(); i < n; i++) {
            if (pendingReload.get() || animation == null) {
                pendingReload.set(false);
                return;
            }
            if (tracks.size() == 0) {
                return;
            }
            AnimationTrack track = (AnimationTrack) tracks.get(i);


            track.render(baseLocation, this);
        }
    }

    public void pause() {
        this.running = false;
    }

    /**
     * resetTick pauses the player. finishing is then seen by AnimationTrack.handleLoop, which
     * calls finish(true, true) when the frame is before the loop range or when there is no loop
     * range.
     */
    public void finish(boolean playEvent, boolean resetTick) {
        if (resetTick) {
            this.pause();
        }

        this.finishing = true;
        if (playEvent && !this.endFired && onEnd != null) {
            onEnd.run();
            this.endFired = true;
        }
    }

    private void advanceFrame() {
        if (animation == null) {
            return;
        }

        // tick grows without bound and feeds isTimeUp, while frame wraps: with frameCount 10,
        // frame 9 becomes 0. A frameCount of 0 keeps frame at 0.
        tick += 1L;
        if (frame + 1 > animation.frameCount - 1) {
            frame = 0;
        } else {
            frame++;
        }
    }

    public void play(Animation next, int loops, Runnable event) {
        frame = 0;
        running = true;
        this.loops = loops;
        // Replaying the current animation keeps its tracks and only resets frame and tick; a
        // different animation loads its cached tracks and renders one update immediately.
        if (animation == next) {
            this.reset();
        } else {
            this.animation = next;
            this.loadTracks();
            this.update();
        }

        // onEnd is assigned after the immediate update, so that update still runs the previous
        // callback if it fires.
        this.animation = next;
        this.onEnd = event;
    }

    private void startQueued() {
        if (queued == null) {
            return;
        }
        Animation next = queued;
        // queued is cleared before play so the update inside play does not start the same
        // animation again; the restart inherits the current loops and has no end callback.
        queued = null;
        this.play(next, this.loops, (Runnable) null);
    }

    public void clearQueue() {
        queued = null;
    }

    public void queue(Animation next) {
        queued = next;
        // When nothing is running, the queued animation starts at once; otherwise update picks it
        // up.
        if (!this.running) {
            this.startQueued();
        }

    }

    private void loadTracks() {
        this.entity.autoRemove = false;
        // An animation missing from the cache leaves the previous tracks in place and does not
        // raise pendingReload.
        List cached = (List) this.listsByAnimation.get(animation);
        if (cached != null) {
            this.stopTracks(false);
            tracks = (List) cached;
            pendingReload.set(true);
        }
    }

    public void stopTracks(boolean reset) {
        if (reset && tracks != null) {
            tracks.forEach((Consumer<AnimationTrack>) track -> {
                // Rotations are captured only once playback has progressed, so a stop at frame 0
                // and tick 0 keeps each part's previous rotation.
                if (this.tick > 0L || this.frame > 0) {
                    track.part.captureRotation();
                }
            });
        }

        this.entity.autoRemove = false;
        this.entity.tintEnabled = false;
        frame = 0;
        tick = 0L;
    }

    public void reset() {
        this.stopTracks(true);
    }

    public boolean isTimeUp() {
        return animation != null && tick >= animation.durationTicks;
    }

    public boolean isComplete() {
        // Looping animations count as complete once their time is up; non-looping ones always
        // count as complete.
        if (animation.loop && isTimeUp()) {
            return true;
        }
        return !animation.loop;
    }

    public boolean canSwitchTo(Animation next) {
        if (animation == null) {
            return true;
        } else {
            // Before time is up, a switch is allowed only away from an IDLE animation. Once time
            // is up it is allowed, except that a looping animation in state OTHER cannot be
            // followed by an IDLE one.
            return isTimeUp() ? (animation.loop && next.state == AnimState.IDLE ? animation.state != AnimState.OTHER : true) : animation.state == AnimState.IDLE;
        }
    }

    public boolean isAnimation(String name) {
        if (animation == null) {
            return false;
        } else {
            return name.equals(animation.name);
        }
    }

    public boolean isPlaying(Animation target) {
        if (animation == null) {
            return false;
        } else {
            return animation.equals(target);
        }
    }

    public String nameOr(String fallback) {
        if (animation == null) {
            return fallback;
        } else {
            return animation.name;
        }
    }

    public boolean isActive() {
        return running && animation != null && !animation.loop;
    }

    public void release() {
        this.pause();
        animation = null;
        // tracks is the list object stored in the cache, so clearing it also empties that cached
        // list before the map itself is cleared.
        tracks.clear();
        listsByAnimation.clear();
    }
}

package ia.recipes;

import ia.sh.org.apache.commons.math3.geometry.euclidean.threed.RotationConvention;
import ia.sh.org.apache.commons.math3.geometry.euclidean.threed.RotationOrder;

import org.bukkit.Location;

/**
 * A keyframe of a bone in an animation.
 */
public class BoneKeyframe
{
    public Animation animation;
    public final EulerAngles position;
    public final EulerAngles rotationVector;
    public final EulerRotation rotation;
    public final EulerAngles scale;
    /**
     * Matches the keys of Bone.lookupCustomModelData, so a keyframe can pick its per-scale custom
     * model data.
     */
    public final Integer scaleStrHash;

    /**
     * @param animation the {@link Animation} corresponding to this keyframe
     * @param pos       a vector containing the values corresponding to the pos (position) part of the keyframe
     * @param rot       a vector containing the values corresponding to the rot (rotation) part of the keyframe
     */
    public BoneKeyframe(Animation animation, EulerAngles pos, EulerAngles rot, EulerAngles scale, String scaleStr)
    {
        this.animation = animation;
        this.position = pos;
        this.rotationVector = rot;
        this.scale = scale;
        this.scaleStrHash = scaleStr.hashCode();
        // Each axis is wrapped into the yaw range before conversion, so 270 becomes -90.
        // rotationVector keeps the raw values.
        double xRot = Location.normalizeYaw(rot.x);
        double yRot = Location.normalizeYaw(rot.y);
        double zRot = Location.normalizeYaw(rot.z);
        this.rotation = new EulerRotation(RotationOrder.YXZ, RotationConvention.VECTOR_OPERATOR, Math.toRadians(xRot), Math.toRadians(yRot), Math.toRadians(zRot));
    }
}

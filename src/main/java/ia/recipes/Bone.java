/*
 * Describes one bone of an entity model and the custom model data used to render it. The
 * constructor divides the position by 16, builds a YXZ rotation from the angles given in degrees,
 * indexes each scale's custom model data by the hash of its scale string, and picks a model path.
 * setType derives the render flags. EntityModel calls it again when a bone takes the HEAD type
 * from a parent. lookupCustomModelData turns a keyframe's scale hash into a value and falls back
 * to the bone's own.
 */
package ia.recipes;

import dev.lone.LoneLibs.data.HashMapPrimitive;

import ia.sh.org.apache.commons.math3.geometry.euclidean.threed.RotationConvention;
import ia.sh.org.apache.commons.math3.geometry.euclidean.threed.RotationOrder;

import java.util.HashMap;

public class Bone implements CustomItemInfo
{
    /**
     * Owning model; the namespace of every path and ID this bone builds comes from it.
     */
    private final EntityModel entityModel;
    private final String id;
    private EulerAngles localPos;
    private final EulerAngles localRot;
    private final EulerRotation rotation;
    private final int customModelData;
    public final String[] parentNames;
    public BoneType type;
    public boolean isHeldAttachment, isRenderable, hasModel;
    private final String modelPath;
    /**
     * Scale string to custom model data, as filled by EntityModel.loadModel; the scale "1-1-1" is
     * never a key.
     */
    final HashMap scales;
    /**
     * Same values as scales, keyed by String.hashCode of the scale string so a keyframe's
     * scaleStrHash can be looked up directly.
     */
    final HashMapPrimitive customModelDataByHash; //HashMap<Integer, Integer>;
    public Bone baseHeadBone;//Head bone this bone is attached to
    /**
     * Fixed once from the ID; setType never changes it.
     */
    public final boolean isPlayerHeadBone;

    public Bone(EntityModel entityModel, String id, String modelName, EulerAngles localPos, EulerAngles localRot, int customModelData, BoneType type, String[] parentNames, HashMap scales)
    {
        this.entityModel = entityModel;
        this.id = id;
        // Example: a position of (8, 24, 0) is stored as (0.5, 1.5, 0); setLocalPos stores its
        // argument without this division.
        this.localPos = new EulerAngles(localPos.x / 16, localPos.y / 16, localPos.z / 16);
        this.localRot = localRot;
        this.customModelData = customModelData;
        this.parentNames = parentNames;

        this.scales = scales;

        isPlayerHeadBone = isPlayerHeadBone(id);
        // localRot stays in degrees, while this rotation uses radians in YXZ order with the vector
        // operator convention.
        rotation = new EulerRotation(RotationOrder.YXZ, RotationConvention.VECTOR_OPERATOR, Math.toRadians(localRot.x), Math.toRadians(localRot.y), Math.toRadians(localRot.z));
        customModelDataByHash = new HashMapPrimitive();
        // Keys must be Strings and values Integers or the casts throw; if two scale strings share
        // a hash, the later one overwrites the earlier.
        scales.forEach((key, val) -> customModelDataByHash.put(((String) key).hashCode(), (Integer) val));

        // A player head bone with no extra scales uses the internal player model; once it has any
        // scale, it gets a path under the owning namespace like other bones.
        if (isPlayerHeadBone && scales.size() == 0)
        {
            modelPath = internalPlayerModelPath(id);
        }
        else
        {
            // Example: namespace "ns", modelName "dragon" and id "wing" give
            // "ns:entity/dragon/wing".
            modelPath = getNamespace() + ":entity/" + modelName + "/" + id;
        }

        // Runs last, because for HEAD it points baseHeadBone at this bone.
        setType(type);
    }

    /**
     * Only this fixed set of IDs counts; any other ID, including a namespaced locator ID, returns
     * false.
     */
    public static boolean isPlayerHeadBone(String boneId)
    {
        switch (boneId)
        {
            case "parm_left_3":
            case "parm_right_4":
            case "pbody_2":
            case "phead_0":
            case "pleg_left_1":
            case "pleg_right_5":
            case "sus_6":
            case "hat_slot":
            case "left_arm_slot":
            case "right_arm_slot":
                return true;
        }
        return false;
    }

    public static String internalPlayerModelPath(String boneId)
    {
        return "_iainternal:entity/player/" + boneId;
    }

    /**
     * Recomputes every derived flag from the new type; baseHeadBone is set only for HEAD and left
     * unchanged for other types.
     */
    public void setType(BoneType type)
    {
        this.type = type;
        // MOUNT and LOCATOR are not rendered, while hasModel also excludes hand and hat pivots, so
        // a HAT bone is renderable and held but has no model part.
        isRenderable = type != BoneType.MOUNT && type != BoneType.LOCATOR;
        hasModel = type.hasModelPart();
        isHeldAttachment = type == BoneType.LEFT_HAND || type == BoneType.RIGHT_HAND || type == BoneType.HAT;
        if (type == BoneType.HEAD) baseHeadBone = this;
    }

    /**
     * Stored as given; EntityModel passes a keyframe position here, which is not divided by 16.
     */
    public void setLocalPos(EulerAngles localPos)
    {
        this.localPos = localPos;
    }

    public void setBaseHeadBone(Bone baseHeadBone)
    {
        this.baseHeadBone = baseHeadBone;
    }

    public EulerAngles getLocalPos()
    {
        return localPos;
    }

    public EulerAngles getLocalRot()
    {
        return localRot;
    }

    public EulerRotation getRotation()
    {
        return rotation;
    }

    public HashMap getScales()
    {
        return scales;
    }

    @Override
    public boolean isEnabled()
    {
        return true;
    }

    @Override
    public int getTier()
    {
        // EntityModel.loadModel passes -1 for types without a model part, so those bones report
        // -1.
        return customModelData;
    }

    @Override
    public boolean isHidden()
    {
        return false;
    }

    @Override
    @Deprecated
    public String resolveModelPath(boolean includePotionExtension, boolean includeNamespace)
    {
        if (isEnabled())
        {
            // Both paths the constructor builds contain a colon, so the call returns modelPath
            // unchanged whatever the arguments.
            if (modelPath.contains(":")) return modelPath;
            return (includeNamespace ? getNamespace() + ":" : "") + modelPath;
        }
        else
        {
            return (includeNamespace ? getNamespace() + ":" : "") + "ia_auto_gen/" + getId() + (includePotionExtension ? ".json" : "");
        }
    }

    @Override
    public String getModelPath()
    {
        return modelPath;
    }

    @Override
    public String getNamespace()
    {
        return entityModel.getNamespace();
    }

    @Override
    public String getId()
    {
        return id;
    }

    @Override
    public String getNamespacedID()
    {
        return getNamespace() + ":" + id;
    }

    /**
     * Takes the hash of a scale string, for example BoneKeyframe.scaleStrHash. An unknown hash,
     * including that of "1-1-1", gives the bone's own custom model data.
     */
    public int lookupCustomModelData(Integer hash)
    {
        Integer cmd = (Integer) customModelDataByHash.get(hash);
        if (cmd == null) return this.customModelData;
        return cmd;
    }

    @Override
    public String toString()
    {
        // The owning model and the head bone are printed by ID only, since baseHeadBone can be
        // this bone and printing it in full would recurse.
        return "Bone{" +
               "entityModel=" + entityModel.getNamespacedID() +
               ", id='" + id + '\'' +
               ", localPos=" + localPos +
               ", localRot=" + localRot +
               ", customModelData=" + customModelData +
               ", type=" + type +
               ", isRenderable=" + isRenderable +
               ", hasModel=" + hasModel +
               ", modelPath='" + modelPath + '\'' +
               ", baseHeadBone=" + (baseHeadBone != null ? baseHeadBone.getNamespacedID() : "none") +
               '}';
    }
}

/*
 * Bone roles read from a model file's boneType string. fromString returns NORMAL for an unmatched
 * or null string, and hasModelPart decides which bones get their own custom model data.
 */
package ia.recipes;

public enum BoneType
{
    NORMAL("normal"),
    HAT("hatPivot"),
    LEFT_HAND("leftHandPivot"),
    RIGHT_HAND("rightHandPivot"),
    MOUNT("mount"),
    LOCATOR("locator"),
    HEAD("head");

    private final String value;

    BoneType(String value)
    {
        this.value = value;
    }

    public static BoneType fromString(String s)
    {
        for (BoneType c : BoneType.values())
        {
            if (c.value.equals(s)) return c;
        }
        return NORMAL;
    }

    @Override
    public String toString()
    {
        return value;
    }

    public boolean isHeadOrHat()
    {
        return this == HEAD || this == HAT;
    }

    /**
     * Only NORMAL and HEAD return true.
     */
    public boolean hasModelPart()
    {
        return this != MOUNT && this != LEFT_HAND && this != RIGHT_HAND && this != HAT && this != LOCATOR;
    }
}

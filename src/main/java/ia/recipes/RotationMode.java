/*
 * Rotation modes named in a model file; fromString returns PRECISE, EntityModel's default, for any
 * unmatched or null string.
 */
package ia.recipes;

public enum RotationMode
{
    SMOOTH("smooth"),
    PRECISE("precise");

    private final String value;

    RotationMode(String value)
    {
        this.value = value;
    }

    public static RotationMode fromString(String s)
    {
        for (RotationMode c : RotationMode.values())
        {
            if (c.value.equals(s)) return c;
        }
        return PRECISE;
    }

    @Override
    public String toString()
    {
        return value;
    }
}

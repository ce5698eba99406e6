/*
 * Wraps a commons-math Rotation built from three angles in a given axis order and convention, lets
 * rotations be chained, and reads them back as angles in any order.
 */
package ia.recipes;

import ia.sh.org.apache.commons.math3.geometry.euclidean.threed.Rotation;
import ia.sh.org.apache.commons.math3.geometry.euclidean.threed.RotationConvention;
import ia.sh.org.apache.commons.math3.geometry.euclidean.threed.RotationOrder;

/**
 * A rotation built from three Euler angles in radians.
 */
public class EulerRotation
{
    private final Rotation rotation;

    public EulerRotation(RotationOrder order, RotationConvention convention, double a, double b, double c)
    {
        this(new Rotation(order, convention, a, b, c));
    }

    private EulerRotation(Rotation rotation)
    {
        this.rotation = rotation;
    }

    /**
     * This rotation applied after the given one.
     */
    public EulerRotation compose(EulerRotation first)
    {
        // Under VECTOR_OPERATOR, r.compose(q) rotates a vector by q first and then by r.
        return new EulerRotation(rotation.compose(first.rotation, RotationConvention.VECTOR_OPERATOR));
    }

    public double[] toAngles(RotationOrder order, RotationConvention convention)
    {
        // Re-expresses the same rotation in the requested order; commons-math throws a
        // CardinalException when the rotation is singular for that angle set.
        return rotation.getAngles(order, convention);
    }
}

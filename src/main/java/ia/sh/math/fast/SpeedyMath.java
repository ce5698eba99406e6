package ia.sh.math.fast;

/**
 * Static facade that picks, per function, between the fast trigonometric routines and the accurate
 * hyperbolic and expm1 routines; callers see only these names.
 */
public final class SpeedyMath
{
    /**
     * Throwing here also blocks reflective instantiation, keeping the class purely static.
     */
    private SpeedyMath()
    {
        throw new AssertionError();
    }

    /**
     * Cosine.
     *
     * @param a The number whose cosine is returned.
     * @return The cosine of given number.
     */
    public static double cos( final double a )
    {
        // Delegates to the fast implementation, so results may differ from Math.cos in the last
        // bits; callers needing exact agreement with java.lang.Math must not use this.
        return JafamaFastMath.cos( a );
    }

    /**
     * Arc sine.
     *
     * @param a The value whose arc sine is to be returned.
     * @return The arc sine of given value.
     */
    public static double asin( final double a )
    {
        return JafamaFastMath.asin( a );
    }

    /**
     * Arc cosine.
     *
     * @param a The value whose arc cosine is to be returned.
     * @return The arc cosine of given value.
     */
    public static double acos( final double a )
    {
        return JafamaFastMath.acos( a );
    }

    /**
     * Arc tangent.
     *
     * @param a The value whose arc tangent is to be returned.
     * @return The arc tangent of the given value.
     */
    public static double atan( final double a )
    {
        return JafamaFastMath.atan( a );
    }

    /**
     * ArcTangent2(y, x).
     *
     * @param y A double number.
     * @param x The other double value.
     * @return The arc tangent of y / x, taking the signs of both into account.
     */
    public static double atan2( final double y, final double x )
    {
        return JafamaFastMath.atan2( y, x );
    }

    /**
     * Hyperbolic sine.
     *
     * @param x A value.
     * @return Hyperbolic sine of given value.
     */
    public static double sinh( final double x )
    {
        // The hyperbolic functions go to the accurate implementation instead of the fast one, so
        // their precision differs from the trigonometric ones here.
        return CommonsAccurateMath.sinh( x );
    }

    /**
     * Hyperbolic cosine.
     *
     * @param x A double value.
     * @return The hyperbolic cosine of given <code>value</code>.
     */
    public static double cosh( final double x )
    {
        return CommonsAccurateMath.cosh( x );
    }

    /**
     * Hyperbolic tangent.
     *
     * @param x A double value.
     * @return The hyperbolic tangent of given number.
     */
    public static double tanh( final double x )
    {
        return CommonsAccurateMath.tanh( x );
    }

    /**
     * Returns sqrt(x²+y²).
     *
     * @param x A double value.
     * @param y Another double value.
     * @return sqrt(x^2 + y^2)
     */
    public static double hypot( final double x, final double y )
    {
        // Goes to the fast implementation, so precision follows it rather than Math.hypot.
        return JafamaFastMath.hypot( x, y );
    }

    /**
     * Return e^x -1.
     */
    public static double expm1( final double x )
    {
        // Near zero this keeps precision that computing exp(x) - 1 directly would lose; for x =
        // 1e-10 the subtraction would cancel most significant digits.
        return CommonsAccurateMath.expm1( x );
    }
}

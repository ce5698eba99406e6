package ia.sh.math.fast;

import ia.sh.org.apache.commons.math3.util.FastMath;

/**
 * The accurate hyperbolic and expm1 routines SpeedyMath picks from, handed on to commons-math.
 */
final class CommonsAccurateMath
{
    private CommonsAccurateMath()
    {
        throw new AssertionError();
    }

    static double sinh( final double x )
    {
        return FastMath.sinh( x );
    }

    static double cosh( final double x )
    {
        return FastMath.cosh( x );
    }

    static double tanh( final double x )
    {
        return FastMath.tanh( x );
    }

    static double expm1( final double x )
    {
        return FastMath.expm1( x );
    }
}

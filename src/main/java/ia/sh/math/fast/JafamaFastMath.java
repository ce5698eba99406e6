/*
 * Each static method passes its arguments unchanged to the method of the same name in
 * net.jafama.FastMath and returns that result. The class keeps no state and cannot be
 * instantiated.
 */
package ia.sh.math.fast;

import net.jafama.FastMath;

/**
 * The fast-math routines SpeedyMath picks from, handed on to the jafama package.
 */
final class JafamaFastMath
{
    /**
     * Throwing here means that even reflective construction never yields an instance.
     */
    private JafamaFastMath()
    {
        throw new AssertionError();
    }

    static double cos( final double a )
    {
        return FastMath.cos( a );
    }

    static double asin( final double a )
    {
        return FastMath.asin( a );
    }

    static double acos( final double a )
    {
        return FastMath.acos( a );
    }

    static double atan( final double a )
    {
        return FastMath.atan( a );
    }

    static double atan2( final double y, final double x )
    {
        return FastMath.atan2( y, x );
    }

    static double hypot( final double x, final double y )
    {
        return FastMath.hypot( x, y );
    }
}

/*
 * Log4j filter that denies messages built from the unrecognized-recipe pattern and returns NEUTRAL
 * for everything else, so other filters and level checks still decide. Every filter overload of
 * AbstractFilter is overridden. The Message and LogEvent forms compare the whole unformatted
 * pattern exactly, the String forms test only its prefix, and the Object form always passes.
 */
package ia.recipes;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.Marker;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.filter.AbstractFilter;
import org.apache.logging.log4j.message.Message;

public final class RecipeLogFilter extends AbstractFilter {
    /**
     * Compared against the raw pattern with its {} placeholder, not the formatted text, so the
     * exact matches only hit messages logged with this same parameterised format.
     */
    private static final String UNRECOGNIZED_FORMAT = "Tried to load unrecognized recipe: {} removed now.";

    @Override
    public Result filter(Logger logger, Level level, Marker marker, Message msg, Throwable t) {
        return msg.getFormat().equals(UNRECOGNIZED_FORMAT) ? Result.DENY : Result.NEUTRAL;
    }

    @Override
    public Result filter(LogEvent logEvent) {
        // The constant is the receiver here, so a null format yields NEUTRAL.
        return UNRECOGNIZED_FORMAT.equals(logEvent.getMessage().getFormat()) ? Result.DENY : Result.NEUTRAL;
    }

    @Override
    public Result filter(Logger logger, Level level, Marker marker, String fmt, Object p0, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7) {
        // The prefix check works for any argument count, since the text before {} never changes.
        return fmt.startsWith("Tried to load unrecognized recipe: ") ? Result.DENY : Result.NEUTRAL;
    }

    @Override
    public Result filter(Logger logger, Level level, Marker marker, Object msg, Throwable t) {
        // An Object message has no format string to test, so it always passes through.
        return Result.NEUTRAL;
    }

    @Override
    public Result filter(Logger logger, Level level, Marker marker, String fmt, Object... params) {
        // Varargs form, used when the argument count goes beyond the fixed-arity overloads.
        return fmt.startsWith("Tried to load unrecognized recipe: ") ? Result.DENY : Result.NEUTRAL;
    }

    @Override
    public Result filter(Logger logger, Level level, Marker marker, String fmt, Object p0) {
        return fmt.startsWith("Tried to load unrecognized recipe: ") ? Result.DENY : Result.NEUTRAL;
    }

    @Override
    public Result filter(Logger logger, Level level, Marker marker, String fmt, Object p0, Object p1) {
        return fmt.startsWith("Tried to load unrecognized recipe: ") ? Result.DENY : Result.NEUTRAL;
    }

    @Override
    public Result filter(Logger logger, Level level, Marker marker, String fmt, Object p0, Object p1, Object p2) {
        return fmt.startsWith("Tried to load unrecognized recipe: ") ? Result.DENY : Result.NEUTRAL;
    }

    @Override
    public Result filter(Logger logger, Level level, Marker marker, String fmt, Object p0, Object p1, Object p2, Object p3) {
        return fmt.startsWith("Tried to load unrecognized recipe: ") ? Result.DENY : Result.NEUTRAL;
    }

    @Override
    public Result filter(Logger logger, Level level, Marker marker, String fmt, Object p0, Object p1, Object p2, Object p3, Object p4) {
        return fmt.startsWith("Tried to load unrecognized recipe: ") ? Result.DENY : Result.NEUTRAL;
    }

    @Override
    public Result filter(Logger logger, Level level, Marker marker, String fmt, Object p0, Object p1, Object p2, Object p3, Object p4, Object p5) {
        return fmt.startsWith("Tried to load unrecognized recipe: ") ? Result.DENY : Result.NEUTRAL;
    }

    @Override
    public Result filter(Logger logger, Level level, Marker marker, String fmt, Object p0, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6) {
        return fmt.startsWith("Tried to load unrecognized recipe: ") ? Result.DENY : Result.NEUTRAL;
    }

    @Override
    public Result filter(Logger logger, Level level, Marker marker, String fmt, Object p0, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7, Object p8) {
        return fmt.startsWith("Tried to load unrecognized recipe: ") ? Result.DENY : Result.NEUTRAL;
    }

    /**
     * Ten arguments is the largest fixed-arity overload; like the others it repeats the same
     * prefix test.
     */
    @Override
    public Result filter(Logger logger, Level level, Marker marker, String fmt, Object p0, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7, Object p8, Object p9) {
        return fmt.startsWith("Tried to load unrecognized recipe: ") ? Result.DENY : Result.NEUTRAL;
    }
}

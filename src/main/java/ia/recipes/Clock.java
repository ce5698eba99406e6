package ia.recipes;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Measures time in milliseconds from its creation; also times named phases one after another and
 * reports them.
 */
public class Clock {

    final long start = now();
    final Map<String, Long> phases = new LinkedHashMap<>();
    String current;
    long currentStart;

    public static long now() {
        return System.currentTimeMillis();
    }

    public long elapsedMillis() {
        return now() - start;
    }

    /** Ends the running phase, if any, and starts the named one. */
    public void startTimer(String name) {
        stopCurrent();
        current = name;
        currentStart = now();
    }

    public void stopCurrent() {
        if (current != null) phases.merge(current, now() - currentStart, Long::sum);
        current = null;
    }

    public void printReport() {
        phases.forEach((name, ms) -> Log.info("  " + name + ": " + ms + "ms"));
    }
}

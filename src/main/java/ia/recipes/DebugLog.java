/*
 * Counts packets by name and prints a smoothed per-name rate and a total to stdout once a second
 * on an asynchronous Bukkit timer, then zeroes each count. Each name maps to its own DebugLog
 * instance, which holds the raw count for the current second and a running average.
 */
package ia.recipes;

import dev.lone.itemsadder.Main;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;

public class DebugLog {


    public static HashMap packetCounters = new HashMap();

    public static void countPacket(String packetName) {
        ((DebugLog) packetCounters.computeIfAbsent(packetName, k -> new DebugLog())).packetCount++;
    }

    static void printAverages() {
        System.out.println("--------");
        System.out.println("Avg packets sent last 1 second.");
        float total = 0.0F;
        for (Map.Entry<String, DebugLog> counter : (Set<Map.Entry>) packetCounters
                .entrySet()) {
            System.out.println((String) counter.getKey() + " | " + ((DebugLog) counter.getValue()).getAverage());
            total += ((DebugLog) counter.getValue()).getAverage();
            ((DebugLog) counter.getValue()).packetCount = 0;
        }
        System.out.println("# Total AVG: " + total);
        System.out.println("--------");
    }

    static {
        Bukkit.getScheduler().runTaskTimerAsynchronously(Main.getInstance(), () -> printAverages(), 20L, 20L);
    }

    public int packetCount = 1;

    float averageRate = 1.0F;

    /**
     * Keeps 75% of the old average and takes 25% of the new count: a count of 8 with an average of
     * 4 gives 8 + 0.75 × (4 − 8) = 5.
     */
    static float smooth(float count, float averageRate) {
        return count + 0.75F * (averageRate - count);
    }

    public float getAverage() {
        this.averageRate = smooth(this.packetCount, this.averageRate);
        return this.averageRate;
    }

}

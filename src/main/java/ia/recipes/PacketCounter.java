/*
 * Counts packets per second and smooths the result. A timer every 20 ticks stores that second's
 * count and resets it; once five counts are stored, it sets packetsPerSecond to their integer
 * average and drops the oldest. Counts of 10, 20, 30, 40 and 55 give 155 / 5 = 31.
 */
package ia.recipes;

import dev.lone.itemsadder.Main;

import java.util.LinkedList;
import java.util.Queue;

import org.bukkit.Bukkit;

public class PacketCounter {
    volatile int tickCounter;
    volatile int packetsPerSecond;
    Queue history = new LinkedList();

    public PacketCounter() {
        Bukkit.getScheduler().runTaskTimer(Main.getInstance(), () -> {
            this.history.add(this.tickCounter);
            if (this.history.size() > 4) {
                int sum = 0;

                for (Integer count : (Queue<Integer>) this.history) {
                    sum += count.intValue();
                }

                this.packetsPerSecond = sum / this.history.size();
                this.history.remove();
            }

            this.tickCounter = 0;
        }, 20L, 20L);
    }

    public void countPacket() {
        ++this.tickCounter;
    }
}

/*
 * Keeps per-player timing for recipe clicks: recordClick stamps the time and counts the click,
 * isTooFast flags a gap under 70 ms, and isOverRate tests the count once a window of at least one
 * second has passed, then starts a new window. warnSpam logs at most once per 350 ms.
 */
package ia.recipes;

import org.bukkit.entity.Player;

public class ClickRateTracker {
    public Player player;
    public long lastClick = System.currentTimeMillis();
    public long windowStart = System.currentTimeMillis();
    public long lastWarning = -1;
    public int clickCount = 0;

    public ClickRateTracker(Player p) {
        player = p;
    }

    public boolean isTooFast() {
        return System.currentTimeMillis() - lastClick < 70;
    }

    public void warnSpam() {
        if (lastWarning == -1
                || System.currentTimeMillis() - lastWarning >= 350L) {
            Log.warn(
                    "Warning! "
                            + player.getName()
                            + " "
                            + player.getUniqueId()
                            + " is spamming recipe click packets!"
            );
            lastWarning = System.currentTimeMillis();
        }
    }

    public void recordClick() {
        lastClick = System.currentTimeMillis();
        clickCount++;
    }

    public boolean isOverRate() {
        if (System.currentTimeMillis() - windowStart >= 1000) {
            try {
                // The comparison is evaluated before finally resets the counter, so 11 clicks in
                // the window returns true while the next window starts at zero.
                return clickCount > 10;
            } finally {
                clickCount = 0;
                windowStart = System.currentTimeMillis();
            }
        }
        return false;
    }
}

// Stand-in for the Bukkit API's org.bukkit.potion.PotionData: a base potion type with its extended/upgraded flags.
package org.bukkit.potion;

public final class PotionData {
    private final PotionType type;
    private final boolean extended;
    private final boolean upgraded;

    /**
     * Unlike Bukkit, this stub accepts a null type and any pair of flags, where Bukkit throws
     * IllegalArgumentException.
     */
    public PotionData(PotionType type, boolean extended, boolean upgraded) {
        this.type = type;
        this.extended = extended;
        this.upgraded = upgraded;
    }

    public PotionData(PotionType type) {
        this(type, false, false);
    }

    public PotionType getType() { return type; }
    public boolean isExtended() { return extended; }
    public boolean isUpgraded() { return upgraded; }

    @Override
    public boolean equals(Object o) {
        return o instanceof PotionData d && d.type == type && d.extended == extended && d.upgraded == upgraded;
    }

    @Override
    public int hashCode() { return type.hashCode() * 4 + (extended ? 2 : 0) + (upgraded ? 1 : 0); }
}

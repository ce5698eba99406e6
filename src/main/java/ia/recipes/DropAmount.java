/*
 * Immutable minimum and maximum amounts with a chance, set once in the constructor and only read
 * back through the getters.
 */
package ia.recipes;

public class DropAmount {
    final int minAmount;
    final int maxAmount;
    final float chance;

    public DropAmount(int minAmount, int maxAmount, float chance)
    {
        this.minAmount = minAmount;
        this.maxAmount = maxAmount;
        this.chance = chance;
    }

    public int getMinAmount()
    {
        return minAmount;
    }

    public int getMaxAmount()
    {
        return maxAmount;
    }

    public float getChance()
    {
        return chance;
    }
}

package ia.recipes;

/**
 * How a player sits on a furniture (the "furniture_sit" callback of an item).
 */
public class SeatSettings
{
    private final double seatOffset;
    private final boolean seatCentered;

    public SeatSettings(double seatOffset, boolean seatCentered)
    {
        this.seatOffset = seatOffset;
        this.seatCentered = seatCentered;
    }

    /** Height of the seat above the block, in blocks. */
    public double getSeatOffset()
    {
        return seatOffset;
    }

    public boolean isSeatCentered()
    {
        return seatCentered;
    }
}

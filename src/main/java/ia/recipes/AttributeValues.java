package ia.recipes;

/**
 * Boxed Doubles, so each coordinate stays null until assigned.
 */
class AttributeValues {

    public Double xCoord;
    public Double yCoord;
    public Double zCoord;

}

/*
 * Holds three nullable boxed attribute numbers: damage, speed and knockback.
 */
package ia.recipes;

class AttributeValues {

    public Double damage;
    public Double speed;
    public Double knockback;

}

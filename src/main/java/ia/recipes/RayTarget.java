package ia.recipes;

/**
 * What a PlayerRaycast stops at.
 */
public enum RayTarget
{
    ENTITY,
    ENTITY_AND_BLOCK,
    BLOCK
}

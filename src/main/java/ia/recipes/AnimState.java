package ia.recipes;

/**
 * Whether an animation may be interrupted while it runs (IDLE) or not (OTHER).
 */
public enum AnimState
{
    IDLE, OTHER
}

/*
 * Outcome of scanning blocks against a set: only air, a listed block, or some other block.
 */
package ia.recipes;

public enum BlockMatchResult {
    NOTHING, MATCHED_BLOCK, ANOTHER_BLOCK,
}

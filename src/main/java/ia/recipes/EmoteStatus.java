/*
 * The three possible outcomes of an emote request: play it, unknown emote, or cancelled.
 */
package ia.recipes;

public enum EmoteStatus
{
    PLAY,
    UNKNOWN_EMOTE,
    CANCELLED
}

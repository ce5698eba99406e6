package ia.recipes;

/**
 * Owner type of the hidden-string holders; they only store it.
 */
class DecoderOwner {
}

package ia.recipes;

/**
 * Receives the PacketEvent as a plain Object.
 */
@FunctionalInterface
public interface PacketHandler {
    void call(Object e);
}

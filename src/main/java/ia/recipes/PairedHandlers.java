/*
 * Holds two handlers. The regular chat path calls one of them for each packet.
 */
package ia.recipes;

class PairedHandlers {
    PacketHandler primary;
    PacketHandler secondary;
    public PairedHandlers(PacketHandler primary, PacketHandler secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }
}

/*
 * Looks up two scoreboard packet ids for the running server's protocol number and caches both in
 * constants when the class loads. Each lookup is a flat chain of exact matches. Any protocol
 * number not listed gets -1, so an unknown version leaves both constants at -1.
 */
package ia.recipes;

import lonelibs.dev.lone.fastnbt.nms.Version;

public final class PacketIds {
    public static boolean isAtLeast1_19_4(int protocolVersion) {
        // The check is inclusive, so 762 itself counts.
        return protocolVersion >= 762;
    }

    /**
     * Both constants read Version.get().id once. For example, an id of 765 gives 0x6D here and
     * 0x56 for the alternate id.
     */
    public static final int scoreboardPacketIdBase = scoreboardPacketIdFor(Version.get().id);

    public static final int scoreboardPacketIdAlt = scoreboardPacketIdAltFor(Version.get().id);

    public static int scoreboardPacketIdFor(int protocolVersion) {
        // 757 and 758 share an id, as do 762 and 763, so neighbouring versions do not always
        // differ.
        if (protocolVersion == 756)
            return 0x61;
        else if (protocolVersion == 757)
            return 0x62;
        else if (protocolVersion == 758)
            return 0x62;
        else if (protocolVersion == 759)
            return 0x63;
        else if (protocolVersion == 760)
            return 0x66;
        else if (protocolVersion == 761)
            return 0x64;
        else if (protocolVersion == 762)
            return 0x68;
        else if (protocolVersion == 763)
            return 0x68;
        else if (protocolVersion == 764)
            return 0x6B;
        else if (protocolVersion == 765)
            return 0x6D;
        return -1;
    }
    public static int scoreboardPacketIdAltFor(int protocolVersion) {
        if (protocolVersion == 756)
            return 0x4D;
        else if (protocolVersion == 757)
            return 0x4D;
        else if (protocolVersion == 758)
            return 0x4D;
        else if (protocolVersion == 759)
            return 0x4D;
        else if (protocolVersion == 760)
            return 0x50;
        else if (protocolVersion == 761)
            return 0x4E;
        else if (protocolVersion == 762)
            return 0x52;
        else if (protocolVersion == 763)
            return 0x52;
        else if (protocolVersion == 764)
            return 0x54;
        else if (protocolVersion == 765)
            return 0x56;
        return -1;
    }
}

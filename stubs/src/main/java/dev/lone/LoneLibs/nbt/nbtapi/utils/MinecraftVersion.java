// Stand-in for LoneLibs' NBT-API copy dev.lone.LoneLibs.nbt.nbtapi.utils.MinecraftVersion: server revisions in release order.
package dev.lone.LoneLibs.nbt.nbtapi.utils;

import lonelibs.dev.lone.fastnbt.nms.Version;

public enum MinecraftVersion {
    MC1_13_R1, MC1_14_R1, MC1_15_R1, MC1_16_R1, MC1_16_R2, MC1_16_R3, MC1_17_R1, MC1_18_R1, MC1_18_R2,
    MC1_19_R1, MC1_19_R2, MC1_19_R3, MC1_20_R1, MC1_20_R2, MC1_20_R3;

    /** The running server's revision, read through fastnbt's Version; null if unsupported. */
    public static MinecraftVersion getVersion() {
        Version v = Version.get();
        return v == null ? null : valueOf("MC" + v.name().substring(1));
    }

    public static boolean isAtLeastVersion(MinecraftVersion version) {
        MinecraftVersion v = getVersion();
        return v != null && v.getVersionId() >= version.getVersionId();
    }

    /** The digits of the name (MC1_20_R3 is 1203): grows with the release. */
    public int getVersionId() {
        return Integer.parseInt(name().replaceAll("\\D", ""));
    }
}

/*
 * Detects the running server's Minecraft version and platform, exposes the results as static
 * boolean flags, and decides at startup whether the server and its libraries are acceptable. The
 * static initializer fills the supported-version table and parses the minor version. init, reached
 * through ReflectionUtil.init, must run before the flags are read, because until then they all
 * stay false. checkServerAndLibs runs a chain of environment checks and, for the server version,
 * calls checkVersionSupport, which parses the version string with parseVersionPart and matches it
 * against the table. The answer comes back as a VersionCheckResult whose VersionStatus text is
 * logged.
 */
package ia.recipes;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;

import dev.lone.LoneLibs.nbt.nbtapi.utils.MinecraftVersion;
import dev.lone.itemsadder.Main;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lonelibs.dev.lone.fastnbt.nms.Version;

import org.apache.commons.lang.reflect.MethodUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.plugin.Plugin;

public class ChatVersionFlags {
   /**
    * Second dot-separated part of Bukkit's version, set by the static initializer; it stays 0 when
    * that parse fails.
    */
   public static int serverMinorVersion = 0;
   private static final int MAX_MAJOR = 1;
   private static final int MIN_SUPPORTED_MINOR = 15;
   private static final int MAX_SUPPORTED_MINOR = 20;
   /**
    * Supported releases, newest first. checkVersionSupport relies on that order, treating the
    * first entry as the latest supported version and the last as the oldest.
    */
   private static final List SUPPORTED_VERSIONS = new ArrayList();
   public static boolean hasPaper;
   public static boolean isPurpur;
   public static boolean paperWithNewApi;
   public static boolean isAfter114;
   public static boolean isMc116;
   public static boolean isAtLeast116;
   public static boolean hasConsumableEvent;
   public static boolean isAtLeast117;
   public static boolean isAtLeast118;
   public static boolean isAtLeast1182;
   public static boolean isAtLeast119;
   public static boolean isAfter1190;
   public static boolean isAfter1192;
   public static boolean isAtLeast1203;
   public static boolean isAtLeast1193;
   public static boolean isAtLeast1201;
   /**
    * MULTI_BLOCK_CHANGE carries a section position from 1.16.2 (1.16 R2) on; FakeBlockSender needs it.
    */
   public static boolean multiBlockUpdates;

   /**
    * Flags named after a release compare version ids from MinecraftVersion, except isAfter1190 and
    * isAfter1192, which compare ProtocolLib's exact version string, and isAtLeast1203, which uses
    * the fastnbt Version class.
    */
   public static void init() {
      // Strictly greater than 1.14 R1, so a 1.14 R1 server gives false and a 1.15 R1 server gives
      // true.
      isAfter114 = MinecraftVersion.getVersion().getVersionId() > MinecraftVersion.MC1_14_R1.getVersionId();
      // Covers 1.16 R1 through 1.16 R3, both ends included.
      isMc116 = MinecraftVersion.getVersion().getVersionId() >= MinecraftVersion.MC1_16_R1.getVersionId() && MinecraftVersion.getVersion().getVersionId() <= MinecraftVersion.MC1_16_R3.getVersionId();
      isAtLeast116 = MinecraftVersion.getVersion().getVersionId() >= MinecraftVersion.MC1_16_R1.getVersionId();
      // Needs both the version and the method: getConsumable is looked up reflectively on
      // EntityShootBowEvent, so a 1.16 R3 or newer server whose API lacks it still yields false.
      hasConsumableEvent = MinecraftVersion.getVersion().getVersionId() >= MinecraftVersion.MC1_16_R3.getVersionId() && MethodUtils.getAccessibleMethod(EntityShootBowEvent.class, "getConsumable", new Class[0]) != null;
      isAtLeast117 = MinecraftVersion.getVersion().getVersionId() >= MinecraftVersion.MC1_17_R1.getVersionId();
      isAtLeast118 = MinecraftVersion.getVersion().getVersionId() >= MinecraftVersion.MC1_18_R1.getVersionId();
      isAtLeast1182 = MinecraftVersion.getVersion().getVersionId() >= MinecraftVersion.MC1_18_R2.getVersionId();
      isAtLeast119 = MinecraftVersion.getVersion().getVersionId() >= MinecraftVersion.MC1_19_R1.getVersionId();
      // Separates 1.19 patch releases by exact string. 1.19.0 gives false here and 1.19.1 gives
      // true; isAfter1192 also excludes 1.19.1 and 1.19.2, so 1.19.2 gives false and 1.19.3 gives
      // true.
      isAfter1190 = isAtLeast119 && !ReflectionUtil.getMinecraftVersionString().equals("1.19.0");
      isAfter1192 = isAfter1190 && !ReflectionUtil.getMinecraftVersionString().equals("1.19.1") && !ReflectionUtil.getMinecraftVersionString().equals("1.19.2");
      isAtLeast1203 = Version.isAtLeast(Version.v1_20_R3);
      isAtLeast1193 = MinecraftVersion.getVersion().getVersionId() >= MinecraftVersion.MC1_19_R3.getVersionId();
      isAtLeast1201 = MinecraftVersion.getVersion().getVersionId() >= MinecraftVersion.MC1_20_R1.getVersionId();
      multiBlockUpdates = MinecraftVersion.getVersion().getVersionId() >= MinecraftVersion.MC1_16_R2.getVersionId();
      // Paper is detected by the presence of one of its classes. paperWithNewApi and
      // serverAdventure below read hasPaper, so this line must stay before them.
      hasPaper = ReflectionUtil.classExists("com.destroystokyo.paper.VersionHistoryManager$VersionData");
      // Fork detection is a plain substring test on Bukkit.getVersion().
      isPurpur = Bukkit.getVersion().contains("Purpur");
      paperWithNewApi = MinecraftVersion.getVersion().getVersionId() >= MinecraftVersion.MC1_16_R3.getVersionId() && hasPaper;
      // Adventure counts as server-provided only on Paper, and only when findClassSource reports
      // that its TextComponent class shares Bukkit's class loader.
      ReflectionUtil.serverAdventure = hasPaper && ReflectionUtil.findClassSource("net.kyori.adventure.text.TextComponent") == JarSource.SERVER_JAR;
      if (ReflectionUtil.serverAdventure) {
         try {
            // A SYSTEM_CHAT packet is created through ProtocolLib only to obtain the class of its
            // server handle.
            Class clientboundSystemChatPacketClass = ProtocolLibrary.getProtocolManager().createPacket(PacketType.Play.Server.SYSTEM_CHAT).getHandle().getClass();
            Class componentClass = ReflectionUtil.findClass("net.kyori.adventure.text.Component");
            if (componentClass != null) {
               // A declared field whose type is exactly Component sets the flag. Otherwise the
               // fallback below also sets it when Paper's AdventureComponent class exists and
               // implements Component.
               ReflectionUtil.systemChatHasComponentField = ReflectionUtil.findFieldByType(clientboundSystemChatPacketClass, componentClass) != null;
               if (!ReflectionUtil.systemChatHasComponentField) {
                  Class adventureComponentClass = ReflectionUtil.findClass("io.papermc.paper.adventure.AdventureComponent");
                  if (adventureComponentClass != null && componentClass.isAssignableFrom(adventureComponentClass)) {
                     ReflectionUtil.systemChatHasComponentField = true;
                  }
               }
            }
         } catch (Throwable e) {
            // Any failure, including linkage errors, is logged and leaves
            // systemChatHasComponentField at its earlier value.
            Log.error("Failed to check ClientboundSystemChatPacket for adventure Component field.", e);
         }
      }

   }

   /**
    * Checks run in order and stop at the first failure: 1.17 patch mismatch, Spigot API present,
    * the lonelibs-prefixed Adventure class present, LoneLibs version, then server version support.
    * Each failing environment check shuts the server down and returns false.
    */
   public static boolean checkServerAndLibs(Plugin plugin) {
      if (ReflectionUtil.checkMc117Mismatch(true)) {
         Bukkit.getServer().shutdown();
         return false;
      } else if (!ReflectionUtil.classExists("org.spigotmc.SpigotConfig")) {
         Log.error("\n\n" + ChatColor.RED + "You are using a server which has no SpigotAPI available. CraftBukkit and similar are not supported. \n" + ChatColor.DARK_GRAY + "Please use Spigot or Paper.\n" + ChatColor.DARK_GRAY + "Download: https://docs.example/faq/download-spigot\n\n");
         Bukkit.getServer().shutdown();
         return false;
      } else if (!ReflectionUtil.classExists("lonelibs.net.kyori.adventure.platform.bukkit.BukkitAudiences")) {
         Log.error("\n\n\n\n\n\n\n\n\n\n" + ChatColor.RED + "Please update LoneLibs: https://links.example/lonelibs-1-0-15\n" + ChatColor.RED + "Please update LoneLibs: https://links.example/lonelibs-1-0-15 \n" + ChatColor.RED + "Please update LoneLibs: https://links.example/lonelibs-1-0-15 \n\n\n\n\n\n\n\n\n\n\n");
         Bukkit.getServer().shutdown();
         return false;
      } else {
         try {
            // The LoneLibs version must be 1.0.N with N at least 22, so "1.0.22" passes while
            // "1.0.21" and "1.1.0" fail. An absent plugin, or a 1.0 version without a numeric
            // third part, throws and lands in the catch below, which also shuts down.
            String[] lonelibsVersion = Bukkit.getPluginManager().getPlugin("LoneLibs").getDescription().getVersion().split("\\.");
            if (!lonelibsVersion[0].equals("1") || !lonelibsVersion[1].equals("0") || Integer.parseInt(lonelibsVersion[2]) < 22) {
               Log.error("\n\n\n\n\n\n\n\n\n\n" + ChatColor.RED + "Please update LoneLibs: https://links.example/lonelibs-1-0-15\n" + ChatColor.RED + "Please update LoneLibs: https://links.example/lonelibs-1-0-15 \n" + ChatColor.RED + "Please update LoneLibs: https://links.example/lonelibs-1-0-15 \n\n\n\n\n\n\n\n\n\n\n");
               Bukkit.getServer().shutdown();
               return false;
            }
         } catch (Throwable e) {
            Log.error("\n\n\n\n\n\n\n\n\n\n" + ChatColor.RED + "Failed checking LoneLibs version!\n\n\n\n\n\n\n\n\n\n\n");
            Bukkit.getServer().shutdown();
            return false;
         }

         String serverVersionString = ReflectionUtil.getMinecraftVersionString();
         VersionCheckResult serverEnvCompat = checkVersionSupport(serverVersionString);
         if (serverEnvCompat.status != VersionStatus.YES) {
            // The config switch only prevents the shutdown. The warning block is still printed and
            // the method still returns false, so callers see the mismatch either way.
            boolean serverCompatCheckDisabled = Main.config.getBoolean("ignore-server-compatibility-check", false);
            Log.error("\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
            Log.error(" ");
            Log.error(" ");
            Log.error(" ");
            Log.error("This server version is not supported: " + serverVersionString);
            // Status texts use '|' as a line break, so TOO_NEW prints as two warning lines, with
            // the newest supported version substituted for %s.
            String[] statusSplit = serverEnvCompat.getStatusMessage().split("\\|");
            String[] statusSplitLenght = statusSplit;
            int count = statusSplit.length;

            for(int index = 0; index < count; ++index) {
               String msg = statusSplitLenght[index];
               Log.warn(msg);
            }

            if (!serverCompatCheckDisabled) {
               Log.warn("Open config.yml and set 'ignore-server-compatibility-check: true' \nto load the plugin anyway and to report them on Github:\n> http://links.example/ia-not-compat-git <");
            }

            Log.error(" ");
            Log.error(" ");
            Log.error(" ");
            Log.error("\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
            if (!serverCompatCheckDisabled) {
               Bukkit.getServer().shutdown();
            }

            return false;
         } else {
            return true;
         }
      }
   }

   // Compares major.minor.build of the server against the supported versions list.
   public static VersionCheckResult checkVersionSupport(String serverVersionString) {
      // Missing parts become 0, and so do parts that ArrowUtil.isInteger rejects; "1.16" is
      // therefore treated as build 0.
      String[] split = serverVersionString.split("\\.");
      int[] versionSplit = new int[]{parseVersionPart(split, 0, 0), parseVersionPart(split, 1, 0), parseVersionPart(split, 2, 0)};
      // A minor above 20 or a major above 1 is TOO_NEW against the first, newest entry. For
      // example, "1.21" reports 1.20.1.
      if (versionSplit[0] <= 1 && versionSplit[1] <= 20) {
         // Minors below 15 are OLD_MINOR. The last, oldest entry is attached, but the OLD_MINOR
         // text has no %s, so its name is not shown.
         if (versionSplit[1] < 15) {
            return new VersionCheckResult(VersionStatus.OLD_MINOR, (SupportedVersion)SUPPORTED_VERSIONS.get(SUPPORTED_VERSIONS.size() - 1));
         } else {
            SupportedVersion compatibleVersion = null;
            Iterator iterator = SUPPORTED_VERSIONS.iterator();

            // An exact name match or a listed build number means supported. Otherwise the entry
            // with the same major.minor decides: a build below its first listed build is OLD_BUILD
            // and one above its last is TOO_NEW. For example, "1.16" has build 0, below 5, so
            // OLD_BUILD asks for 1.16.5, while "1.20.5" exceeds 4 and is TOO_NEW.
            while(iterator.hasNext()) {
               SupportedVersion supportedMinecraftVersion = (SupportedVersion)iterator.next();
               if (supportedMinecraftVersion.versionName.equals(serverVersionString)) {
                  return new VersionCheckResult(VersionStatus.YES);
               }

               if (supportedMinecraftVersion.major == versionSplit[0] && supportedMinecraftVersion.minor == versionSplit[1]) {
                  compatibleVersion = supportedMinecraftVersion;
                  if (supportedMinecraftVersion.buildNumbers.contains(String.valueOf(versionSplit[2]))) {
                     return new VersionCheckResult(VersionStatus.YES);
                  }

                  if (versionSplit[2] < supportedMinecraftVersion.minBuild) {
                     return new VersionCheckResult(VersionStatus.OLD_BUILD, compatibleVersion);
                  }

                  if (versionSplit[2] > supportedMinecraftVersion.maxBuild) {
                     return new VersionCheckResult(VersionStatus.TOO_NEW, compatibleVersion);
                  }
               }
            }

            // Reached when no entry shares the major.minor, as with "0.16", or when the build
            // falls between listed builds, as "1.20.3" does against 1, 2 and 4.
            return new VersionCheckResult(VersionStatus.UNKNOWN);
         }
      } else {
         return new VersionCheckResult(VersionStatus.TOO_NEW, (SupportedVersion)SUPPORTED_VERSIONS.get(0));
      }
   }

   /**
    * Returns the integer at index, or defaultValue when the array is too short or
    * ArrowUtil.isInteger rejects that part.
    */
   static int parseVersionPart(String[] versionSplit, int index, int defaultValue) {
      if (index >= versionSplit.length) {
         return defaultValue;
      } else {
         String s = versionSplit[index];
         return ArrowUtil.isInteger(s) ? Integer.parseInt(s) : defaultValue;
      }
   }

   static {
      // Runs once at class load, after the field initializer of SUPPORTED_VERSIONS. Entries must
      // stay newest first with ascending build lists, since SupportedVersion takes the first build
      // as the minimum and the last as the maximum.
      SUPPORTED_VERSIONS.add(new SupportedVersion("1.20.1", new String[]{"1", "2", "4"}));
      SUPPORTED_VERSIONS.add(new SupportedVersion("1.19.3", new String[]{"2", "3", "4"}));
      SUPPORTED_VERSIONS.add(new SupportedVersion("1.18.2", new String[]{"2"}));
      SUPPORTED_VERSIONS.add(new SupportedVersion("1.17.1", new String[]{"1"}));
      SUPPORTED_VERSIONS.add(new SupportedVersion("1.16.5", new String[]{"5"}));
      SUPPORTED_VERSIONS.add(new SupportedVersion("1.15.2", new String[]{"2"}));

      try {
         // For a Bukkit version such as 1.20.1-R0.1-SNAPSHOT, the second dot part gives 20. Any
         // failure is logged and leaves 0.
         serverMinorVersion = Integer.parseInt(Bukkit.getServer().getBukkitVersion().split("\\.")[1]);
      } catch (Throwable e) {
         Log.error("Error getting server minor version: " + e.getMessage());
      }

      // Both stay false until init detects the platform.
      hasPaper = false;
      isPurpur = false;
   }
}

/*
 * Describes one supported major.minor release and its accepted builds. For "1.20.1" with builds 1,
 * 2, 4, major is 1, minor is 20, minBuild is 1 (the first listed) and maxBuild is 4 (the last), so
 * build lists must be ascending.
 */
package ia.recipes;

import java.util.Arrays;
import java.util.List;

class SupportedVersion {
   public final String versionName;
   public final List buildNumbers;
   public final int maxBuild;
   public final int minBuild;
   public final int major;
   public final int minor;

   public SupportedVersion(String versionName, String... buildNumbers) {
      this.versionName = versionName;
      this.buildNumbers = Arrays.asList(buildNumbers);
      String[] versionSplit = versionName.split("\\.");
      this.major = Integer.parseInt(versionSplit[0]);
      this.minor = Integer.parseInt(versionSplit[1]);
      // With no builds, both bounds are 0.
      if (buildNumbers.length > 0) {
         this.maxBuild = Integer.parseInt(buildNumbers[buildNumbers.length - 1]);
         this.minBuild = Integer.parseInt(buildNumbers[0]);
      } else {
         this.maxBuild = 0;
         this.minBuild = 0;
      }

   }
}

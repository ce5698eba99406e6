/*
 * Pairs a VersionStatus with the table entry it concerns, if any. getStatusMessage replaces %s
 * with that entry's name, or removes it when there is no entry.
 */
package ia.recipes;

class VersionCheckResult {
   public VersionStatus status;
   public SupportedVersion matchedVersion;

   public VersionCheckResult(VersionStatus status, SupportedVersion matchedVersion) {
      this.status = status;
      this.matchedVersion = matchedVersion;
   }

   public VersionCheckResult(VersionStatus status) {
      this.status = status;
   }

   public String getStatusMessage() {
      return this.matchedVersion != null ? this.status.text.replace("%s", this.matchedVersion.versionName) : this.status.text.replace("%s", "");
   }
}

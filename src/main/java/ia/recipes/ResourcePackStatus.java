/*
 * Per-player resource pack states; NONE means no recorded state.
 */
package ia.recipes;

public enum ResourcePackStatus {
    SERVER_SENT, PLAYER_DOWNLOADING, DECLINED, FAILED_DOWNLOAD, INSTALLED, NONE
}

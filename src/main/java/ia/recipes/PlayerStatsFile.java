/*
 * Pairs a player's NBT stats file with a flag telling the manager whether the file needs writing.
 */
package ia.recipes;

import lonelibs.dev.lone.fastnbt.nms.nbt.NFile;

class PlayerStatsFile
{
    public final NFile file;
    boolean dirty;
    
    public PlayerStatsFile(final NFile file) {
        this.file = file;
    }
    
    public void setDirty(final boolean value) {
        this.dirty = value;
    }
    
    public boolean isDirty() {
        return this.dirty;
    }
}

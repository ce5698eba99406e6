// Stand-in for Citizens' net.citizensnpcs.api.util.DataKey: a node of Citizens' saved data.
package net.citizensnpcs.api.util;

public abstract class DataKey {
    public abstract String name();

    public abstract boolean keyExists(String key);

    public abstract String getString(String key);

    /** The sub-keys whose names are integers. */
    public abstract Iterable<DataKey> getIntegerSubKeys();
}

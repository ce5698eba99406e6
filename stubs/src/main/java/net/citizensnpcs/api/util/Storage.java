// Stand-in for Citizens' net.citizensnpcs.api.util.Storage: where Citizens' saved data lives.
package net.citizensnpcs.api.util;

public interface Storage {
    DataKey getKey(String root);
}

// Stand-in for the Bukkit API's org.bukkit.util.Consumer: a callback taking one value.
package org.bukkit.util;

@FunctionalInterface
public interface Consumer<T> {
    void accept(T t);
}

// Stand-in for CraftBukkit v1_20_R3's CraftAgeable: the "age" property.
package org.bukkit.craftbukkit.v1_20_R3.block.data;

import org.bukkit.block.data.Ageable;

public interface CraftAgeable extends Ageable, CraftProperties {
    @Override
    default int getAge() {
        return Integer.parseInt(getProperty("age"));
    }

    @Override
    default void setAge(int age) {
        if (age < 0 || age > getMaximumAge()) {
            throw new IllegalArgumentException("Age " + age + " out of range");
        }
        setProperty("age", age);
    }

    @Override
    default int getMaximumAge() {
        // Fixed by material; CraftBukkit reads the maximum from the age property.
        return switch (getMaterial()) {
            case FIRE -> 15;
            case BEETROOTS, NETHER_WART, SWEET_BERRY_BUSH -> 3;
            default -> 7;
        };
    }
}

// Stand-in for the Bukkit API type of this name: only the members that are called.
package org.bukkit;

public interface WorldBorder {
    void setSize(double newSize);

    boolean isInside(Location location);
}

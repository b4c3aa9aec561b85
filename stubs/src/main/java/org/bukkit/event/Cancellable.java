// Stand-in for the Bukkit API type of this name: only the members that are called.
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}

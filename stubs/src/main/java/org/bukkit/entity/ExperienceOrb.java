// Stand-in for the Bukkit API type of this name: only the members that are called.
package org.bukkit.entity;

public interface ExperienceOrb extends Entity {
    int getExperience();

    void setExperience(int value);
}

// Stand-in for the Bukkit server API: the kind of head a skull shows.
package org.bukkit;

public enum SkullType {
    PLAYER
}

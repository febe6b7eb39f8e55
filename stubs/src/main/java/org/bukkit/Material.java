// Stand-in for the Bukkit server API: the block types the plug-in and the console use.
package org.bukkit;

public enum Material {
    AIR, SKULL, SIGN, SIGN_POST, WALL_SIGN
}

// Stand-in for the Bukkit server API: what a block holds beside its type.
package org.bukkit.block;

public interface BlockState {

    /** Shows the state in the world; the console prints it. */
    boolean update();
}

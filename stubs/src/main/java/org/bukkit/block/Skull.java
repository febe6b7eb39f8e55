// Stand-in for the Bukkit server API: a skull and the player whose head it shows.
package org.bukkit.block;

import org.bukkit.SkullType;

public class Skull implements BlockState {

    private final Block block;
    private SkullType skullType;
    private String owner;

    Skull(Block block) {
        this.block = block;
    }

    public void setSkullType(SkullType skullType) {
        this.skullType = skullType;
    }

    /**
     * Returns void, while Bukkit's returns whether the owner was set.
     */
    public void setOwner(String owner) {
        this.owner = owner;
    }

    @Override
    public boolean update() {
        System.out.println("skull " + block + ": " + skullType + " " + owner);
        return true;
    }
}

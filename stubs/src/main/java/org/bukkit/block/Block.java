// Stand-in for the Bukkit server API: a block of a world, with the state of a skull or a sign.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {

    private final World world;
    private final int x;
    private final int y;
    private final int z;
    private Material type = Material.AIR;
    private BlockState state;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() {
        return type;
    }

    /** Every type but AIR and SKULL is a kind of sign. */
    public void setType(Material type) {
        this.type = type;
        state = type == Material.AIR ? null : type == Material.SKULL ? new Skull(this) : new Sign(this);
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    /** The skull or sign of this block, null for AIR. */
    public BlockState getState() {
        // Returns the same object on every call and null for air, unlike Bukkit, which gives a
        // fresh snapshot that is never null.
        return state;
    }

    @Override
    public String toString() {
        return x + " " + y + " " + z;
    }
}

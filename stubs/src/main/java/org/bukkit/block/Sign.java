// Stand-in for the Bukkit server API: a sign and its four lines.
package org.bukkit.block;

public class Sign implements BlockState {

    private final Block block;
    private final String[] lines = {"", "", "", ""};

    Sign(Block block) {
        this.block = block;
    }

    public void setLine(int index, String line) {
        lines[index] = line;
    }

    @Override
    public boolean update() {
        System.out.println("sign " + block + ": " + String.join(" | ", lines));
        return true;
    }
}

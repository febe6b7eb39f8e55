// Stand-in for the Bukkit server API: an online player; what it is sent, the console prints.
package org.bukkit.entity;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.command.CommandSender;

public class Player implements CommandSender {

    private final String name;
    private final Set<String> permissions;
    private Player killer;
    private boolean allowFlight;

    public Player(String name, Collection<String> permissions) {
        this.name = name;
        this.permissions = new HashSet<String>(permissions);
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    @Override
    public boolean hasPermission(String name) {
        // Only the names given at join count, while Bukkit also grants permissions by operator
        // status and plugin.yml defaults.
        return permissions.contains(name);
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
    }

    public void setAllowFlight(boolean flight) {
        allowFlight = flight;
    }

    public void setFlying(boolean value) {
        if (value && !allowFlight) {
            throw new IllegalArgumentException(name + " is not allowed to fly");
        }
        System.out.println(name + " flying: " + value);
    }

    /** The player who killed this one last, null when no player did. */
    public Player getKiller() {
        return killer;
    }

    public void setKiller(Player killer) {
        this.killer = killer;
    }
}

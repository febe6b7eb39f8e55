// Stand-in for the Bukkit server API: a command that plugin.yml declares, run by the executor the plug-in sets.
package org.bukkit.command;

public class PluginCommand extends Command {

    private CommandExecutor executor;

    public PluginCommand(String name) {
        super(name);
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public boolean execute(CommandSender sender, String label, String[] args) {
        // No permission check runs first, unlike Bukkit's, which tests the command's permission.
        boolean success = executor.onCommand(sender, this, label, args);
        if (!success) {
            // what a server sends when a command's executor returns false: its usage
            sender.sendMessage("/" + getName());
        }
        return success;
    }
}

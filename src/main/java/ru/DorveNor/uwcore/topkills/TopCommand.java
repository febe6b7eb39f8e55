/*
 * Executes the stats command for players only. The subcommands help, death, my and top print
 * rankings and personal counts using the message templates that TopKills loads from config.
 * Permitted senders can use sethead and setsign to queue a numbered board slot under their name.
 * TopListener then consumes that entry when they click a skull or sign. Lines return false for
 * unknown or malformed input, so the server shows the usage text.
 */
package ru.DorveNor.uwcore.topkills;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import ru.DorveNor.uwcore.Core;

public class TopCommand implements CommandExecutor{
    
    /**
     * Pending head placements, keyed by player name, holding the zero-based slot. Filled by
     * sethead and removed by TopListener.onClick once a skull is clicked.
     */
    public static Map<String, Integer> heads = new HashMap<String, Integer>();
    /**
     * Pending sign placements, keyed by player name, holding the zero-based slot. Filled by
     * setsign and removed by TopListener.onClick once a sign is clicked.
     */
    public static Map<String, Integer> signs = new HashMap<String, Integer>();
    
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player)){ 
            sender.sendMessage("A player is expected.");
            return true;
        }
        Player p = (Player) sender;
        if (cmd.getName().equalsIgnoreCase("stats") && args.length == 0){
            p.sendMessage("§eСтатистика:");
            p.sendMessage("§c/stats my §7- §fУзнать свою статистику!");
            p.sendMessage("§c/stats death §7- §fПосмотри топ погибших!");
            p.sendMessage("§c/stats top §7- §fСамые выдающиеся игроки");
            return true;
        }
        if (args[0].equalsIgnoreCase("help")){
            p.sendMessage("§eСтатистика:");
            p.sendMessage("§c/stats my §7- §fУзнать свою статистику!");
            p.sendMessage("§c/stats death §7- §fПосмотри топ погибших!");
            p.sendMessage("§c/stats top §7- §fСамые выдающиеся игроки");
            return true;
        }
        if (args[0].equalsIgnoreCase("death")){
            // Names ordered by death count through TopKills.getTop. The keys are player names, and
            // counts are read back from TopPlayer.
            TreeMap<String, Integer> sorted_map = TopKills.getTop(false);
            int i = 0;
            p.sendMessage(TopKills.firstLine.replace("<top>", TopKills.topDeaths));
            for (String key : sorted_map.navigableKeySet()){
                // Stops after showTop lines. With showTop 10, ranks 1 to 10 are sent. With 0, only
                // the header is sent.
                if (i == TopKills.showTop)
                    return true;
                i++;
                // i was just incremented, so ranks shown start at 1.
                p.sendMessage(TopKills.deaths.replace("<rank>", String.valueOf(i)).replace("<player>", key).replace("<deaths>", String.valueOf(TopPlayer.getByName(key).getDeaths())));
            }
            return true;
        }
        if (args[0].equalsIgnoreCase("my")){
            TopPlayer tp = TopPlayer.getByName(p.getName());
            // A player with no stored TopPlayer record gets a not-in-database message instead of
            // counts.
            if (tp == null){
                p.sendMessage("§f[§cStats§f] Вас нет в базе данных!");
                return true;
            }
            p.sendMessage(TopKills.firstLine.replace("<top>", TopKills.topMe));
            p.sendMessage(TopKills.me.replace("<kills>", String.valueOf(tp.getKills())).replace("<deaths>", String.valueOf(tp.getDeaths())));
            return true;
        }
        if (args[0].equalsIgnoreCase("top")){
            TreeMap<String, Integer> sorted_map = TopKills.getTop(true);
            int i = 0;
            p.sendMessage(TopKills.firstLine.replace("<top>", TopKills.topKills));
            for (String key : sorted_map.navigableKeySet()){
                if (i == TopKills.showTop)
                    return true;
                i++;
                p.sendMessage(TopKills.kills.replace("<rank>", String.valueOf(i)).replace("<player>", key).replace("<kills>", String.valueOf(TopPlayer.getByName(key).getKills())));
            }
            return true;
        }
        // sethead and setsign take a slot number as the second argument. A non-numeric one returns
        // false, so the server shows the usage.
        if (args.length == 2){
            if (args[0].equalsIgnoreCase("sethead")){
                // Senders without uwcore.* get the same reply as for an unknown command.
                if (!sender.hasPermission("uwcore.*")){
                    sender.sendMessage("§cНеизвестная команда!");
                    return true;
                }
                // The slot is queued only if the config already has a topkills.heads section.
                // Otherwise control falls through and the method returns false.
                if (Core.getInstance().getConfig().getConfigurationSection("topkills.heads") != null){
                    try {
                        // The slot is typed 1-based and stored 0-based. For example, "/stats
                        // sethead 3" stores 2, which later becomes the config key
                        // topkills.heads.2.
                        heads.put(p.getName(), Integer.parseInt(args[1])-1);
                    } catch (NumberFormatException ex){
                        return false;
                    }
                    p.sendMessage("§f[§cStats§f] Кликните для установки головы!");
                    return true;
                }
            }
            if (args[0].equalsIgnoreCase("setsign")){
                if (!sender.hasPermission("uwcore.*")){
                    sender.sendMessage("§cНеизвестная команда!");
                    return true;
                }
                // Like sethead, this needs an existing topkills.signs section, or the method ends
                // by returning false.
                if (Core.getInstance().getConfig().getConfigurationSection("topkills.signs") != null){
                    try {
                        signs.put(p.getName(), Integer.parseInt(args[1])-1);
                    } catch (NumberFormatException ex){
                        return false;
                    }
                    p.sendMessage("§f[§cStats§f] Кликните для установки таблички!");
                    return true;
                }
            }
        }
        // Reached for unknown subcommands and wrong argument counts.
        return false;
    }
    
}

/*
 * Runs the kill statistics: it reads topkills settings and message templates into static fields
 * that TopCommand also uses. It registers the stats command and TopListener, and loads head and
 * sign locations from config. It schedules one repeating task that writes the ranking onto skulls
 * and signs, and an optional one that broadcasts it to chat. Finally, connect opens the top.db
 * store through SQLUtil and creates a TopPlayer for each stored row. Both tasks start on a later
 * server tick, after the constructor, including connect, has finished.
 */
package ru.DorveNor.uwcore.topkills;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.SkullType;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.block.Skull;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import ru.DorveNor.uwcore.Core;

public class TopKills {
    
    /**
     * Opened in connect and closed, then nulled, in shutdown.
     */
    public static Connection connect = null;
    public static SQLUtil sql;
    public static boolean broadcast;
    public static int seconds;
    public static int update;
    public static int showTop;
    /**
     * Picks the ranking used by the board task and the broadcast: true is kills, false is deaths.
     * It is flipped only by the broadcast task, and only when death is true.
     */
    private static boolean show = true;
    /**
     * From topkills.allow-deaths. When true, broadcasts alternate between kill and death rankings.
     */
    private static boolean death;
    public static String firstLine;
    public static String kills;
    public static String deaths;
    public static String me;
    public static String topKills;
    public static String topDeaths;
    public static String topMe;
    
    /**
     * List position i is the board slot for rank i+1. Positions follow the order in which the
     * config section returns its keys. The numeric key is used only to build the paths.
     */
    private List <Location> heads = new ArrayList<Location>();
    private List <Location> signs = new ArrayList<Location>();
    
    FileConfiguration getConfig(){
        return plugin.getConfig();
    }
    
    PluginCommand getCommand(String command){
        return plugin.getCommand(command);
    }
    
    JavaPlugin plugin;
    
    public TopKills(JavaPlugin plugin){
        this.plugin = plugin;
        
        this.getCommand("stats").setExecutor(new TopCommand());
        
        Bukkit.getPluginManager().registerEvents(new TopListener(), Core.getInstance());
        
        broadcast = getConfig().getBoolean("topkills.broadcast-into-chat");
        seconds = getConfig().getInt("topkills.seconds-broadcast");
        update = getConfig().getInt("topkills.mins-to-update");
        showTop = getConfig().getInt("topkills.show-top");
        death = getConfig().getBoolean("topkills.allow-deaths");
        
        // & colour codes are translated once here. The templates keep placeholders such as <top>
        // and <rank> for later replacement.
        firstLine = ChatColor.translateAlternateColorCodes('&', getConfig().getString("topkills.head"));
        kills = ChatColor.translateAlternateColorCodes('&', getConfig().getString("topkills.lines.kills"));
        deaths = ChatColor.translateAlternateColorCodes('&', getConfig().getString("topkills.lines.deaths"));
        me = ChatColor.translateAlternateColorCodes('&', getConfig().getString("topkills.lines.me"));
        
        topKills = ChatColor.translateAlternateColorCodes('&', getConfig().getString("topkills.top.kills"));
        topDeaths = ChatColor.translateAlternateColorCodes('&', getConfig().getString("topkills.top.deaths"));
        topMe = ChatColor.translateAlternateColorCodes('&', getConfig().getString("topkills.top.me"));
        
        // Every key under topkills.heads must parse as an integer, as setHead writes them, or
        // parseInt throws. The section itself must exist.
        for (String key : getConfig().getConfigurationSection("topkills.heads").getValues(false).keySet()){
            int n = Integer.parseInt(key);
            heads.add(new Location(Bukkit.getWorld(getConfig().getString("topkills.heads."+ n +".world")), getConfig().getDouble("topkills.heads."+ n +".x"), getConfig().getDouble("topkills.heads."+ n +".y"), getConfig().getDouble("topkills.heads."+ n +".z")));
        }
        for (String key : getConfig().getConfigurationSection("topkills.signs").getValues(false).keySet()){
            int n = Integer.parseInt(key);
            signs.add(new Location(Bukkit.getWorld(getConfig().getString("topkills.signs."+ n +".world")), getConfig().getDouble("topkills.signs."+ n +".x"), getConfig().getDouble("topkills.signs."+ n +".y"), getConfig().getDouble("topkills.signs."+ n +".z")));
        }
        
        Bukkit.getScheduler().scheduleSyncRepeatingTask(Core.getInstance(), new Runnable() {
            @Override
            public void run() {
                // Each ranked name at position i goes to head slot i and sign slot i when those
                // slots exist. Names beyond the slot count are skipped.
                TreeMap<String, Integer> sorted_map = getTop(show);
                int i = 0;
                for (String key : sorted_map.navigableKeySet()){
                    if (i < heads.size()){
                        // Head
                        if (heads.get(i) != null){
                            final Location loc = heads.get(i);
                            Block block = loc.getBlock();
                            // Only a block that is still a skull is updated, so a removed head is
                            // left alone.
                            if (block.getType() == Material.SKULL){
                                Skull skull = (Skull) block.getState();
                                skull.setSkullType(SkullType.PLAYER);
                                skull.setOwner(key);
                                skull.update();
                            }
                        }
                    }
                    if (i < signs.size()){
                        // Sign
                        if (signs.get(i) != null){
                            final Location loc = signs.get(i);
                            Block block = loc.getBlock();
                            if (block.getType() == Material.SIGN || block.getType() == Material.SIGN_POST || block.getType() == Material.WALL_SIGN){
                                Sign s = (Sign) block.getState();
                                TopPlayer tp;
                                // A sign is rewritten only when the name has a TopPlayer record.
                                // Each of its four lines comes from the topkills.sign templates.
                                if ((tp = TopPlayer.getByName(key)) != null){
                                    s.setLine(0, getSignLine(0, tp, i));
                                    s.setLine(1, getSignLine(1, tp, i));
                                    s.setLine(2, getSignLine(2, tp, i));
                                    s.setLine(3, getSignLine(3, tp, i));
                                    s.update();
                                }
                            }
                        }
                    }
                    i++;
                }
            }
        }, 0L, 20*60*update);
        if (broadcast){
            Bukkit.getScheduler().scheduleSyncRepeatingTask(Core.getInstance(), new Runnable() {
                @Override
                public void run() {
                    for (Player p : Bukkit.getOnlinePlayers()){
                        // The ranking is rebuilt for every online player, so all of them in one
                        // run see the same list.
                        TreeMap<String, Integer> sorted_map = getTop(show);
                        int i = 0;
                        // The header names the kills or deaths list to match show.
                        p.sendMessage(show ? firstLine.replace("<top>", topKills) : firstLine.replace("<top>", topDeaths));
                        for (String key : sorted_map.navigableKeySet()){
                            if (i == showTop)
                                break;
                            i++;
                            if (show)
                                p.sendMessage(kills.replace("<rank>", String.valueOf(i)).replace("<player>", key).replace("<kills>", String.valueOf(TopPlayer.getByName(key).getKills())));
                            else
                                p.sendMessage(deaths.replace("<rank>", String.valueOf(i)).replace("<player>", key).replace("<deaths>", String.valueOf(TopPlayer.getByName(key).getDeaths())));
                        }
                    }
                    // Flipping after every player has been messaged makes successive broadcasts
                    // alternate kills, deaths, kills.
                    if (death)
                        show = !show;
                }
            }, 0L, 20 * seconds);
        }
        
        // Runs last, after the tasks are scheduled, so the first run of each task finds the stored
        // records already loaded.
        connect();
    }
    
    /**
     * Closes the raw connection and then the SQLUtil, and clears both statics. If either close
     * throws, the exception is printed and the fields are still nulled.
     */
    public void shutdown(){
        try {
            connect.close();
            sql.closeConnection();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        connect = null;
        sql = null;
    }
    
    public void connect(){
        SQLUtil sq = new SQLUtil(Core.getInstance(), "top.db");
        try {
            connect = sq.openConnection();
            sql = sq;
            sql.execute("CREATE TABLE IF NOT EXISTS top (name VARCHAR(32) UNIQUE, kills INT DEFAULT 0, deaths INT DEFAULT 0)");
            // Start loading!
            ResultSet res = sql.executeQuery("SELECT count(*) FROM top");
            // The row count lets loading skip the full select when the table is empty.
            if (!res.next()) return;
            int count = res.getInt(1);
            res.close();
            if (count == 0) return;
            ResultSet rs = sql.executeQuery("SELECT * FROM top");
            if (rs != null){
                while (rs.next()){
                    // Each row becomes a TopPlayer with its stored counts. The object is not kept
                    // here; getTop reads players back through TopPlayer.getPlayers.
                    new TopPlayer(rs.getString("name"), rs.getInt("kills"), rs.getInt("deaths"));
                }
                rs.close();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * Collects name-to-kills or name-to-deaths for every TopPlayer, then copies the map into a
     * TreeMap ordered by ValueComparator over those counts. Callers iterate its keys to get names
     * in ranking order.
     */
    public static TreeMap<String, Integer> getTop(boolean kills){
        Map <String, Integer> players = new HashMap<String, Integer>();
        for (TopPlayer tp : TopPlayer.getPlayers())
            if (kills){
                players.put(tp.getName(), tp.getKills());
            } else players.put(tp.getName(), tp.getDeaths());
        ValueComparator valueComparator = new ValueComparator(players);
        TreeMap<String, Integer> sorted_map = new TreeMap<String, Integer>(valueComparator);
        sorted_map.putAll(players);
        return sorted_map;
    }
    /**
     * line is the sign line index, 0 to 3, read from topkills.sign.<line>. i is zero-based, so
     * the rank shows i+1.
     */
    private String getSignLine(int line, TopPlayer tp, int i){
        String s = ChatColor.translateAlternateColorCodes('&', getConfig().getString("topkills.sign."+line));
        return s.replace("<rank>", String.valueOf(i+1)).replace("<player>", tp.getName()).replace("<kills>", String.valueOf(tp.getKills())).replace("<deaths>", String.valueOf(tp.getDeaths()));
    }
    
}

/*
 * Keeps kill and death counts in TopPlayer records up to date from death events, and completes the
 * sethead and setsign commands. When a player with a pending entry in TopCommand's maps clicks a
 * skull or sign, the block's location is saved to config under the queued slot and the entry is
 * removed. TopKills reads these locations only in its constructor.
 */
package ru.DorveNor.uwcore.topkills;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;

import ru.DorveNor.uwcore.Core;

public class TopListener implements Listener{
    
    @EventHandler
    public void onKill(PlayerDeathEvent e){
        Player p = e.getEntity();
        // A TopPlayer is constructed for the victim before the name lookup. The death count is
        // raised only when the lookup returns a record.
        new TopPlayer(p.getName());
        TopPlayer tp = TopPlayer.getByName(p.getName());
        if (tp != null)
            tp.setDeaths(tp.getDeaths()+1);
        // getKiller may be null. The instanceof test excludes it, so a death without a killing
        // player adds only a death.
        if (p.getKiller() instanceof Player){
            Player killer = p.getKiller();
            new TopPlayer(killer.getName());
            tp = TopPlayer.getByName(killer.getName());
            if (tp != null)
                tp.setKills(tp.getKills()+1);
        }
    }
    
    @EventHandler
    public void onClick(PlayerInteractEvent e){
        Player p = e.getPlayer();
        // The pending entry survives clicks on other blocks and is removed only after a skull is
        // clicked.
        if (TopCommand.heads.containsKey(p.getName())){
            int id = TopCommand.heads.get(p.getName());
            if (e.getClickedBlock() != null)
                if (e.getClickedBlock().getType() == Material.SKULL){
                    this.setHead(id, e.getClickedBlock().getLocation());
                    // id is zero-based, so id+1 echoes the slot number the player typed.
                    p.sendMessage("§c[Stats] §fМесто для головы #"+(id+1)+" создано!");
                    TopCommand.heads.remove(p.getName());
                }
        }
        if (TopCommand.signs.containsKey(p.getName())){
            int id = TopCommand.signs.get(p.getName());
            if (e.getClickedBlock() != null)
                if (e.getClickedBlock().getType() == Material.SIGN || e.getClickedBlock().getType() == Material.SIGN_POST || e.getClickedBlock().getType() == Material.WALL_SIGN){
                    this.setSign(id, e.getClickedBlock().getLocation());
                    p.sendMessage("§c[Stats] §fМесто для таблички #"+(id+1)+" создано!");
                    TopCommand.signs.remove(p.getName());
                }
        }
    }
    
    /**
     * Writes the world name and coordinates under topkills.heads.<id>, then saves and reloads the
     * config. The key format matches what the TopKills constructor parses with Integer.parseInt.
     */
    public void setHead(int id, Location loc){
        Core.getInstance().getConfig().set("topkills.heads."+id+".world", loc.getWorld().getName());
        Core.getInstance().getConfig().set("topkills.heads."+id+".x", loc.getX());
        Core.getInstance().getConfig().set("topkills.heads."+id+".y", loc.getY());
        Core.getInstance().getConfig().set("topkills.heads."+id+".z", loc.getZ());
        Core.getInstance().saveConfig();
        Core.getInstance().reloadConfig();
    }
    /**
     * Same layout as setHead, under topkills.signs.<id>.
     */
    public void setSign(int id, Location loc){
        Core.getInstance().getConfig().set("topkills.signs."+id+".world", loc.getWorld().getName());
        Core.getInstance().getConfig().set("topkills.signs."+id+".x", loc.getX());
        Core.getInstance().getConfig().set("topkills.signs."+id+".y", loc.getY());
        Core.getInstance().getConfig().set("topkills.signs."+id+".z", loc.getZ());
        Core.getInstance().saveConfig();
        Core.getInstance().reloadConfig();
    }
}

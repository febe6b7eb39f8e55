/*
 * Bukkit plugin entry point. On enable it saves the default config, builds the help pages and the
 * kill statistics subsystem, and registers itself for join events. On disable it hands cleanup to
 * TopKills, whose shutdown closes the statistics database.
 */
package ru.DorveNor.uwcore;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

import ru.DorveNor.uwcore.helppages.HelpManager;
import ru.DorveNor.uwcore.topkills.TopKills;

public class Core extends JavaPlugin implements Listener{
    
    /**
     * Set in onEnable; getInstance returns null before then.
     */
    static Core instance;
    /**
     * Created in onEnable and kept so onDisable can call shutdown on the same instance.
     */
    private TopKills top;
    
    public static Core getInstance(){
        return instance;
    }
    
    @Override
    public void onEnable() {
        // Must come before TopKills is built, because its constructor calls Core.getInstance() to
        // register the listener and tasks.
        instance = this;
        saveDefaultConfig();
        new HelpManager(this);
        top = new TopKills(this);
        Bukkit.getPluginManager().registerEvents(this, this);
    }
    
    @Override
    public void onDisable() {
        top.shutdown();
    }
    
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e){
        Player p = e.getPlayer();
        // Players with the joiner permission get a join announcement framed by blank lines, and
        // they start the session flying.
        if (p.hasPermission("joiner")){
            Bukkit.broadcastMessage(" ");
            Bukkit.broadcastMessage(p.getDisplayName() + " §fприсоединился к игре.");
            Bukkit.broadcastMessage(" ");
            p.setAllowFlight(true);
            p.setFlying(true);
        }
    }
}

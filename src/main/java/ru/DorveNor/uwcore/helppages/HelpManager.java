/*
 * Builds help pages from the help-pages config section and serves them through the help command.
 * Each key in the section becomes an anonymous HelpPage whose lines are that key's string list.
 * The HelpPage constructor adds the page to the static pages set, so the set must exist before any
 * page is created. The command shows the named page, or the default page from default-help-page.
 */
package ru.DorveNor.uwcore.helppages;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class HelpManager {
    
    /**
     * Static and shared with HelpPage. Each new HelpManager replaces the set, so only the pages
     * from the latest construction stay visible.
     */
    public static Set<HelpPage> pages;
    private static String DEFAULT_PAGE;
    /**
     * Linear, case-insensitive search by name. Returns null when no page matches, including when
     * page itself is null.
     */
    public HelpPage getPage(String page){
        for (HelpPage p : pages)
            if (p.getName().equalsIgnoreCase(page)){
                return p;
            }
        return null;
    }
    
    public void printHelpPage(CommandSender p, String page){
        HelpPage helpPage = getPage(page);
        if (helpPage == null){
            p.sendMessage("§cОшибка, страница не найдена!");
            return;
        }
        for (String s : helpPage.getLines()){
            // Turns & colour codes into §. For example, "&aHi" becomes "§aHi".
            p.sendMessage(s.replaceAll("&", "§"));
        }
    }
    public HelpManager(final JavaPlugin plugin) {
        FileConfiguration config = plugin.getConfig();
        // Must be assigned before the loop, because each HelpPage constructor below adds to this
        // set.
        pages = new HashSet<HelpPage>();
        DEFAULT_PAGE = config.getString("default-help-page");
        for (String str : config.getConfigurationSection("help-pages").getKeys(false)){
            final List<String> list = config.getStringList("help-pages."+str);
            // The HelpPage constructor registers the page in HelpManager.pages
            new HelpPage() {
                @Override
                    public List<String> getLines() {
                        return list;
                    }
                @Override
                    public String getName() {
                        return str;
                    }
            };
        }
        plugin.getCommand("help").setExecutor(new CommandExecutor() {
            @Override
            public boolean onCommand(CommandSender commandSender, Command command, String label, String[] args) {
                // With no arguments, or more than one, the sender sees the default page. A single
                // argument is taken as the page name.
                if (args.length == 0 || args.length > 1){
                    printHelpPage(commandSender, DEFAULT_PAGE);
                    return true;
                }
                printHelpPage(commandSender, args[0]);
                return true;
            }
        });
    }
    
}

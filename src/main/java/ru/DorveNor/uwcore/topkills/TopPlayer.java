/*
 * Keeps each player's kill and death counts in a static in-memory list that mirrors the "top"
 * table through TopKills.sql. The name-only constructor inserts a new row, the three-argument one
 * registers values without touching the table, and setters write each change back by name.
 */
package ru.DorveNor.uwcore.topkills;

import java.util.ArrayList;
import java.util.List;

public class TopPlayer
{
    private String name;
    private int kills;
    private int deaths;
    private static List<TopPlayer> players = new ArrayList<TopPlayer>();

    public TopPlayer(String name)
    {
        // For an already listed name, this returns before any field is set or any row is inserted.
        if (getByName(name) != null) return;
        this.name = name;
        kills = 0;
        deaths = 0;
        TopKills.sql.execute("INSERT INTO top (name) VALUES (?)", name);
        players.add(this);
    }

    public TopPlayer(String name, int kills, int deaths)
    {
        // No SQL is run here, unlike the name-only constructor.
        if (getByName(name) != null) return;
        this.name = name;
        this.kills = kills;
        this.deaths = deaths;
        players.add(this);
    }

    public String getName()
    {
        return name;
    }

    public int getKills()
    {
        return kills;
    }

    public void setKills(int kills)
    {
        this.kills = kills;
        TopKills.sql.execute("UPDATE top SET kills = ? WHERE name = ?", kills, name);
    }

    public int getDeaths()
    {
        return deaths;
    }

    public void setDeaths(int deaths)
    {
        this.deaths = deaths;
        TopKills.sql.execute("UPDATE top SET deaths = ? WHERE name = ?", deaths, name);
    }

    public static List<TopPlayer> getPlayers()
    {
        return players;
    }

    public static TopPlayer getByName(String name)
    {
        for (TopPlayer tp : players)
        {
            // A linear scan with case-sensitive equals, so "Bob" and "bob" are different players.
            if (tp.getName().equals(name)) return tp;
        }
        return null;
    }
}

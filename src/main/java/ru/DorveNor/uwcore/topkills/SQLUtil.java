/*
 * Keeps one SQLite connection that openConnection opens on the named file; execute and
 * executeQuery both build their statement through prepare, which binds the values in order.
 * execute closes its statement at once, while executeQuery leaves it open for the caller's
 * ResultSet. closeConnection closes only the connection that was opened last.
 */
package ru.DorveNor.uwcore.topkills;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * An SQLite database file in the plug-in's data folder. Values are bound as parameters of a
 * prepared statement; failures print their stack trace.
 */
public class SQLUtil {
    
    private final File file;
    /**
     * Null until openConnection runs; before that, prepare and closeConnection throw
     * NullPointerException, which execute and executeQuery do not catch.
     */
    private Connection connection;
    
    public SQLUtil(JavaPlugin plugin, String name){
        file = new File(plugin.getDataFolder(), name);
    }
    
    public Connection openConnection() throws SQLException {
        // Each call replaces the stored connection.
        connection = DriverManager.getConnection("jdbc:sqlite:" + file.getPath());
        return connection;
    }
    
    public void closeConnection() throws SQLException {
        connection.close();
    }
    
    public void execute(String query, Object... values){
        try (PreparedStatement statement = prepare(query, values)){
            statement.execute();
        } catch (SQLException e){
            e.printStackTrace();
        }
    }
    
    /**
     * Returns null when the query fails. Closing the result closes its statement too.
     */
    public ResultSet executeQuery(String query, Object... values){
        try {
            // This is not in try-with-resources, because closing the statement here would close
            // the ResultSet that is returned.
            PreparedStatement statement = prepare(query, values);
            statement.closeOnCompletion();
            return statement.executeQuery();
        } catch (SQLException e){
            e.printStackTrace();
            return null;
        }
    }
    
    private PreparedStatement prepare(String query, Object... values) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(query);
        // JDBC indexes start at 1: for ("... WHERE name = ?", "a") the value at values[0] binds to
        // index 1.
        for (int i = 0; i < values.length; i++)
            statement.setObject(i + 1, values[i]);
        return statement;
    }
}

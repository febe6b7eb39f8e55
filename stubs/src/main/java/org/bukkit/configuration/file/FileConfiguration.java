// Stand-in for the Bukkit server API: a configuration read from and written to a YAML file in UTF-8.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration extends ConfigurationSection {

    public FileConfiguration(Map<String, Object> map) {
        super(map);
    }

    /** An empty configuration when the file is missing. */
    public static FileConfiguration loadConfiguration(File file) {
        if (!file.exists()) {
            return new FileConfiguration(new LinkedHashMap<String, Object>());
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            Object read = new Yaml().load(reader);
            return new FileConfiguration(read instanceof Map ? withStringKeys((Map<?, ?>) read) : new LinkedHashMap<String, Object>());
        } catch (IOException e) {
            // Read errors throw here, unlike Bukkit's loadConfiguration, which logs them and
            // returns an empty configuration.
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Declares no IOException and makes no parent folders, unlike Bukkit's save.
     */
    public void save(File file) {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            new Yaml(options).dump(map, writer);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

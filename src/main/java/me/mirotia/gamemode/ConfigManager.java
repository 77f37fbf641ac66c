package me.mirotia.gamemode;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Keeps config.yml in the plugin's data folder and the messages loaded from it.
 */
public class ConfigManager {

    private final ootGameMode plugin;

    private File file;

    private FileConfiguration config;

    public ConfigManager(ootGameMode plugin) {
        this.plugin = plugin;
    }

    public void startManager() {
        // The bundled config.yml is written only when missing, so edits on disk are kept.
        this.plugin.saveDefaultConfig();
        this.file = new File(this.plugin.getDataFolder(), "config.yml");
        this.config = YamlConfiguration.loadConfiguration(this.file);
    }

    public FileConfiguration get() {
        return this.config;
    }

    public void reload() {
        this.config = YamlConfiguration.loadConfiguration(this.file);
    }
}

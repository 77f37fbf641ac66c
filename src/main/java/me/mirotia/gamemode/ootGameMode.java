/*
 * Plugin entry point. On enable it builds and starts a ConfigManager, then binds a separate
 * GCommand executor to each of the five commands. cfg() and reloadCfg() delegate to that manager,
 * and GCommand reads all of its messages through cfg().
 */
package me.mirotia.gamemode;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class ootGameMode extends JavaPlugin {

    private ConfigManager CM;

    @Override
    public void onEnable() { // Running when the server start or reload!
        // The manager has to exist before any command runs, because every GCommand reply goes
        // through cfg(), which dereferences CM.
        this.CM = new ConfigManager(this);
        this.CM.startManager();
        getCommand("gamemode").setExecutor(new GCommand());
        getCommand("gmc").setExecutor(new GCommand());
        getCommand("gma").setExecutor(new GCommand());
        getCommand("gmsp").setExecutor(new GCommand());
        getCommand("gms").setExecutor(new GCommand());
        Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes
                ('&', "&c[.113GameMode] &6v1.0.000 Beta Test &estarted!"));
    }

    @Override
    public void onDisable() { // Running when the server stop or reload!
        Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes
                ('&', "&c[.113GameMode] &6v1.0.000 Beta Test &edisable!"));
    }

    public FileConfiguration cfg() {
        return this.CM.get();
    }

    public void reloadCfg() {
        this.CM.reload();
    }
}

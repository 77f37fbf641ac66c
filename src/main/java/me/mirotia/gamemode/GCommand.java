/*
 * Handles five gamemode commands for a Bukkit server: four shortcut commands that set the sender's
 * own mode, and /gamemode, which takes either a mode word or a player name followed by a mode.
 * onCommand first checks that the sender holds any of eleven permission nodes. It then picks the
 * mode from the command name or the arguments and checks the narrower node for that mode. Finally
 * it hands off to changeGamemode for the sender or to changeGamemodeOther for a named player.
 * Every reply text is read from the plugin's configuration through cfg(), colour-translated by
 * color, and sent back to the command sender.
 */
package me.mirotia.gamemode;

import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class GCommand implements CommandExecutor {

    /**
     * Looked up from the loaded plugin instance when each GCommand is built, so construction has
     * to happen after the plugin is loaded; ootGameMode creates these executors inside onEnable.
     */
    final ootGameMode plugin = JavaPlugin.getPlugin(ootGameMode.class);

    /**
     * Every path returns true, so Bukkit never prints the command's usage text; failures are
     * reported only through the configured messages.
     */
    @Override
    public boolean onCommand(CommandSender s, Command command, String label, String[] args) {

        // This is a coarse gate: a sender holding none of these eleven nodes gets no-perms at
        // once. Passing it grants nothing by itself, because each branch rechecks the node for its
        // own mode. For example, a sender with only ootgamemode.creative.others passes here but is
        // refused by /gmc, which needs ootgamemode.creative, ootgamemode.all or ootgamemode.*.
        if (s.hasPermission("ootgamemode.*")
                || s.hasPermission("ootgamemode.all")
                || s.hasPermission("ootgamemode.all.others")
                || s.hasPermission("ootgamemode.creative")
                || s.hasPermission("ootgamemode.creative.others")
                || s.hasPermission("ootgamemode.survival")
                || s.hasPermission("ootgamemode.survival.others")
                || s.hasPermission("ootgamemode.adventure")
                || s.hasPermission("ootgamemode.adventure.others")
                || s.hasPermission("ootgamemode.spectator")
                || s.hasPermission("ootgamemode.spectator.others")
        ) {
            // The shortcut commands take no argument; /gamemode with none sends the help text.
            if (args.length < 1 && command.getName().equals("gamemode")) {
                // The help key has to exist in the config. color passes null straight through, and
                // requireNonNull then throws a NullPointerException; the same holds for every
                // other message key read in this class.
                s.sendMessage(Objects.requireNonNull(color(this.plugin.cfg().getString("help"))));
                return true;
            }
            // Dispatch uses the command's registered name rather than the label typed, so an alias
            // reaches the same case as its command.
            switch (command.getName()) {
                // The four shortcut cases never read args, so any words after /gmc are ignored and
                // the mode is always applied to the sender.
                case "gmc":
                    if (s.hasPermission("ootgamemode.*")
                            || s.hasPermission("ootgamemode.all")
                            || s.hasPermission("ootgamemode.creative")) {
                        changeGamemode(s, GameMode.CREATIVE);
                        return true;
                    } else {
                        s.sendMessage(Objects.requireNonNull(color(this.plugin.cfg()
                                .getString("no-perms"))));
                        return true;
                    }
                case "gma":
                    if (s.hasPermission("ootgamemode.*")
                            || s.hasPermission("ootgamemode.all")
                            || s.hasPermission("ootgamemode.adventure")) {
                        changeGamemode(s, GameMode.ADVENTURE);
                        return true;
                    } else {
                        s.sendMessage(Objects.requireNonNull(color(this.plugin.cfg()
                                .getString("no-perms"))));
                        return true;
                    }
                case "gms":
                    if (s.hasPermission("ootgamemode.*")
                            || s.hasPermission("ootgamemode.all")
                            || s.hasPermission("ootgamemode.survival")) {
                        changeGamemode(s, GameMode.SURVIVAL);
                        return true;
                    } else {
                        s.sendMessage(Objects.requireNonNull(color(this.plugin.cfg()
                                .getString("no-perms"))));
                        return true;
                    }
                case "gmsp":
                    if (s.hasPermission("ootgamemode.*")
                            || s.hasPermission("ootgamemode.all")
                            || s.hasPermission("ootgamemode.spectator")) {
                        changeGamemode(s, GameMode.SPECTATOR);
                        return true;
                    } else {
                        s.sendMessage(Objects.requireNonNull(color(this.plugin.cfg()
                                .getString("no-perms"))));
                        return true;
                    }
                case "gamemode":
                    // args has at least one element here, guaranteed by the check above. Mode
                    // keywords are tested before the player lookup, so a first argument equal to a
                    // keyword such as "c" or "3" is always read as a mode, never as a player name.
                    switch (args[0]) {
                        // Each mode accepts its full name, a one- or two-letter form, and a
                        // number: 0 survival, 1 creative, 2 adventure, 3 spectator. Matching is
                        // case-sensitive, so "Creative" falls through to the player lookup in
                        // default.
                        case "creative":
                        case "c":
                        case "1":
                            if (s.hasPermission("ootgamemode.*")
                                    || s.hasPermission("ootgamemode.all")
                                    || s.hasPermission("ootgamemode.creative")) {
                                changeGamemode(s, GameMode.CREATIVE);
                                return true;
                            } else {
                                s.sendMessage(Objects.requireNonNull(color(this.plugin.cfg()
                                        .getString("no-perms"))));
                                return true;
                            }
                        case "adventure":
                        case "a":
                        case "2":
                            if (s.hasPermission("ootgamemode.*")
                                    || s.hasPermission("ootgamemode.all")
                                    || s.hasPermission("ootgamemode.adventure")) {
                                changeGamemode(s, GameMode.ADVENTURE);
                                return true;
                            } else {
                                s.sendMessage(Objects.requireNonNull(color(this.plugin.cfg()
                                        .getString("no-perms"))));
                                return true;
                            }
                        case "survival":
                        case "s":
                        case "0":
                            if (s.hasPermission("ootgamemode.*")
                                    || s.hasPermission("ootgamemode.all")
                                    || s.hasPermission("ootgamemode.survival")) {
                                changeGamemode(s, GameMode.SURVIVAL);
                                return true;
                            } else {
                                s.sendMessage(Objects.requireNonNull(color(this.plugin.cfg()
                                        .getString("no-perms"))));
                                return true;
                            }
                        case "spectator":
                        case "sp":
                        case "3":
                            if (s.hasPermission("ootgamemode.*")
                                    || s.hasPermission("ootgamemode.all")
                                    || s.hasPermission("ootgamemode.spectator")) {
                                changeGamemode(s, GameMode.SPECTATOR);
                                return true;
                            } else {
                                s.sendMessage(Objects.requireNonNull(color(this.plugin.cfg()
                                        .getString("no-perms"))));
                                return true;
                            }
                        default:
                            // Any other first argument is treated as a player name. Example:
                            // /gamemode Builder sp finds the online player Builder and reads "sp"
                            // from args[1]. It then needs ootgamemode.*, ootgamemode.all.others or
                            // ootgamemode.spectator.others before changeGamemodeOther sets
                            // spectator.
                            Player target = Bukkit.getPlayerExact(args[0]);
                            // No player matched the name, so the player-nf text is sent with
                            // %{arg} replaced by the typed name.
                            if (target == null) {
                                s.sendMessage(Objects.requireNonNull(color(Objects.requireNonNull(this.plugin.cfg()
                                        .getString("player-nf")).replace("%{arg}", args[0]))));
                                return true;
                            } else if (!target.isOnline()) {
                                s.sendMessage(Objects.requireNonNull(color(Objects.requireNonNull(this.plugin.cfg()
                                        .getString("player-nf")).replace("%{player}", args[0]))));
                                return true;
                            } else {
                                // A player name with no mode after it gets the help text rather
                                // than a default mode.
                                if (args.length < 2) {
                                    s.sendMessage(Objects.requireNonNull(color(this.plugin.cfg().getString("help"))));
                                    return true;
                                }
                                switch (args[1]) {
                                    case "creative":
                                    case "c":
                                    case "1":
                                        // Targeting another player checks the .others nodes;
                                        // ootgamemode.all or ootgamemode.creative on its own is
                                        // not enough here.
                                        if (s.hasPermission("ootgamemode.*")
                                                || s.hasPermission("ootgamemode.all.others")
                                                || s.hasPermission("ootgamemode.creative.others")) {
                                            changeGamemodeOther(s, target, GameMode.CREATIVE);
                                            return true;
                                        } else {
                                            s.sendMessage(Objects.requireNonNull(color(this.plugin.cfg()
                                                    .getString("no-perms"))));
                                            return true;
                                        }
                                    case "adventure":
                                    case "a":
                                    case "2":
                                        if (s.hasPermission("ootgamemode.*")
                                                || s.hasPermission("ootgamemode.all.others")
                                                || s.hasPermission("ootgamemode.adventure.others")) {
                                            changeGamemodeOther(s, target, GameMode.ADVENTURE);
                                            return true;
                                        } else {
                                            s.sendMessage(Objects.requireNonNull(color(this.plugin.cfg()
                                                    .getString("no-perms"))));
                                            return true;
                                        }
                                    case "survival":
                                    case "s":
                                    case "0":
                                        if (s.hasPermission("ootgamemode.*")
                                                || s.hasPermission("ootgamemode.all.others")
                                                || s.hasPermission("ootgamemode.survival.others")) {
                                            changeGamemodeOther(s, target, GameMode.SURVIVAL);
                                            return true;
                                        } else {
                                            s.sendMessage(Objects.requireNonNull(color(this.plugin.cfg()
                                                    .getString("no-perms"))));
                                            return true;
                                        }
                                    case "spectator":
                                    case "sp":
                                    case "3":
                                        if (s.hasPermission("ootgamemode.*")
                                                || s.hasPermission("ootgamemode.all.others")
                                                || s.hasPermission("ootgamemode.spectator.others")) {
                                            changeGamemodeOther(s, target, GameMode.SPECTATOR);
                                            return true;
                                        } else {
                                            s.sendMessage(Objects.requireNonNull(color(this.plugin.cfg()
                                                    .getString("no-perms"))));
                                            return true;
                                        }
                                    default:
                                        // unknown mode for another player falls back to creative for that player
                                        if (s.hasPermission("ootgamemode.*")
                                                || s.hasPermission("ootgamemode.all.others")
                                                || s.hasPermission("ootgamemode.creative.others")) {
                                            changeGamemodeOther(s, target, GameMode.CREATIVE);
                                            return true;
                                        } else {
                                            s.sendMessage(Objects.requireNonNull(color(this.plugin.cfg()
                                                    .getString("no-perms"))));
                                            return true;
                                        }
                                }
                            }
                    }
            }
        } else {
            s.sendMessage(Objects.requireNonNull(color(this.plugin.cfg()
                    .getString("no-perms"))));
            return true;
        }
        // Reached only when the command name matches none of the five cases, for instance if some
        // other command is routed to this executor.
        return true;
    }

    /**
     * Translates '&' colour codes into the section-sign codes used by Minecraft chat, so
     * "&cDenied" becomes red "Denied". It returns null for null, which lets a missing config key
     * fail in the caller's requireNonNull.
     */
    private static String color(String text) {
        if (text == null) {
            return null;
        }
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    /**
     * Applies a mode to the sender. The configured text has %{mode} replaced by the enum constant
     * name, such as CREATIVE.
     */
    private void changeGamemode(CommandSender cs, GameMode gamemode) {
        // Only a player has a mode of its own; the console is sent the help text.
        if (!(cs instanceof Player)) {
            cs.sendMessage(Objects.requireNonNull(color(this.plugin.cfg().getString("help"))));
            return;
        }
        final Player player = (Player) cs;
        // Asking for the mode already held sends the warn text and changes nothing.
        if (player.getGameMode() == gamemode) {
            cs.sendMessage(Objects.requireNonNull(color(Objects.requireNonNull(this.plugin.cfg()
                    .getString("warn")).replace("%{mode}", gamemode.name()))));
        } else {
            // The success text is sent before setGameMode runs.
            cs.sendMessage(Objects.requireNonNull(color(Objects.requireNonNull(this.plugin.cfg()
                    .getString("success")).replace("%{mode}", gamemode.name()))));
            player.setGameMode(gamemode);
        }
    }

    /**
     * Unlike changeGamemode, this method does no sender type check, so the console can change a
     * player's mode. Replies go only to the sender, and the target receives no message from this
     * method. Both %{mode} and %{player} are filled, the latter with the target's name.
     */
    private void changeGamemodeOther(CommandSender s, Player player, GameMode gamemode) {
        if (player.getGameMode() == gamemode) {
            s.sendMessage(Objects.requireNonNull(color(Objects.requireNonNull(this.plugin.cfg()
                    .getString("warn-player")).replace("%{mode}", gamemode.name()).replace("%{player}", player.getName()))));
        } else {
            s.sendMessage(Objects.requireNonNull(color(Objects.requireNonNull(this.plugin.cfg()
                    .getString("success-player")).replace("%{mode}", gamemode.name()).replace("%{player}", player.getName()))));
            player.setGameMode(gamemode);
        }
    }
}

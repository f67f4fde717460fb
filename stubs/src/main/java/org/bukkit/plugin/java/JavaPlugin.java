// Bukkit API stand-in: the plug-in's base class.
package org.bukkit.plugin.java;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public abstract class JavaPlugin {
    private Server server;

    /**
     * Not in Bukkit; its plugin loader sets this.
     */
    public void setServer(Server server) { this.server = server; }
    public Server getServer() { return server; }

    public void onEnable() { }

    public void onDisable() { }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
}

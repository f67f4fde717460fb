// Bukkit API stand-in: a player online on the stand-in server.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
    private final String name;
    private final boolean op;
    private Location location;
    private boolean sneaking;

    public Player(String name, Location location, boolean op) {
        this.name = name;
        this.location = location;
        this.op = op;
    }

    public String getName() { return name; }
    public boolean isOp() { return op; }
    public Location getLocation() { return location; }
    public void setLocation(Location location) { this.location = location; }
    public World getWorld() { return location.getWorld(); }
    public boolean isSneaking() { return sneaking; }
    public void setSneaking(boolean sneaking) { this.sneaking = sneaking; }

    /**
     * Only sets and prints the location; Bukkit's teleport fires a PlayerTeleportEvent and returns
     * a boolean.
     */
    public void teleport(Location location) {
        this.location = location;
        System.out.println(name + " teleported to " + location);
    }

    public void teleport(Player player) {
        teleport(player.getLocation());
    }
}

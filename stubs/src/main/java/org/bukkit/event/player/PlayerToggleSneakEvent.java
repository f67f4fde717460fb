// Bukkit API stand-in: a player starts or stops sneaking.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PlayerToggleSneakEvent extends Event {
    public PlayerToggleSneakEvent(Player player) { super(player); }
}

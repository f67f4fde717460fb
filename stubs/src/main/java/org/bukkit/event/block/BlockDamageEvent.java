// Bukkit API stand-in: a player damages a block.
package org.bukkit.event.block;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class BlockDamageEvent extends Event {
    public BlockDamageEvent(Player player) { super(player); }
}

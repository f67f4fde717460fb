// Bukkit API stand-in: a world of blocks, each AIR until set.
package org.bukkit;

import java.util.HashMap;

import org.bukkit.block.Block;

public class World {
    private final HashMap<String, Block> blocks = new HashMap<>();

    public Block getBlockAt(int x, int y, int z) { return blocks.computeIfAbsent(x + " " + y + " " + z, key -> new Block(this, x, y, z)); }
}

// Bukkit API stand-in: the block types the plug-in and its tests use.
package org.bukkit;

public enum Material {
    AIR, STONE, DAYLIGHT_DETECTOR
}

// Bukkit API stand-in: a class whose event handlers are registered.
package org.bukkit.event;

public interface Listener {
}

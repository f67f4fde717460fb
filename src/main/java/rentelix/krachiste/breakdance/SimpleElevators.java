/*
 * Turns daylight detectors stacked in one block column into elevators, and gives operators a
 * command to make another player's body follow them. Jumping on a detector teleports the player to
 * the nearest detector above, and releasing sneak on one sends them to the next detector below.
 * The control command fills a controller-to-target map. A repeating task teleports each target
 * onto its controller every tick, while the event handlers cancel the target's own movement, block
 * placing, block damage and interactions.
 */
package rentelix.krachiste.breakdance;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.plugin.java.JavaPlugin;

public final class SimpleElevators extends JavaPlugin implements Listener {

    /**
     * Keys are controllers and values are the players they control; a controller holds at most one
     * target, and the handlers test membership by value.
     */
    private HashMap<Player, Player> controlled = new HashMap<Player, Player>();
    /**
     * Toggle shared by every player and by both elevator handlers: a teleport sets it to 1 and the
     * next qualifying event resets it to 0 without moving anyone, so only every other trigger
     * teleports.
     */
    private int jmp = 0;

    @Override
    public void onEnable() {
        // Prints an ASCII banner to standard output at startup, and again at shutdown.
        System.out.println("\n"+
                "  _  __               _     _    _     _       \n" +
                " | |/ /              | |   | |  (_)   | |      \n" +
                " | ' / _ __ __ _  ___| |__ | | ___ ___| |_ ___ \n" +
                " |  < | '__/ _` |/ __| '_ \\| |/ / / __| __/ _ \\\n" +
                " | . \\| | | (_| | (__| | | |   <| \\__ \\ ||  __/\n" +
                " |_|\\_\\_|  \\__,_|\\___|_| |_|_|\\_\\_|___/\\__\\___|");

        // Runs with no delay and a period of one tick, so a target is pulled to its controller's
        // exact location about twenty times a second.
        getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
            @Override
            public void run() {
                // Copies the online players into an array, then checks each one as a possible
                // controller.
                Player[] pL = getServer().getOnlinePlayers().toArray(new Player[0]);
                for(int i=0;i<=pL.length-1;i++) {
                    if (controlled.containsKey(pL[i])){
                        controlled.get(pL[i]).teleport(pL[i]);
                    }
                }
            }
        }, 0L, 1L);
        // Registers this plugin as its own listener; the elevator and control handlers below
        // depend on it.
        getServer().getPluginManager().registerEvents(this, this);
    }

    @EventHandler
    public void onMove(PlayerMoveEvent e){
        if(controlled.containsValue(e.getPlayer())) {
            e.setCancelled(true);
        }
    }

    @EventHandler
    public void onSneak(PlayerToggleSneakEvent e) {
        if(controlled.containsValue(e.getPlayer())) {
            e.setCancelled(true);
        }
        // Reads the player's sneaking state as it stands when the event fires.
        if(e.getPlayer().isSneaking()) {
            boolean standsOnDaylight;
            standsOnDaylight = e.getPlayer().getLocation().getWorld().getBlockAt((int) e.getPlayer().getLocation().getX(), (int) e.getPlayer().getLocation().getY() - 1, (int) e.getPlayer().getLocation().getZ()).getType().equals(Material.DAYLIGHT_DETECTOR);
            // The result of the block-below check above is replaced by this test of the block at
            // the player's own position, where a standing player's feet are inside the slab-height
            // detector.
            Block bc = new Location(e.getPlayer().getWorld(), e.getPlayer().getLocation().getX(), e.getPlayer().getLocation().getY(), e.getPlayer().getLocation().getZ()).getBlock();
            if (bc.getType() == Material.DAYLIGHT_DETECTOR) {
                standsOnDaylight = true;
            } else {
                standsOnDaylight = false;
            }
            ArrayList<Integer> dys = new ArrayList<Integer>();
            int y = (int) e.getPlayer().getLocation().getY();
            // Scans upward from y 0 to the player's height, so dys holds detector heights in
            // ascending order with the current floor last.
            for (int i = 0; i <= (e.getPlayer().getLocation().getY()); i++) {
                if (e.getPlayer().getLocation().getWorld().getBlockAt(e.getPlayer().getLocation().getBlockX(), i, e.getPlayer().getLocation().getBlockZ()).getType().equals(Material.DAYLIGHT_DETECTOR)) {
                    y = (int) e.getPlayer().getLocation().getWorld().getBlockAt(e.getPlayer().getLocation().getBlockX(), i, e.getPlayer().getLocation().getBlockZ()).getLocation().getY();
                    dys.add(y);
                }
            }
            // a lower detector is needed below the current one
            if (dys.size() < 2) {
                return;
            }
            // The second-to-last entry is the detector just below the current one. With detectors
            // at 10, 20 and 30 and the player at 30, dys is [10, 20, 30] and the target is y 20.
            Location l = new Location(e.getPlayer().getLocation().getWorld(), e.getPlayer().getLocation().getX(), dys.get(dys.size() - 2), e.getPlayer().getLocation().getZ());
            if (standsOnDaylight && jmp == 0) {
                e.getPlayer().teleport(l);
                jmp = 1;
            } else {
                if (jmp != 0) {
                    jmp = 0;
                }
            }
        }
    }

    @EventHandler
    public void onJump(PlayerMoveEvent e) {
        if(controlled.containsValue(e.getPlayer())) {
            e.setCancelled(true);
        }
        // Only upward movement counts as a jump.
        if(e.getFrom().getY() < e.getTo().getY()) {
            boolean standsOnDaylight;
            standsOnDaylight = e.getPlayer().getLocation().getWorld().getBlockAt((int) e.getPlayer().getLocation().getX(), (int) e.getPlayer().getLocation().getY() - 1, (int) e.getPlayer().getLocation().getZ()).getType().equals(Material.DAYLIGHT_DETECTOR);
            Block bc = new Location(e.getPlayer().getWorld(), e.getPlayer().getLocation().getX(), e.getPlayer().getLocation().getY(), e.getPlayer().getLocation().getZ()).getBlock();
            if (bc.getType() == Material.DAYLIGHT_DETECTOR) {
                standsOnDaylight = true;
            } else {
                standsOnDaylight = false;
            }
            ArrayList<Integer> dys = new ArrayList<Integer>();
            int y = (int) e.getPlayer().getLocation().getY();
            // Scans downward from y 255 to the first whole block above the player, so dys is in
            // descending order. At y 30.375 the loop stops at i 224, which is y 31, leaving the
            // current floor out.
            for (int i = 0; i <= (255-e.getPlayer().getLocation().getY()); i++) {
                if (e.getPlayer().getLocation().getWorld().getBlockAt(e.getPlayer().getLocation().getBlockX(), 255-i, e.getPlayer().getLocation().getBlockZ()).getType().equals(Material.DAYLIGHT_DETECTOR)) {
                    y = (int) e.getPlayer().getLocation().getWorld().getBlockAt(e.getPlayer().getLocation().getBlockX(), 255-i, e.getPlayer().getLocation().getBlockZ()).getLocation().getY();
                    dys.add(y);
                }
            }
            // no detector found in this column
            if (dys.isEmpty()) {
                return;
            }
            // The last entry is the lowest detector above the player. With detectors at 40 and 50,
            // dys is [50, 40] and the target is y 40.
            Location l = new Location(e.getPlayer().getLocation().getWorld(), e.getPlayer().getLocation().getX(), dys.get(dys.size() - 1), e.getPlayer().getLocation().getZ());
            // A jump only teleports when the player is inside a detector block and the shared
            // toggle is clear.
            if (standsOnDaylight && jmp == 0) {
                e.getPlayer().teleport(l);
                jmp = 1;
            } else {
                if (jmp != 0) {
                    jmp = 0;
                }
            }
        }
    }

    @EventHandler
    public void onPlace(BlockPlaceEvent e){
        if(controlled.containsValue(e.getPlayer())) {
            e.setCancelled(true);
        }
    }

    @EventHandler
    public void onDestroy(BlockDamageEvent e){
        if(controlled.containsValue(e.getPlayer())) {
            e.setCancelled(true);
        }
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent e){
        // Together with the move, place and damage handlers, this stops a controlled player from
        // acting on their own.
        if(controlled.containsValue(e.getPlayer())) {
            e.setCancelled(true);
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Only an operator who is a player can use control; other senders get no feedback.
        if(sender instanceof Player && command.getName().equalsIgnoreCase("control") && sender.isOp()){
            // Any existing entry is dropped first, so using control with no argument releases the
            // current target.
            if(controlled.containsKey(sender)){
                controlled.remove(sender);
            }
            // Binds the sender to the named online player, replacing any earlier target.
            if(!controlled.containsKey(sender) && args.length > 0 && getServer().getPlayer(args[0]) != null){
                controlled.put((Player)sender, getServer().getPlayer(args[0]));
            }
        }
        // Always returns true, so the server never shows the command's usage message.
        return true;
    }

    @Override
    public void onDisable() {
        System.out.println("\n"+
                "  _  __               _     _    _     _       \n" +
                " | |/ /              | |   | |  (_)   | |      \n" +
                " | ' / _ __ __ _  ___| |__ | | ___ ___| |_ ___ \n" +
                " |  < | '__/ _` |/ __| '_ \\| |/ / / __| __/ _ \\\n" +
                " | . \\| | | (_| | (__| | | |   <| \\__ \\ ||  __/\n" +
                " |_|\\_\\_|  \\__,_|\\___|_| |_|_|\\_\\_|___/\\__\\___|");
    }
}

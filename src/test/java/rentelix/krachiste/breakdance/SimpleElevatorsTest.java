/*
 * Feeds the stub Server scripted lines, one player action each, and checks players' locations,
 * block types and printed output. run captures System.out only while it builds a server and feeds
 * it the opening lines, so handle calls made afterwards print to the real standard output. The
 * tests cover an operator's control command and rides between daylight detectors stacked in one
 * column.
 */
package rentelix.krachiste.breakdance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.bukkit.Material;
import org.bukkit.Server;
import org.junit.jupiter.api.Test;

class SimpleElevatorsTest {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    private Server run(String... lines) throws Exception {
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            Server server = new Server();
            for (String line : lines) {
                server.handle(line);
            }
            return server;
        } finally {
            System.setOut(stdout);
        }
    }

    private static String at(Server server, String name) {
        return server.getPlayer(name).getLocation().toString();
    }

    @Test
    void operatorHoldsPlayerUntilLetGo() throws Exception {
        Server server = run("join op 0 64 0 op", "join bob 5 64 5", "join eve 9 64 9",
                "command op control bob", "move bob 6 64 6", "place bob 5 63 5 STONE");
        // The server prints this usage line only when onCommand returns false, so its absence
        // means the control command was accepted.
        assertFalse(out.toString().contains("to op: /control"));
        // While bob is held, both his move to 6 64 6 and his stone placement are cancelled.
        assertEquals("5.0 64.0 5.0", at(server, "bob"));
        assertEquals(Material.AIR, server.getPlayer("bob").getWorld().getBlockAt(5, 63, 5).getType());
        // Each tick pulls bob to op's current location, first 0 64 0 and then 1 70 2.
        server.handle("tick");
        assertEquals("0.0 64.0 0.0", at(server, "bob"));
        server.handle("move op 1 70 2");
        server.handle("tick");
        assertEquals("1.0 70.0 2.0", at(server, "bob"));

        server.handle("command op control");
        server.handle("move bob 3 70 3");
        server.handle("tick");
        assertEquals("3.0 70.0 3.0", at(server, "bob"));

        server.handle("command eve control op");
        server.handle("move op 4 70 4");
        assertEquals("4.0 70.0 4.0", at(server, "op"));
    }

    @Test
    void sneakRidesDownAndJumpRidesUpEvenAtNegativeCoordinates() throws Exception {
        Server down = run("block 0 10 0 DAYLIGHT_DETECTOR", "block 0 20 0 DAYLIGHT_DETECTOR", "block 0 30 0 DAYLIGHT_DETECTOR",
                "join al 0.5 30.375 0.5", "sneak al", "sneak al");
        assertEquals("0.5 20.0 0.5", at(down, "al"));
        Server up = run("block -6 10 -4 DAYLIGHT_DETECTOR", "block -6 20 -4 DAYLIGHT_DETECTOR", "block -6 30 -4 DAYLIGHT_DETECTOR",
                "join al -5.5 10.375 -3.5", "move al -5.5 10.8 -3.5");
        assertEquals("-5.5 20.0 -3.5", at(up, "al"));
        // A rise of 0.5 leaves al in place, while the rise of 0.4 that follows carries al to 30.
        up.handle("move al -5.5 20.5 -3.5");
        assertEquals("-5.5 20.5 -3.5", at(up, "al"));
        up.handle("move al -5.5 20.9 -3.5");
        assertEquals("-5.5 30.0 -3.5", at(up, "al"));
    }

    @Test
    void noRideFromTheOnlyDetectorOfAColumn() throws Exception {
        Server server = run("block 0 10 0 DAYLIGHT_DETECTOR", "join al 0.5 10.375 0.5", "sneak al", "sneak al", "move al 0.5 10.8 0.5");
        assertEquals("0.5 10.8 0.5", at(server, "al"));
        // (?s) lets the dot cross lines; Player.teleport prints "teleported", and the server
        // prints any exception it catches.
        assertFalse(out.toString().matches("(?s).*(teleported|Exception).*"));
    }
}

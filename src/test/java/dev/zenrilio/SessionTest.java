/*
 * Checks when an open dialog session ends and what persists. After each step a marker command
 * prints a chat line that cuts the output into slices, and closedAfter looks for a screen close in
 * each slice. The second test plays twice on one run folder to show that flags, once-only
 * responses, visited nodes and bindings survive death and a restart.
 */
package dev.zenrilio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SessionTest {
    @TempDir
    Path run;

    /** A line that prints a marker into the output. */
    private static String mark(String name) {
        return "/zenrilio flag @s get " + name;
    }

    /** Whether the screen closed between the marker and the next one. */
    private static boolean closedAfter(String out, String name) {
        // Markers read a flag that is never set, so each prints 0; a name that never appears gives
        // -1 here, and substring then throws.
        int from = out.indexOf("flag " + name + " = 0");
        // Searching from one past the marker skips its own line; with no later marker the slice
        // runs to the end, as for quit.
        int to = out.indexOf("[chat] Dev has flag", from + 1);
        return out.substring(from, to < 0 ? out.length() : to).contains("[screen] closed");
    }

    @Test
    void sessionsEndOnRangeNpcGoneDamageReloadAndLogout() throws Exception {
        // t:near's range 0 falls back to the config's 3.0. At 0 64 2 the villager at 2 64 0 is
        // about 2.83 away, so the dialog stays open; at 5.5 64 0 it is 3.5 away, so it closes.
        String out = new Game(run).file("config/zenrilio-common.toml", "[conversation]\nautoCloseRange = 3.0\n")
                .dialog("near", "{\"auto_close_range\": 0, \"nodes\": {\"start\": {\"text\": \"Hi.\"}}}")
                .play("spawn villager", "/zenrilio assign @n[type=villager] zenrilio:auto_iron_golem", "move 0 64 5", "interact #2",
                        "tick", "entities", mark("inside"), "tick", mark("range"), "move 0 64 9", "tick",
                        "/zenrilio assign @n[type=villager] t:near", "move 0 64 2", "interact #2", mark("inside2"), "tick",
                        mark("fallback"), "move 5.5 64 0", "tick", "move 0 64 2", "interact #2", mark("hurtnpc"), "hurt #2",
                        "interact #2", mark("hurtme"), "hurt me", "interact #2", mark("gone"), "remove #2", "tick",
                        "/zenrilio talk t:near", mark("far"), "move 100 64 100", "tick", mark("reload"), "reload",
                        "/zenrilio talk t:near", mark("quit"));
        // 21.8 is atan(2/5) in degrees: the villager has turned toward the player, who is 2 blocks
        // across and 5 along.
        assertTrue(out.contains("[entity] #2 minecraft:villager \"Villager\" at 2.0 64.0 0.0 yaw 21.8"), out);
        for (String step : new String[] {"range", "fallback", "hurtnpc", "hurtme", "gone", "reload", "quit"}) {
            assertTrue(closedAfter(out, step), step + "\n" + out);
        }
        for (String step : new String[] {"inside", "inside2", "far"}) {
            assertTrue(!closedAfter(out, step), step + "\n" + out);
        }
    }

    @Test
    void progressFlagsAndBindingsSurviveDeathAndARestart() throws Exception {
        Pattern demo = Pattern.compile("\\[entity] #\\d+ minecraft:villager \"Demo Villager \\(\\w+\\)\" at .*");
        Game game = new Game(run).dialog("prog", """
                {"nodes": {"start": {"responses": [{"text": "Once", "once": true, "target": "other"},
                  {"text": "Seen", "conditions": [{"type": "zenrilio:visited", "node": "other"}]}]}, "other": {"text": "Other."}}}""");
        // Clicking Once marks it used and moves to other, which then counts as visited; the flag
        // set before death must still read 4.
        String first = game.play("/zenrilio flag @s set kept 4", "/zenrilio talk t:prog", "tick", "click 0", "tick 100", "click 0",
                "die", "/zenrilio flag @s get kept", "spawn villager", "/zenrilio assign @n[type=villager] t:prog {\"text\":\"Bob\"}",
                "spawn villager Demo Villager", "entities");
        assertTrue(first.contains("[chat] Dev died and respawned\n[chat] Dev has flag kept = 4"), first);
        String second = game.play("/zenrilio flag @s get kept", "/zenrilio talk t:prog", "tick", "screen", "entities");
        assertTrue(second.contains("[chat] Dev has flag kept = 4"), second);
        // On restart only Seen is listed, since Once is used up and the visited condition holds.
        assertTrue(second.contains("  Esc to leave\n  Seen\n[entity]"), second);
        assertTrue(second.contains("\"Villager\" at 2.0 64.0 0.0 yaw 0.0 none/1 zenrilio:npc_dialog={\"dialog\":\"t:prog\",\"name\":\"Bob\"}"), second);
        Matcher before = demo.matcher(first);
        Matcher after = demo.matcher(second);
        assertTrue(before.find() && after.find(), second);
        // Apart from its entity number, the demo villager's line must match across the restart.
        assertEquals(before.group().replaceAll("#\\d+", ""), after.group().replaceAll("#\\d+", ""));
    }
}

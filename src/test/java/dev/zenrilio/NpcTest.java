/*
 * Checks dialog-bound mobs end to end through the launcher. Demo eggs and the spawn command make
 * villagers bound to the demo dialog, each with its own profession and level. The toggles decide
 * which mobs answer a right click, and config rules on sneaking, a held item or talking turned off
 * keep the dialog shut.
 */
package dev.zenrilio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NpcTest {
    /**
     * Groups: 1 is the entity number, 2 the profession in the name, 3 the stored profession and 4
     * the level from 1 to 5.
     */
    private static final Pattern DEMO = Pattern.compile(
            "\\[entity] #(\\d) minecraft:villager \"Demo Villager \\((\\w+)\\)\" .* (\\w+)/([1-5]) zenrilio:npc_dialog=\\{\"dialog\":\"zenrilio:demo_villager\"}");

    @TempDir
    Path run;

    @Test
    void demoEggsSpawnBoundVillagersWithTheirOwnRollsThatTalkAndTrade() throws Exception {
        // Two demo commands give two eggs and both are used, then the spawn command adds a third
        // demo villager, so three entity lines must match.
        String out = new Game(run).play("/zenrilio demo", "/zenrilio demo", "inv", "use", "use", "inv", "spawn villager Demo Villager",
                "entities", "interact #2", "tick 200", "screen", "click 0", "/zenrilio list");
        assertTrue(out.contains("[chat] Gave a Demo Villager spawn egg to 1 player(s)\n[chat] Gave a Demo Villager spawn egg to 1 player(s)\n"
                + "[inv] slot 0: 2 minecraft:villager_spawn_egg \"Demo Villager\"\n#2 minecraft:villager"), out);
        assertFalse(out.contains("[inv] slot 0: 0"), out);
        Matcher demo = DEMO.matcher(out);
        String[] rolls = new String[3];
        // The name's profession, lowercased, must equal the stored one, e.g. Farmer and farmer.
        for (int i = 0; i < 3; i++) {
            assertTrue(demo.find(), out);
            assertEquals(demo.group(2).toLowerCase(), demo.group(3));
            assertFalse(demo.group(3).equals("none") || demo.group(3).equals("nitwit"), out);
            rolls[i] = demo.group(2) + "/" + demo.group(4);
        }
        // Even with the fixed seed 1, the two egg villagers must roll different profession/level
        // pairs; the third roll is collected but not compared.
        assertNotEquals(rolls[0], rolls[1], out);
        String profession = rolls[0].split("/")[0];
        // rolls[0] is taken as villager #2, so its greeting names that profession, and the trade
        // screen after click 0 shows its level.
        assertTrue(out.contains("  " + profession + "\n  Welcome, Dev! I'm the village " + profession + "."), out);
        assertTrue(out.contains("[screen] closed\n[trade] Demo Villager (" + profession + ") | level " + rolls[0].split("/")[1] + " |"), out);
        assertTrue(out.contains("[chat] 4 dialog(s): 1 from datapacks, 3 from code"), out);
    }

    @Test
    void autoDialogsFollowTheToggles() throws Exception {
        // Entities #2, #3 and #4 are the villager, golem and warden; before any toggle,
        // right-clicking them gives a refusal sound and nothing else.
        String out = new Game(run).play("spawn villager", "spawn iron_golem", "spawn warden", "interact #2", "interact #3",
                "/zenrilio villager_on true", "interact #2", "tick 200", "key space", "tick 200", "screen", "click 0",
                "/zenrilio funny true", "interact #3", "tick 100", "screen", "key esc", "interact #4", "tick 100", "screen");
        assertTrue(out.contains("#4 minecraft:warden")
                && out.contains("[sound] minecraft:entity.villager.no at 2.0 64.0 0.0 volume 1.00 pitch 1.00\n[host] nothing happens\n"), out);
        assertTrue(out.contains("  villager\n  Safe travels. The roads"), out);
        assertTrue(out.contains("[screen] closed\n[chat] They have nothing to trade."), out);
        assertTrue(out.contains("  Iron Golem\n  The golem's head"), out);
        assertTrue(out.contains("  Warden\n  The Warden goes utterly still."), out);
    }

    @Test
    void rightClickRulesKeepTheDialogClosed() throws Exception {
        Game game = new Game(run).file("config/zenrilio-common.toml", "[npc]\nrequireEmptyHand = true\n")
                .file("world/level.json", """
                        {"entities": [{"type": "minecraft:villager", "uuid": "00000000-0000-0000-0000-000000000001", "pos": [2, 64, 0],
                          "yaw": 0, "name_visible": false, "profession": "minecraft:none", "level": 1, "baby": true, "attachments": {}}]}""");
        String out = game.play("spawn iron_golem", "/zenrilio assign @n[type=iron_golem] zenrilio:auto_warden", "/zenrilio villager_on true",
                "sneak true", "interact #3", "sneak false", "hold minecraft:diamond", "interact #3", "interact #2",
                "hold minecraft:air", "interact #3");
        // The three refusals come from sneaking, the held diamond and the baby villager; only the
        // empty-handed click cancels the interaction and opens the dialog.
        assertTrue(out.contains("[host] nothing happens\n[host] nothing happens\n[host] nothing happens\n"
                + "[host] MAIN_HAND interaction cancelled: SUCCESS\n[screen] opened Dialog"), out);
        // The new config takes effect on the next launch in the same run folder, where the saved
        // golem #3 remains; with interactToTalk off, nothing opens.
        game.file("config/zenrilio-common.toml", "[npc]\ninteractToTalk = false\nsneakBypassesDialog = false\n");
        out = game.play("sneak true", "interact #3");
        assertTrue(out.contains("[host] nothing happens\n"), out);
    }
}

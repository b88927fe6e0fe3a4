/*
 * Tests the zenrilio command tree: talk, stop, assign, unassign, flag, reset, list, the toggles,
 * suggestions and permission checks. Each test plays a script against a Game in a temporary
 * directory and checks the transcript's chat, screen, sound and suggest lines. The last test plays
 * the same Game twice, so the second run starts from the config file the first run saved.
 */
package dev.zenrilio;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandTest {
    @TempDir
    Path run;

    @Test
    void talkOpensForPlayersAndNpcsAndStopCountsTalkers() throws Exception {
        // An unknown id is rejected. With no targets, talk opens for the executing player. stop
        // reports how many dialogs it closed, so the second stop reports 0. Passing @s and then an
        // NPC selector makes the villager's custom name the speaker.
        String out = new Game(run).dialog("plain", "{\"nodes\": {\"start\": {\"text\": \"Hello.\"}}}")
                .play("/zenrilio talk zenrilio:nope", "/zenrilio talk zenrilio:auto_warden", "/zenrilio stop @a", "/zenrilio stop @a",
                        "/zenrilio talk zenrilio:auto_warden @a", "spawn villager Vera", "/zenrilio talk t:plain @s @n[type=villager]",
                        "tick 100", "screen");
        assertTrue(out.contains("[chat] Unknown dialog: zenrilio:nope\n[chat] Opened dialog zenrilio:auto_warden for 1 player(s)\n[screen] opened"), out);
        assertTrue(out.contains("Closed the dialog of 1 player(s)\n[screen] closed\n[chat] Closed the dialog of 0 player(s)"), out);
        assertTrue(out.contains("[chat] Opened dialog zenrilio:auto_warden for 1 player(s)\n[screen] opened"), out);
        assertTrue(out.contains("  Vera\n  Hello."), out);
    }

    @Test
    void assignBindsWithANameAndUnassignRemovesIt() throws Exception {
        // assign requires a single entity, so @e fails with the selector error. A JSON text
        // component gives the binding's name. After unassign the interaction no longer opens the
        // dialog, and the transcript shows the villager's refusal sound instead.
        String out = new Game(run).play("spawn villager", "/zenrilio assign @e zenrilio:auto_warden",
                "/zenrilio assign @n[type=villager] zenrilio:auto_iron_golem {\"text\":\"Bob\",\"color\":\"gold\"}", "interact #2", "tick 100", "screen",
                "key esc", "/zenrilio unassign @n[type=villager]", "interact #2");
        assertTrue(out.contains("Only one entity is allowed, but the provided selector allows more than one"), out);
        assertTrue(out.contains("[chat] Bound Villager to dialog zenrilio:auto_iron_golem"), out);
        assertTrue(out.contains("  Villager\n  Bob\n  The golem"), out);
        assertTrue(out.contains("[chat] Removed the dialog binding of Villager\n[sound] minecraft:entity.villager.no"), out);
    }

    @Test
    void flagsAddSetClearAndResetKeepsThemButForgetsProgress() throws Exception {
        // add accumulates (5 + 5 = 10), set replaces (2) and clear reads back as 0. Choosing
        // "Once" moves to other and Continue closes. On reopening "Once" is gone and "Seen"
        // passes, because other was visited. reset forgets once and visited progress, so "Once"
        // returns, but the keep flag is still 7.
        String out = new Game(run).dialog("prog", """
                        {"nodes": {"start": {"responses": [{"text": "Once", "once": true, "target": "other"},
                          {"text": "Seen", "conditions": [{"type": "zenrilio:visited", "node": "other"}]}]},
                          "other": {"text": "Other."}}}""")
                .play("/zenrilio flag @s add rapport 5", "/zenrilio flag @s add rapport 5", "/zenrilio flag @s get rapport",
                        "/zenrilio flag @s set rapport 2", "/zenrilio flag @s get rapport", "/zenrilio flag @s clear rapport",
                        "/zenrilio flag @s get rapport", "/zenrilio flag @a set keep 7",
                        "/zenrilio talk t:prog", "tick", "click 0", "tick 100", "click 0", "/zenrilio talk t:prog", "tick", "screen",
                        "/zenrilio reset @s", "/zenrilio talk t:prog", "tick", "screen", "/zenrilio flag @s get keep");
        assertTrue(out.contains("rapport = 10\n") && out.contains("rapport = 2\n") && out.contains("rapport = 0\n"), out);
        assertTrue(out.contains("[chat] Updated flag keep for 1 player(s)"), out);
        assertTrue(out.contains("  Esc to leave\n  Seen\n"), out);
        assertTrue(out.contains("[chat] Reset dialog progress of 1 player(s)"), out);
        assertTrue(out.contains("  Esc to leave\n  Once\n[chat] Dev has flag keep = 7"), out);
    }

    @Test
    void listSuggestionsAndPermission() throws Exception {
        // Completion filters by prefix, so "zenrilio:a" lists only the auto dialogs while assign
        // lists all four. A non-integer flag value is rejected by the argument parser. At
        // permission 0 the command is unknown and suggestions come back empty, which is the last
        // line before the host shuts down.
        String out = new Game(run).play("/zenrilio list", "suggest /zenrilio talk zenrilio:a", "suggest /zenrilio assign @s ",
                "suggest /zenrilio f", "/zenrilio flag @s add x nope", "op 0", "/zenrilio list", "suggest /zen");
        assertTrue(out.contains("[chat] 4 dialog(s): 1 from datapacks, 3 from code\n[chat]  - zenrilio:demo_villager"), out);
        assertTrue(out.contains("[suggest] zenrilio:auto_iron_golem zenrilio:auto_villager zenrilio:auto_warden\n"), out);
        assertTrue(out.contains("[suggest] zenrilio:auto_iron_golem zenrilio:auto_villager zenrilio:auto_warden zenrilio:demo_villager\n"), out);
        assertTrue(out.contains("[suggest] flag funny\n"), out);
        assertTrue(out.contains("[chat] Expected integer\n[chat] ... @s add x <--[HERE]"), out);
        assertTrue(out.contains("[chat] Unknown or incomplete command, see below for error\n"), out);
        assertTrue(out.endsWith("[suggest] \n[host] world saved, bye\n"), out);
    }

    @Test
    void togglesAreSavedToTheConfigFileAndHoldAfterARestart() throws Exception {
        // One Game object is played twice. The toggles written to zenrilio-common.toml in the
        // first play still apply in the second.
        Game game = new Game(run);
        String first = game.play("/zenrilio villager_on true", "/zenrilio funny true");
        assertTrue(first.contains("[chat] Set villager_on to true\n[chat] Set funny to true"), first);
        String config = Files.readString(run.resolve("config/zenrilio-common.toml"));
        assertTrue(config.contains("autoVillagerDialog = true") && config.contains("funnyMode = true"), config);
        // With the villager toggle on, interacting with a villager opens a dialog. Closing it and
        // interacting with the iron golem opens another screen rather than the "nothing happens"
        // text.
        String second = game.play("spawn villager", "spawn iron_golem", "interact #2", "tick 100", "screen", "key esc", "interact #3");
        assertTrue(second.contains("  villager\n  Oh — hello there, Dev."), second);
        assertTrue(second.contains("[screen] closed\n[host] MAIN_HAND interaction cancelled: SUCCESS\n[screen] opened"), second);
        assertFalse(second.contains("nothing happens"), second);
    }
}

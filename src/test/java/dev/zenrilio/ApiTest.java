/*
 * Starts a Game with the example add-on loaded through --mod and checks the add-on end to end. The
 * code-built healer dialog and datapack dialogs must both use its custom types. The add-on's event
 * log lines must show opens, choices, node entries and closes with the expected flag and visit
 * state.
 */
package dev.zenrilio;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ApiTest {
    @TempDir
    Path run;

    private Game example() {
        // The --mod argument names the add-on's entry class for the game to load.
        return new Game(run, "--mod", "example.addon.ZenriLioExample");
    }

    @Test
    void exampleDialogRunsItsCustomTypesAndTheEventsFire() throws Exception {
        // At full health the first open ends with Esc, logged as PLAYER_CLOSED. Sneaking then
        // cancels the open, so it reports 0 players. After two hurts the reopened dialog offers
        // only the heal response. Clicking it heals and enters done, and the second click finishes
        // the dialog.
        String out = example().play("/zenrilio list", "/zenrilio talk zenrilio_example:healer", "tick 100", "screen", "key esc",
                "sneak true", "/zenrilio talk zenrilio_example:healer", "sneak false", "hurt me", "hurt me",
                "/zenrilio talk zenrilio_example:healer", "tick 100", "screen", "click 0", "tick 100", "click 0");
        // Five dialogs here against four without the add-on: the healer adds one code dialog.
        assertTrue(out.contains("[chat] 5 dialog(s): 1 from datapacks, 4 from code") && out.contains(" - zenrilio_example:healer"), out);
        assertTrue(out.contains("  Healer\n  Hello, Dev. Let me have a look at you.\n  Esc to leave\n  Please heal me.\n  I feel fine.\n"), out);
        assertTrue(out.contains("Close zenrilio_example:healer at start (PLAYER_CLOSED), healed 0 time(s), visited done: false"), out);
        assertTrue(out.contains("[chat] The healer does not talk to players who sneak.\n") && out.contains("cancelled: true")
                && out.contains("[chat] Opened dialog zenrilio_example:healer for 0 player(s)\n[host] Dev takes"), out);
        assertTrue(out.contains("  Esc to leave\n  Please heal me.\n[") && out.contains("Choice zenrilio_example:healer start #0"), out);
        assertTrue(out.contains("[chat] You feel better (health 20.0).") && out.contains("NodeEnter zenrilio_example:healer done"), out);
        assertTrue(out.contains("Close zenrilio_example:healer at done (FINISHED), healed 1 time(s), visited done: true"), out);
    }

    @Test
    void datapackDialogsUseTheCustomTypesAndAnUnregisteredTypeIsSkipped() throws Exception {
        // Clinic's single response is hidden at full health, so its screen offers only Continue.
        // The odd dialog names an unregistered type and is skipped at parse with the API's error
        // text.
        String out = example().dialog("clinic", """
                        {"nodes": {"start": {"text": "Clinic.", "responses": [
                          {"text": "Patch me up", "conditions": [{"type": "zenrilio:not", "condition":
                            {"type": "zenrilio_example:min_health", "min": 20}}], "actions": [{"type": "zenrilio_example:heal", "amount": 1}]}]}}}""")
                .dialog("odd", "{\"nodes\": {\"start\": {\"on_enter\": [{\"type\": \"zenrilio_example:nope\"}]}}}")
                .play("/zenrilio talk t:clinic", "tick 100", "screen", "key esc", "hurt me", "/zenrilio talk t:clinic", "tick 100", "click 0");
        assertTrue(out.contains("Dialog t:odd failed to parse: ") && out.contains("Unknown zenrilio action type: zenrilio_example:nope"), out);
        assertTrue(out.contains("  Clinic.\n  Esc to leave\n  Continue\n"), out);
        assertTrue(out.contains("[chat] You feel better (health 20.0)."), out);
        assertFalse(out.contains("[error]"), out);
    }
}

/*
 * Loads a set of datapack dialogs, some valid and some broken in different ways, and plays through
 * the valid one. Broken dialogs must be skipped with a log message naming each problem, while the
 * valid one still loads. The same transcript must also show multi-page text, hidden locked
 * responses, flag and goto actions, and auto_advance producing a Continue row.
 */
package dev.zenrilio;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DatapackDialogTest {
    @TempDir
    Path run;

    @Test
    void loadsAGoodDialogAndSkipsBrokenOnesWithTheirProblems() throws Exception {
        // In "good", the text array becomes two pages. "Locked" needs met to differ from 0 and is
        // hidden while met is unset. "Go" sets met to 3 and jumps to middle, whose auto_advance
        // gives Continue through to last. "dangling" is reported with both of its unknown node
        // references, and "bad_action" names an unregistered type. "broken" is not valid JSON.
        String out = new Game(run)
                .dialog("good", """
                        {"npc_name": "Guide", "nodes": {
                          "start": {"text": ["Page one.", {"text": "Page two."}], "responses": [
                            {"text": "Locked", "conditions": [{"type": "zenrilio:all_of", "conditions": [
                              {"type": "zenrilio:not", "condition": {"type": "zenrilio:flag", "flag": "met", "equals": 0}}]}]},
                            {"text": "Go", "actions": [{"type": "zenrilio:set_flag", "flag": "met", "set": 3},
                              {"type": "zenrilio:goto", "node": "middle"}]}]},
                          "middle": {"text": "In the middle.", "auto_advance": "last"},
                          "last": {"text": "The end."}}}""")
                .dialog("dangling", """
                        {"nodes": {"start": {"auto_advance": "gone", "responses": [{"text": "x", "target": "nowhere"}]}}}""")
                .dialog("bad_action", """
                        {"nodes": {"start": {"on_enter": [{"type": "t:explode"}]}}}""")
                .dialog("broken", "{ not json")
                .play("/zenrilio list", "/zenrilio talk t:good", "tick 200", "key space", "tick 200", "screen", "click 0",
                        "tick 200", "screen", "click 0", "tick 200", "screen", "/zenrilio flag @s get met");
        assertTrue(out.contains("[chat] 5 dialog(s): 2 from datapacks, 3 from code"), out);
        // Two skipped: dangling and bad_action. The broken JSON is reported by the data loader's
        // own message and is not counted here.
        assertTrue(out.contains("ZenriLio: 2 datapack dialog(s) loaded (2 skipped)"), out);
        assertTrue(out.contains("Dialog t:dangling is invalid: ") && out.contains("node 'start' auto_advance -> unknown node 'gone'")
                && out.contains("node 'start' response -> unknown node 'nowhere'"), out);
        assertTrue(out.contains("Dialog t:bad_action failed to parse: ") && out.contains("Unknown zenrilio action type: t:explode"), out);
        assertTrue(out.contains("Couldn't parse data file t:broken"), out);
        assertTrue(out.contains("  Guide\n  Page two.\n  2/2\n  Esc to leave\n  Go\n"), out);
        assertFalse(out.contains("  Locked"), out);
        assertTrue(out.contains("  Guide\n  In the middle.\n  Esc to leave\n  Continue"), out);
        assertTrue(out.contains("  Guide\n  The end.\n  Esc to leave\n  Continue"), out);
        assertTrue(out.contains("[chat] Dev has flag met = 3"), out);
    }
}

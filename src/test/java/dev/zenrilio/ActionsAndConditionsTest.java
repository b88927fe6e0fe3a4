/*
 * End-to-end tests of the built-in action and condition types. Each test builds a Game rooted at a
 * temporary directory, writes dialogs and other files into it, and plays a script of commands and
 * input lines. It then searches the returned transcript for expected and absent substrings. The
 * helper x expands $name shorthand into zenrilio type fields, and bob adds a villager so that
 * NPC-dependent actions have an NPC. The assertions depend on exact transcript formats such as
 * [chat], [inv], [screen] and WARN lines, and often on the order those lines appear in.
 */
package dev.zenrilio;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ActionsAndConditionsTest {
    /**
     * One fixed uuid serves both as the villager's uuid in the level file and as its selector.
     * TALK_BOB is appended to a talk command to pass the nearest player followed by that villager.
     */
    static final String BOB = "00000000-0000-0000-0000-00000000000b", TALK_BOB = "@p " + BOB;
    /**
     * The suffix of each ender-pearl inventory line. It starts with a space and ends with a
     * newline so that concatenated slot lines match an exact run.
     */
    static final String PEARL = " minecraft:ender_pearl \"Ender Pearl\"\n";

    @TempDir
    Path run;

    /** {@code $name} stands for {@code "type":"zenrilio:name"}. */
    static String x(String json) {
        // For example, {$goto,"node":"g"} becomes {"type":"zenrilio:goto","node":"g"}. \w+ stops
        // at the comma, and $1 in the replacement is the captured name.
        return json.replaceAll("\\$(\\w+)", "\"type\":\"zenrilio:$1\"");
    }

    /** The player and a farmer villager "Bob" (level 2) standing 2 blocks away. */
    Game bob() throws Exception {
        // The entity at [2,64,0] is the NPC. Its farmer profession and level 2 show up in the
        // %npc_profession% placeholder and in the trade screen line.
        return new Game(run).file("world/level.json", """
                {"entities":[{"type":"minecraft:villager","uuid":"%s","pos":[2,64,0],"yaw":0,"name":"Bob","name_visible":true,
                "profession":"minecraft:farmer","level":2,"baby":false,"attachments":{}}]}""".formatted(BOB));
    }

    static void has(String out, String... parts) {
        // The failure message includes the whole transcript so a missing part can be located.
        for (String part : parts) assertTrue(out.contains(part), "missing <" + part + "> in:\n" + out);
    }

    static void lacks(String out, String... parts) {
        for (String part : parts) assertFalse(out.contains(part), "unexpected <" + part + "> in:\n" + out);
    }

    static String flag(String name, int value) {
        // The exact chat line printed by a flag get. An unset flag prints 0.
        return "[chat] Dev has flag " + name + " = " + value + "\n";
    }

    @Test
    void giveItemSplitsIntoStacksAndTakeItemTakesInSlotOrderAndWhatThereIs() throws Exception {
        // Giving 40 pearls fills stacks of 16, 16 and 8. The first take of 30 empties slot 0 and
        // takes 14 from slot 1, leaving 2 and 8. The second take asks for 30 but only 10 remain,
        // so it takes them all and the inventory dump is empty. The bare "1" and "2" lines are
        // unknown to the host and serve as markers between dumps.
        String out = new Game(run)
                .dialog("g", x("{\"nodes\":{\"start\":{\"on_enter\":[{$give_item,\"item\":\"ender_pearl\",\"count\":40}]}}}"))
                .dialog("k", x("{\"nodes\":{\"start\":{\"on_enter\":[{$take_item,\"item\":\"ender_pearl\",\"count\":30}]}}}"))
                .play("/zenrilio talk t:g", "inv", "/zenrilio talk t:k", "inv", "1", "/zenrilio talk t:k", "inv", "2");
        has(out, "[inv] slot 0: 16" + PEARL + "[inv] slot 1: 16" + PEARL + "[inv] slot 2: 8" + PEARL,
                "player(s)\n[inv] slot 1: 2" + PEARL + "[inv] slot 2: 8" + PEARL + "[host] unknown line: 1",
                "player(s)\n[host] unknown line: 2");
    }

    @Test
    void setFlagSoundMessageAndActionbarActionsAndAnUnknownSound() throws Exception {
        // The expected flag is 7. In the first action "set" applies and its "add" does not, giving
        // 5, and the second action adds 2. The unknown sound logs a warning and plays nothing.
        // Volume and pitch print with two decimals.
        String out = new Game(run).dialog("s", x("""
                {"nodes":{"start":{"on_enter":[{$set_flag,"flag":"f","set":5,"add":9},{$set_flag,"flag":"f","add":2},
                {$play_sound,"sound":"nope"},{$play_sound,"sound":"entity.villager.yes","volume":0.5,"pitch":2},
                {$message,"message":"hi"},{$actionbar,"message":"bar"}]}}}""")).play("/zenrilio talk t:s", "/zenrilio flag @p get f");
        has(out, "[sound] minecraft:entity.villager.yes at 0.0 64.0 0.0 volume 0.50 pitch 2.00", "[chat] hi\n", "[actionbar] bar\n",
                flag("f", 7), "WARN dev.zenrilio.ZenriLio - play_sound: no such sound minecraft:nope");
        lacks(out, "[sound] minecraft:nope");
    }

    @Test
    void gotoOpenDialogCloseAndOpenTradesActions() throws Exception {
        // A goto action stops the remaining actions of its response, so "after" is never sent.
        // open_dialog switches to the other dialog at node n. close ends the session even though a
        // target is given, so the next screen query errors. open_trades with an NPC opens its
        // trade screen; with no NPC it sends a chat message instead.
        String out = bob().dialog("o", "{\"nodes\":{\"start\":{\"text\":\"o start\"},\"n\":{\"text\":\"o n\"}}}").dialog("c", x("""
                {"nodes":{"start":{"responses":[{"text":"goto","actions":[{$goto,"node":"g"},{$message,"message":"after"}]},
                {"text":"open","actions":[{$open_dialog,"dialog":"t:o","node":"n"}]},
                {"text":"close","actions":[{$close}],"target":"g"},{"text":"trade","actions":[{$open_trades}]}]},
                "g":{"text":"at g","responses":[{"text":"back","target":"start"}]}}}""")).play(
                "/zenrilio talk t:c " + TALK_BOB, "tick 200", "click 0", "tick 200", "screen", "click 0", "tick 200", "click 1",
                "tick 200", "screen", "/zenrilio talk t:c", "tick 200", "click 2", "screen", "/zenrilio talk t:c " + TALK_BOB,
                "tick 200", "click 3", "/zenrilio talk t:c", "tick 200", "click 3");
        has(out, "  Bob\n  at g\n", "  Bob\n  o n\n", "[screen] closed\n[error] java.lang.IllegalStateException: no screen is open",
                "[trade] Bob | level 2 | 2 offer(s)", "[chat] They have nothing to trade.");
        lacks(out, "[chat] after");
    }

    @Test
    void runCommandAsServerNpcAndPlayerAndRunFunction() throws Exception {
        // A server command with silent false echoes its feedback. The npc command runs without
        // echoing, and the player command at permission level 0 leaves flag p at 0. op 4 restores
        // permission so the flag queries work. A missing function only logs a warning.
        String out = bob().file("world/datapacks/test/data/t/function/f.mcfunction", "zenrilio flag @p add fn 1").dialog("r", x("""
                {"nodes":{"start":{"responses":[{"text":"go","actions":[
                {$run_command,"command":"zenrilio flag @p add s 1","as":"server","silent":false},
                {$run_command,"command":"zenrilio flag @p add n 1","as":"npc"},{$run_command,"command":"zenrilio flag @p add p 1","as":"player"},
                {$run_function,"function":"t:f"},{$run_function,"function":"t:nope"}]}]}}}""")).play(
                "/zenrilio talk t:r " + TALK_BOB, "op 0", "tick 200", "click 0", "op 4",
                "/zenrilio flag @p get s", "/zenrilio flag @p get n", "/zenrilio flag @p get p", "/zenrilio flag @p get fn");
        has(out, "[server] Updated flag s for 1 player(s)", flag("s", 1), flag("n", 1), flag("p", 0), flag("fn", 1),
                "WARN dev.zenrilio.ZenriLio - run_function: no such function t:nope");
        lacks(out, "Updated flag n", "Updated flag p");
    }

    @Test
    void commandActionsAreBlockedWhenTheConfigSaysSo() throws Exception {
        // With allowCommandActions false, each run_command and run_function logs a Blocked warning
        // and runs nothing, so both flags stay at 0.
        String out = new Game(run).file("config/zenrilio-common.toml", "[security]\nallowCommandActions = false\n")
                .file("world/datapacks/test/data/t/function/f.mcfunction", "zenrilio flag @p add fn 1").dialog("b", x("""
                {"nodes":{"start":{"on_enter":[{$run_command,"command":"zenrilio flag @p add c 1"},{$run_function,"function":"t:f"}]}}}"""))
                .play("/zenrilio talk t:b", "/zenrilio flag @p get c", "/zenrilio flag @p get fn");
        has(out, flag("c", 0), flag("fn", 0), "WARN dev.zenrilio.ZenriLio - Blocked run_command 'zenrilio flag @p add c 1' (allowCommandActions=false)",
                "WARN dev.zenrilio.ZenriLio - Blocked run_function 't:f' (allowCommandActions=false)");
    }

    @Test
    void grantAdvancementWithAndWithoutCriterionAndAnUnknownOne() throws Exception {
        // Both advancements need two impossible criteria. Granting without a criterion completes
        // t:a at once. Granting only x of t:b does not complete it, and its chat message appears
        // only after the response grants y. The indexOf check confirms that order against the "1"
        // marker.
        String adv = "{\"criteria\":{\"x\":{\"trigger\":\"minecraft:impossible\"},\"y\":{\"trigger\":\"minecraft:impossible\"}}}";
        String out = new Game(run).file("world/datapacks/test/data/t/advancement/a.json", adv)
                .file("world/datapacks/test/data/t/advancement/b.json", adv).dialog("a", x("""
                {"nodes":{"start":{"on_enter":[{$grant_advancement,"advancement":"t:a"},{$grant_advancement,"advancement":"t:nope"},
                {$grant_advancement,"advancement":"t:b","criterion":"x"}],
                "responses":[{"text":"y","actions":[{$grant_advancement,"advancement":"t:b","criterion":"y"}]}]}}}"""))
                .play("/zenrilio talk t:a", "1", "tick 200", "click 0");
        has(out, "[chat] Dev has made the advancement [t:a]", "WARN dev.zenrilio.ZenriLio - grant_advancement: no such advancement t:nope");
        assertTrue(out.indexOf("advancement [t:b]") > out.indexOf("[host] unknown line: 1"), out);
    }

    @Test
    void everyConditionTypePassesAndFails() throws Exception {
        // The first screen is shown at 2 diamonds, score 4, permission 0, not sneaking, flag unset
        // and v unvisited. Only the responses that always pass are listed, since failing responses
        // are hidden by default. After permission 2, flag 3, score 5, 3 diamonds and sneaking,
        // "again" enters v. v grants t:a and jumps back to start, where every response except
        // chance0 and nether now passes.
        String out = bob().file("world/datapacks/test/data/t/advancement/a.json", "{\"criteria\":{\"x\":{\"trigger\":\"minecraft:impossible\"}}}")
                .dialog("c", x("""
                {"nodes":{"start":{"responses":[{"text":"again","target":"v"},
                {"text":"all","conditions":[{$all_of,"conditions":[{$sneaking,"sneaking":true},{$chance,"chance":1}]}]},
                {"text":"any","conditions":[{$any_of,"conditions":[{$chance,"chance":0},{$sneaking,"sneaking":true}]}]},
                {"text":"not","conditions":[{$not,"condition":{$sneaking,"sneaking":false}}]},
                {"text":"flag","conditions":[{$flag,"flag":"f","at_least":2,"at_most":3}]},
                {"text":"flag=","conditions":[{$flag,"flag":"f","equals":3}]},
                {"text":"visited","conditions":[{$visited,"node":"v"}]},
                {"text":"adv","conditions":[{$advancement,"advancement":"t:a"}]},
                {"text":"score","conditions":[{$score,"objective":"s","at_least":5}]},
                {"text":"perm","conditions":[{$permission_level,"level":2}]},
                {"text":"item","conditions":[{$has_item,"item":"diamond","count":3}]},
                {"text":"chance1","conditions":[{$chance,"chance":1}]},{"text":"chance0","conditions":[{$chance,"chance":0}]},
                {"text":"overworld","conditions":[{$dimension,"dimension":"overworld"}]},
                {"text":"nether","conditions":[{$dimension,"dimension":"the_nether"}]}]},
                "v":{"on_enter":[{$grant_advancement,"advancement":"t:a"},{$goto,"node":"start"}]}}}""")).play(
                "/zenrilio assign " + BOB + " t:c", "hold diamond 2", "score s 4", "op 0", "interact " + BOB, "tick 200", "screen",
                "op 2", "/zenrilio flag @p set f 3", "score s 5", "hold diamond 3", "sneak true", "click 0", "tick 200", "screen");
        has(out, "  Esc to leave\n  again\n  chance1\n  overworld\n", "  Esc to leave\n  again\n  all\n  any\n  not\n  flag\n  flag=\n"
                + "  visited\n  adv\n  score\n  perm\n  item\n  chance1\n  overworld\n");
        lacks(out, "chance0", "nether");
    }

    @Test
    void lockedOnceAndStaleResponses() throws Exception {
        // e counts entries into start: the first open plus the return from "once" gives 2. After
        // "once" is used it disappears. The locked row ignores the click at index 1. Sneaking then
        // makes "stale" fail, so clicking it sets nothing, and the next screen drops it while
        // "locked" becomes available.
        String out = new Game(run).dialog("l", x("""
                {"nodes":{"start":{"on_enter":[{$set_flag,"flag":"e","add":1}],"responses":[
                {"text":"once","once":true,"actions":[{$set_flag,"flag":"o","add":1}],"target":"start"},
                {"text":"stale","conditions":[{$sneaking,"sneaking":false}],"actions":[{$set_flag,"flag":"s","set":1}]},
                {"text":"locked","conditions":[{$sneaking,"sneaking":true}],"hide_when_locked":false,"actions":[{$set_flag,"flag":"k","set":1}]}]}}}"""))
                .play("/zenrilio talk t:l", "tick 200", "click 0", "tick 200", "screen", "click 1", "sneak true", "click 0", "tick 200",
                        "screen", "/zenrilio flag @p get e", "/zenrilio flag @p get o", "/zenrilio flag @p get s", "/zenrilio flag @p get k");
        has(out, "  Esc to leave\n  stale\n  locked\n", "  Esc to leave\n  locked\n", flag("e", 2) + flag("o", 1) + flag("s", 0) + flag("k", 0));
    }

    @Test
    void placeholdersResolveInTextLabelsSpeakerAndCommands() throws Exception {
        // Every placeholder appears in text, label, command and speaker. The unknown %x% stays
        // literal. %node% resolves per node, giving start in the first node and s in the speaker
        // of node s. The command's placeholders resolve before it runs, so the flag is named
        // Bob_Farmer_start_Dev.
        String all = "%player%|%player_display%|%npc%|%npc_profession%|%dialog%|%node%";
        String out = bob().dialog("p", x("""
                {"nodes":{"start":{"text":"ALL|%x%","responses":[{"text":"ALL","target":"s"}],
                "on_enter":[{$run_command,"command":"zenrilio flag %player% add %npc%_%npc_profession%_%node%_%player_display% 1"}]},
                "s":{"speaker":"%npc_profession% %player% %node% %dialog%"}}}""").replace("ALL", all)).play(
                "/zenrilio talk t:p " + TALK_BOB, "tick 200", "screen", "/zenrilio flag @p get Bob_Farmer_start_Dev", "click 0", "tick 200", "screen");
        has(out, "  Bob\n  Dev|Dev|Bob|Farmer|t:p|start|%x%\n  Esc to leave\n  Dev|Dev|Bob|Farmer|t:p|start\n",
                flag("Bob_Farmer_start_Dev", 1), "  Farmer Dev s t:p\n");
    }
}

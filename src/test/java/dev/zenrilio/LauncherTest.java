/*
 * Launches the game once and drives the iron golem dialog from command to close. Between ticks it
 * pages with a key press and clicks responses, then saves a screenshot. Finally it checks the
 * printed screens, the final close and save, and the size of the image.
 */
package dev.zenrilio;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LauncherTest {
    @TempDir
    Path run;

    @Test
    void bootsAndPlaysTheIronGolemDialog() throws Exception {
        String out = new Game(run).play("/zenrilio list", "/zenrilio talk zenrilio:auto_iron_golem", "tick 40", "screen",
                "key space", "tick 60", "screen", "click 1", "tick 80", "screen", "shot " + run.resolve("x.png"), "click 0");
        assertTrue(out.contains("[chat] 4 dialog(s): 1 from datapacks, 3 from code"), out);
        assertTrue(out.contains(" - zenrilio:auto_villager") && out.contains(" - zenrilio:auto_warden"), out);
        assertTrue(out.contains("[screen] opened Dialog"), out);
        assertTrue(out.contains("  Iron Golem\n  The golem's head swivels toward you with a low\n  mechanical groan.\n  1/2\n  Esc to leave"), out);
        assertTrue(out.contains("  2/2\n  Esc to leave\n  \"...good talk.\"\n  [Attempt a handshake]"), out);
        assertTrue(out.contains("resumes standing guard.\n  Esc to leave\n  [Retreat, dignity intact]"), out);
        // Play appends quit after the last line, so the output must end with the close from click
        // 0 followed by the save message.
        assertTrue(out.endsWith("[screen] closed\n[host] world saved, bye\n"), out);
        assertTrue(Files.size(run.resolve("x.png")) > 1000);
    }
}

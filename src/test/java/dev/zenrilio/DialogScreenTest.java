/*
 * Tests the client dialog screen through transcript dumps and screenshots, each with a client
 * config written for the test. It covers typewriter reveal speed and its click sound, page turning
 * with keys and clicks, responses appearing last, and Continue and locked rows. It also covers Esc
 * on closable dialogs, background dimming, where the portrait comes from, and a panel texture
 * picked up on reload. Helpers build expected screen dumps, paint solid PNG textures into resource
 * packs, read pixels from shots and count substrings. Tests that need several games give each one
 * its own subdirectory of the shared temporary directory.
 */
package dev.zenrilio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DialogScreenTest {
    /**
     * The sound line printed for each tick in which the typewriter reveals text.
     */
    static final String TYPE = "[sound] minecraft:ui.button.click volume 0.15 pitch 1.80";
    /**
     * The line printed after a screen dump when the icons texture is drawn.
     */
    static final String ICONS = "  texture zenrilio:textures/gui/icons.png\n";
    @TempDir
    Path run;

    Game game(String dir, String config) throws Exception {
        // Each game gets its own subdirectory so that several games in one test do not share
        // files.
        return new Game(run.resolve(dir)).file("config/zenrilio-client.toml", config);
    }

    static String text(String text) {
        return "{\"nodes\":{\"start\":{\"text\":" + text + "}}}";
    }

    static String screen(String... lines) {
        // For example, screen("A", "B") gives "[screen] Dialog\n  A\n  B\n", and no arguments give
        // the header line alone.
        return "[screen] Dialog\n" + (lines.length == 0 ? "" : "  " + String.join("\n  ", lines) + "\n");
    }

    String shot(String name) {
        return "shot " + run.resolve(name);
    }

    int px(String name, int x, int y) throws Exception {
        // The mask drops alpha so pixels compare as 24-bit RGB.
        return ImageIO.read(run.resolve(name).toFile()).getRGB(x, y) & 0xFFFFFF;
    }

    void png(String path, int rgb, int w, int h) throws Exception {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        // Fills row by row: i % w is the column and i / w the row.
        for (int i = 0; i < w * h; i++) img.setRGB(i % w, i / w, rgb);
        Path file = run.resolve(path);
        Files.createDirectories(file.getParent());
        ImageIO.write(img, "png", file.toFile());
    }

    static int count(String out, String part) {
        // A limit of -1 keeps trailing empty pieces, so the piece count minus 1 is the number of
        // occurrences. For example, "aXbX" split on X gives three pieces, so the count is 2.
        // Pattern.quote is needed because TYPE contains brackets and dots.
        return out.split(Pattern.quote(part), -1).length - 1;
    }

    @Test
    void textRevealsAtTypewriterCpsAndAllAtOnceAtZero() throws Exception {
        // Before any tick no text shows, and "???" stands in the speaker line. At 40 characters
        // per second, two ticks reveal "Hell" with one click per tick, and the next tick reveals
        // the last letter. At 0, all text shows at once.
        String out = game("a", "typewriterCps = 40\n").dialog("a", text("\"Hello\"")).play("/zenrilio talk t:a", "screen", "tick 2", "screen", "tick", "screen");
        assertTrue(out.contains(screen("???", "Esc to leave") + TYPE + "\n" + TYPE + "\n" + screen("???", "Hell", "Esc to leave")
                + TYPE + "\n" + screen("???", "Hello", "Esc to leave")), out);
        out = game("b", "typewriterCps = 0\n").dialog("a", text("\"Hello\"")).play("/zenrilio talk t:a", "screen");
        assertTrue(out.contains(screen("???", "Hello", "Esc to leave")), out);
    }

    @Test
    void typingSoundClicksOncePerRevealingTickOnlyWhenOn() throws Exception {
        String out = game("a", "typewriterCps = 40\n").dialog("a", text("\"Hello\"")).play("/zenrilio talk t:a", "tick 10");
        // "Hello" takes three revealing ticks (2, 2 and 1 characters), so ten ticks give three
        // clicks.
        assertEquals(3, count(out, TYPE), out);
        out = game("b", "typewriterCps = 40\nplayTypingSound = false\n").dialog("a", text("\"Hello\"")).play("/zenrilio talk t:a", "tick 10", "screen");
        assertTrue(out.contains(screen("???", "Hello", "Esc to leave")) && !out.contains("[sound]"), out);
    }

    @Test
    void keysAndClickFinishThenTurnPagesAndResponsesComeLast() throws Exception {
        // A white icons texture in a resource pack lets the transcript show when icons are drawn.
        png("a/resourcepacks/r/assets/zenrilio/textures/gui/icons.png", 0xFFFFFF, 32, 16);
        // At 1 character per second, five ticks show no text yet. The first key or click finishes
        // the page, and the next one turns it. The expected dumps show the icons texture line only
        // after a finished page that has another page after it. "Ok" appears only one tick after
        // the last page is complete.
        String out = game("a", "typewriterCps = 1\n").dialog("a", "{\"nodes\":{\"start\":{\"text\":[\"A1\",\"B2\",\"C3\"],\"responses\":[{\"text\":\"Ok\"}]}}}")
                .play("/zenrilio talk t:a", "tick 5", "screen", "key space", "tick", "screen", "key enter", "tick 5", "screen", "click", "screen",
                        "click", "screen", "key space", "screen", "tick", "screen");
        assertTrue(out.contains(screen("???", "1/3", "Esc to leave") + screen("???", "A1", "1/3", "Esc to leave") + ICONS
                + screen("???", "2/3", "Esc to leave") + screen("???", "B2", "2/3", "Esc to leave") + ICONS
                + screen("???", "3/3", "Esc to leave") + screen("???", "C3", "3/3", "Esc to leave")
                + screen("???", "C3", "3/3", "Esc to leave", "Ok")), out);
    }

    @Test
    void continueButtonFollowsAutoAdvanceThenEndsTheDialog() throws Exception {
        // A node with auto_advance gets a Continue row leading to b. b has no text and no
        // responses, so its Continue ends the session with a louder click. The following stop
        // finds 0 dialogs.
        String out = game("a", "typewriterCps = 0\n").dialog("a", "{\"nodes\":{\"start\":{\"text\":\"A\",\"auto_advance\":\"b\"},\"b\":{}}}")
                .play("/zenrilio talk t:a", "tick", "screen", "click 0", "tick", "screen", "click 0", "/zenrilio stop @a");
        assertTrue(out.contains(screen("???", "A", "Esc to leave", "Continue")), out);
        assertTrue(out.contains(screen("???", "Esc to leave", "Continue") + "[sound] minecraft:ui.button.click volume 0.25 pitch 1.00\n"
                + "[screen] closed\n[chat] Closed the dialog of 0 player(s)"), out);
    }

    @Test
    void lockedRowShowsLockAndIgnoresClicksSilently() throws Exception {
        // The locked row stays visible because hide_when_locked is false. Clicking it plays no
        // sound and leaves the dialog open, which is why stop reports 1. The two pixels sample the
        // shot, and only the one at y 130 must match the given colour.
        String out = game("a", "typewriterCps = 0\n").dialog("a", "{\"nodes\":{\"start\":{\"text\":\"A\",\"responses\":[{\"text\":\"Go\"},"
                + "{\"text\":\"No\",\"hide_when_locked\":false,\"conditions\":[{\"type\":\"zenrilio:sneaking\",\"sneaking\":true}]}]}}}")
                .play("/zenrilio talk t:a", "tick", shot("l.png"), "click 1", "screen", "/zenrilio stop @a");
        assertTrue(out.contains(screen("???", "A", "Esc to leave", "Go", "No") + "[chat] Closed the dialog of 1 player(s)"), out);
        assertFalse(out.contains("[sound]"), out);
        assertEquals(0xBFC4CC, px("l.png", 360, 130));
        assertNotEquals(0xBFC4CC, px("l.png", 360, 107));
    }

    @Test
    void escapeClosesOnlyClosableDialogsAndEndsTheSession() throws Exception {
        // substring(1) drops the opening brace of the text JSON, so "closable" joins the same
        // object. Esc ends dialog a, so stop finds 0. On b, Esc leaves the screen up, so stop
        // finds 1.
        String out = game("a", "typewriterCps = 0\n").dialog("a", text("\"A\"")).dialog("b", "{\"closable\":false," + text("\"B\"").substring(1))
                .play("/zenrilio talk t:a", "key esc", "/zenrilio stop @a", "/zenrilio talk t:b", "key esc", "screen", "/zenrilio stop @a");
        assertTrue(out.contains("[screen] closed\n[chat] Closed the dialog of 0 player(s)"), out);
        assertTrue(out.contains(screen("???", "B") + "[chat] Closed the dialog of 1 player(s)"), out);
    }

    @Test
    void dimBackgroundDarkensThePicture() throws Exception {
        game("a", "").dialog("a", text("\"A\"")).play("/zenrilio talk t:a", shot("plain.png"));
        game("b", "dimBackground = true\n").dialog("a", text("\"A\"")).play("/zenrilio talk t:a", shot("dim.png"));
        assertEquals(0x6E9A4F, px("plain.png", 5, 5));
        int dim = px("dim.png", 5, 5);
        // Shifting by 8 and masking gives green, and shifting by 16 gives red; both must drop
        // below 0x40 when dimmed.
        assertTrue((dim >> 8 & 255) < 0x40 && (dim >> 16) < 0x40, Integer.toHexString(dim));
    }

    @Test
    void portraitIsPackTextureElseLiveNpcElsePortraitEntityElseSilhouette() throws Exception {
        // A blue 8x8 texture in a pack provides the portrait that dialog p names.
        png("a/resourcepacks/r/assets/t/p.png", 0x0000FF, 8, 8);
        String body = "\"portrait_entity\":\"minecraft:villager\",\"nodes\":{\"start\":{\"speaker\":\"S\"}}}";
        // The shots run in this order: a live zombie NPC; no NPC, so the villager portrait_entity
        // is used; the pack texture, which wins even with the zombie present; and a missing
        // texture with no entity, which falls back to the silhouette. The header shows the entity
        // name for the first two.
        String out = game("a", "").dialog("e", "{" + body).dialog("p", "{\"portrait\":\"t:p.png\"," + body)
                .dialog("s", "{\"portrait\":\"t:none.png\",\"nodes\":{\"start\":{\"speaker\":\"S\"}}}")
                .play("spawn zombie", "/zenrilio talk t:e @s @n[type=zombie]", "screen", shot("1.png"), "/zenrilio talk t:e", "screen", shot("2.png"),
                        "/zenrilio talk t:p @s @n[type=zombie]", "screen", shot("3.png"), "/zenrilio talk t:s", "screen", shot("4.png"));
        assertTrue(out.contains(screen("Zombie", "S", "Esc to leave")) && out.contains(screen("Villager", "S", "Esc to leave")), out);
        assertTrue(out.contains(screen("S", "Esc to leave") + "  texture t:p.png\n") && out.contains(screen("S", "Esc to leave") + "[host]"), out);
        // Shots 1 and 2 expect the same pixel, and shot 3 expects the blue fill written above.
        int[] want = {0x4A5A3A, 0x4A5A3A, 0x0000FF, 0x15181F};
        for (int i = 0; i < 4; i++) assertEquals(want[i], px(i + 1 + ".png", 35, 165), "shot " + (i + 1));
    }

    @Test
    void panelTextureAddedWhileRunningIsDrawnAfterReload() throws Exception {
        // The pack's gui directory starts empty. The first shot is saved into it as
        // dialog_panel.png while the game runs, so the screen only draws that texture after
        // reload.
        Path gui = run.resolve("a/resourcepacks/r/assets/zenrilio/textures/gui");
        Files.createDirectories(gui);
        String out = game("a", "").dialog("a", text("\"A\"")).play("/zenrilio talk t:a", "shot " + gui.resolve("dialog_panel.png"),
                "screen", shot("flat.png"), "reload", "/zenrilio talk t:a", "screen", shot("tex.png"));
        String tex = "  texture zenrilio:textures/gui/dialog_panel.png\n";
        assertTrue(out.contains(screen("???", "Esc to leave") + "[host]") && out.contains(screen("???", "Esc to leave") + tex), out);
        // The same point must differ between the flat panel drawn before reload and the textured
        // one drawn after.
        assertNotEquals(px("flat.png", 240, 200), px("tex.png", 240, 200));
    }
}

// Stand-in for Minecraft's GuiGraphics: paints GUI fills, text and textures into an image and records what it drew.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphics {
    private final BufferedImage target;
    private final Function<ResourceLocation, BufferedImage> textures;
    /** Scissor rectangles {x1, y1, x2, y2}, each already cut to the one below it. */
    private final Deque<int[]> scissors = new ArrayDeque<>();
    private final List<String> drawnText = new ArrayList<>();
    private final List<ResourceLocation> drawnTextures = new ArrayList<>();

    /** {@code textures} returns the image of a texture, or null when it is absent. */
    public GuiGraphics(BufferedImage target, Function<ResourceLocation, BufferedImage> textures) {
        this.target = target;
        this.textures = textures;
    }

    /** Plain text of each drawString call, in order (empty strings skipped). */
    public List<String> drawnText() {
        return Collections.unmodifiableList(drawnText);
    }

    /** Texture of each blit that drew, in order. */
    public List<ResourceLocation> drawnTextures() {
        return Collections.unmodifiableList(drawnTextures);
    }

    // ------------------------------------------------------------------ scissor

    public void enableScissor(int x1, int y1, int x2, int y2) {
        int[] r = {Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2)};
        int[] top = scissors.peek();
        if (top != null) {
            r = new int[] {Math.max(r[0], top[0]), Math.max(r[1], top[1]), Math.min(r[2], top[2]), Math.min(r[3], top[3])};
        }
        scissors.push(r);
    }

    public void disableScissor() {
        if (scissors.isEmpty()) {
            throw new IllegalStateException("Scissor stack underflow");
        }
        scissors.pop();
    }

    /** The area drawing may touch: the top scissor rectangle cut to the image. */
    private int[] clip() {
        int[] top = scissors.peek();
        int[] r = {0, 0, target.getWidth(), target.getHeight()};
        if (top != null) {
            r = new int[] {Math.max(r[0], top[0]), Math.max(r[1], top[1]), Math.min(r[2], top[2]), Math.min(r[3], top[3])};
        }
        return r;
    }

    /** Source-over blend of one non-premultiplied ARGB pixel, if inside {@code clip}. */
    private void blend(int[] clip, int x, int y, int argb) {
        if (x < clip[0] || y < clip[1] || x >= clip[2] || y >= clip[3]) {
            return;
        }
        int sa = argb >>> 24;
        if (sa == 0) {
            return;
        }
        if (sa == 255) {
            target.setRGB(x, y, argb);
            return;
        }
        int dst = target.getRGB(x, y);
        int da = dst >>> 24;
        float a = sa / 255f;
        float b = da / 255f * (1 - a);
        float outA = a + b;
        int r = Math.round((((argb >> 16) & 0xFF) * a + ((dst >> 16) & 0xFF) * b) / outA);
        int g = Math.round((((argb >> 8) & 0xFF) * a + ((dst >> 8) & 0xFF) * b) / outA);
        int bl = Math.round(((argb & 0xFF) * a + (dst & 0xFF) * b) / outA);
        target.setRGB(x, y, Math.round(outA * 255) << 24 | r << 16 | g << 8 | bl);
    }

    // ------------------------------------------------------------------ fills

    /** Fills the rectangle between the two corners (either order), alpha-blended. */
    public void fill(int x1, int y1, int x2, int y2, int argb) {
        fillGradient(x1, y1, x2, y2, argb, argb);
    }

    /** Vertical gradient from {@code colorFrom} at the top to {@code colorTo} at the bottom. */
    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        int left = Math.min(x1, x2), right = Math.max(x1, x2);
        int top = Math.min(y1, y2), bottom = Math.max(y1, y2);
        int[] clip = clip();
        for (int y = Math.max(top, clip[1]); y < Math.min(bottom, clip[3]); y++) {
            float t = bottom - top <= 1 ? 0 : (y - top) / (float) (bottom - top - 1);
            int color = lerp(colorFrom, colorTo, t);
            for (int x = Math.max(left, clip[0]); x < Math.min(right, clip[2]); x++) {
                blend(clip, x, y, color);
            }
        }
    }

    private static int lerp(int from, int to, float t) {
        int out = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int a = (from >>> shift) & 0xFF;
            int b = (to >>> shift) & 0xFF;
            out |= Math.round(a + (b - a) * t) << shift;
        }
        return out;
    }

    // ------------------------------------------------------------------ text

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, FormattedCharSequence.forward(text == null ? "" : text, Style.EMPTY), x, y, color, dropShadow);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, Language.getInstance().getVisualOrder(text), x, y, color, dropShadow);
    }

    /**
     * Paints the glyphs left to right (a style colour overrides {@code color} for its run; the
     * shadow is a darker copy 1 px right and down) and returns the x after the text.
     */
    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        // Like the game, a colour given without alpha is drawn opaque.
        int base = (color & 0xFC000000) == 0 ? color | 0xFF000000 : color;
        if (dropShadow) {
            paintText(font, text, x + 1, y + 1, base, true);
        }
        StringBuilder plain = new StringBuilder();
        int end = paintText(font, text, x, y, base, false, plain);
        if (plain.length() > 0) {
            drawnText.add(plain.toString());
        }
        return end;
    }

    private int paintText(Font font, FormattedCharSequence text, int x, int y, int base, boolean shadow) {
        return paintText(font, text, x, y, base, shadow, new StringBuilder());
    }

    private int paintText(Font font, FormattedCharSequence text, int x, int y, int base, boolean shadow, StringBuilder plain) {
        int[] clip = clip();
        int[] cx = {x};
        text.accept((position, style, codePoint) -> {
            int color = style.getColor() != null ? (base & 0xFF000000) | style.getColor() : base;
            if (shadow) {
                color = (color & 0xFF000000) | ((color >> 2) & 0x3F3F3F);
            }
            String ch = new String(Character.toChars(codePoint));
            int advance = font.width(ch);
            paintGlyph(clip, codePoint, style, cx[0], y, color);
            if (style.isBold()) {
                paintGlyph(clip, codePoint, style, cx[0] + 1, y, color);
            }
            if (style.isUnderlined()) {
                for (int i = -1; i < advance; i++) {
                    blend(clip, cx[0] + i, y + font.lineHeight - 1, color);
                }
            }
            if (style.isStrikethrough()) {
                for (int i = -1; i < advance; i++) {
                    blend(clip, cx[0] + i, y + 4, color);
                }
            }
            plain.append(ch);
            cx[0] += advance;
            return true;
        });
        return cx[0];
    }

    private void paintGlyph(int[] clip, int codePoint, Style style, int x, int y, int color) {
        byte[] mask = Glyphs.mask(codePoint, style.isItalic());
        int alpha = color >>> 24;
        for (int gy = 0; gy < Glyphs.H; gy++) {
            for (int gx = 0; gx < Glyphs.W; gx++) {
                int coverage = mask[gy * Glyphs.W + gx] & 0xFF;
                if (coverage != 0) {
                    blend(clip, x + gx, y + gy, (alpha * coverage / 255) << 24 | (color & 0xFFFFFF));
                }
            }
        }
    }

    /**
     * Coverage masks of 6x9 glyph cells, drawn once per character with AWT's monospaced font at
     * 8 pt without smoothing: 5 px advance, capitals 7 px tall above the baseline at row 7, and
     * descenders in rows 7-8. Where AWT cannot draw text, each glyph is an outlined box.
     */
    private static final class Glyphs {
        static final int W = 6, H = 9, BASELINE = 7;
        private static final Map<Integer, byte[]> CACHE = new ConcurrentHashMap<>();
        private static final java.awt.Font PLAIN = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 8);
        private static final java.awt.Font ITALIC = PLAIN.deriveFont(java.awt.Font.ITALIC);

        static byte[] mask(int codePoint, boolean italic) {
            return CACHE.computeIfAbsent(codePoint * 2 + (italic ? 1 : 0), k -> render(codePoint, italic));
        }

        private static byte[] render(int codePoint, boolean italic) {
            byte[] mask = new byte[W * H];
            if (Character.isWhitespace(codePoint)) {
                return mask;
            }
            BufferedImage cell = new BufferedImage(W, H, BufferedImage.TYPE_INT_ARGB);
            try {
                Graphics2D g = cell.createGraphics();
                try {
                    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
                    g.setFont(italic ? ITALIC : PLAIN);
                    g.setColor(Color.WHITE);
                    g.drawString(new String(Character.toChars(codePoint)), 0, BASELINE);
                } finally {
                    g.dispose();
                }
            } catch (RuntimeException | Error noFonts) {
                // Headless machine without usable fonts: a 5x7 outlined box keeps the layout visible.
                for (int i = 0; i < 5 * 7; i++) {
                    int x = i % 5, y = i / 5;
                    if (x == 0 || x == 4 || y == 0 || y == 6) {
                        mask[y * W + x] = (byte) 0xFF;
                    }
                }
                return mask;
            }
            for (int i = 0; i < mask.length; i++) {
                mask[i] = (byte) (cell.getRGB(i % W, i / W) >>> 24);
            }
            return mask;
        }
    }

    // ------------------------------------------------------------------ textures

    /**
     * Draws the region (u, v, uWidth, vHeight) of a texture laid out as textureWidth x
     * textureHeight, stretched to width x height at (x, y). The image may have another pixel
     * size; UVs are scaled to it. Nothing is drawn when the texture is absent.
     */
    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                     int uWidth, int vHeight, int textureWidth, int textureHeight) {
        BufferedImage image = textures.apply(texture);
        if (image == null || width <= 0 || height <= 0) {
            return;
        }
        float sx = image.getWidth() / (float) textureWidth;
        float sy = image.getHeight() / (float) textureHeight;
        int[] clip = clip();
        for (int dy = 0; dy < height; dy++) {
            int py = clamp((int) Math.floor((v + (dy + 0.5f) * vHeight / height) * sy), image.getHeight());
            for (int dx = 0; dx < width; dx++) {
                int px = clamp((int) Math.floor((u + (dx + 0.5f) * uWidth / width) * sx), image.getWidth());
                blend(clip, x + dx, y + dy, image.getRGB(px, py));
            }
        }
        drawnTextures.add(texture);
    }

    private static int clamp(int value, int size) {
        return Math.max(0, Math.min(size - 1, value));
    }
}

package dev.zenrilio.client;

import dev.zenrilio.ZenriLio;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/**
 * Single source of truth for every ZenriLio client texture. Sprites are optional: each draw helper
 * checks {@link #has} and falls back to the flat-drawn style, so a texture can be added (or deleted)
 * without touching call sites. Clearing the presence cache via {@link #invalidate()} makes newly
 * added/removed sprites take effect on the next frame.
 *
 * PNGs (see textures/gui/):
 * - dialog_panel.png      (64x64) bottom dialog panel, 8px border on each edge
 * - portrait_frame.png    (32x32) portrait frame ring, 6px border on each edge
 * - icons.png             (32x16) two 16x16 cells: [0] close, [1] lock/locked
 */
public final class ZenriLioTextures {

    private ZenriLioTextures() {}

    public static final ResourceLocation PANEL = ZenriLio.id("textures/gui/dialog_panel.png");
    public static final ResourceLocation PORTRAIT_FRAME = ZenriLio.id("textures/gui/portrait_frame.png");
    public static final ResourceLocation RESPONSE_BUTTON = ZenriLio.id("textures/gui/response_button.png");
    public static final ResourceLocation ICONS = ZenriLio.id("textures/gui/icons.png");

    /** Source texture sizes (not the on-screen size). */
    public static final int PANEL_TEX = 64, PANEL_BORDER = 8;
    public static final int FRAME_TEX = 32, FRAME_BORDER = 6;
    public static final int ICON_SIZE = 16;

    /** Portrait render texture size. */
    public static final int PORTRAIT_TEX = 128;

    /**
     * Caches misses as well as hits, so a sprite added while running stays invisible until
     * invalidate() clears this map. ConcurrentHashMap keeps lookups from any thread consistent.
     */
    private static final Map<ResourceLocation, Boolean> PRESENT = new ConcurrentHashMap<>();

    /** Clears the presence cache so an added/removed texture is picked up without restart. */
    public static void invalidate() {
        PRESENT.clear();
    }

    public static boolean has(ResourceLocation texture) {
        // Only the first call per texture asks the resource manager. Later calls return the cached
        // answer until invalidate().
        return PRESENT.computeIfAbsent(texture,
                t -> Minecraft.getInstance().getResourceManager().getResource(t).isPresent());
    }

    /** Bottom dialog panel: dimmed drop shadow + fill + 1px bevel border. */
    public static void panel(GuiGraphics g, int x, int y, int w, int h) {
        if (has(PANEL)) {
            nineSlice(g, PANEL, x, y, w, h, PANEL_TEX, PANEL_BORDER);
            return;
        }
        // The shadow is offset 3px right and 4px down and drawn first, so the fill covers it
        // except along the right and bottom edges.
        g.fill(x + 3, y + 4, x + w + 3, y + h + 4, 0x55000000); // shadow
        g.fill(x, y, x + w, y + h, 0xE6101319); // fill
        g.fill(x, y, x + w, y + 1, 0xFF3B4048); // top highlight
        g.fill(x, y + h - 1, x + w, y + h, 0xFF05070A); // bottom
        g.fill(x, y, x + 1, y + h, 0xFF2B3038); // left highlight
        g.fill(x + w - 1, y, x + w, y + h, 0xFF05070A); // right
        g.fill(x + 1, y + 1, x + w - 1, y + 2, 0x22FFFFFF); // inner top highlight
    }

    /** Portrait frame ring. */
    public static void frame(GuiGraphics g, int x, int y, int size) {
        if (has(PORTRAIT_FRAME)) {
            nineSlice(g, PORTRAIT_FRAME, x, y, size, size, FRAME_TEX, FRAME_BORDER);
            return;
        }
        g.fill(x, y, x + size, y + size, 0xFF0B0D12); // recessed fill
        g.fill(x, y, x + size, y + 1, 0xFF3B4048);
        g.fill(x, y + size - 1, x + size, y + size, 0xFF05070A);
        g.fill(x, y, x + 1, y + size, 0xFF3B4048);
        g.fill(x + size - 1, y, x + size, y + size, 0xFF05070A);
    }

    /** Icon blit/fallback. Cell 0 = close (x), cell 1 = lock. */
    public static void icon(GuiGraphics g, int cell, int x, int y) {
        if (has(ICONS)) {
            // Picks the cell by horizontal offset in a 32x16 sheet: cell 0 samples u=0, cell 1
            // samples u=16.
            g.blit(ICONS, x, y, ICON_SIZE, ICON_SIZE, cell * ICON_SIZE, 0, ICON_SIZE, ICON_SIZE, ICON_SIZE * 2, ICON_SIZE);
            return;
        }
        // Without the sheet, any cell other than 0 draws the lock.
        if (cell == 0) {
            // x glyph
            for (int i = 0; i < 5; i++) {
                // Two 5-step diagonals of 1px squares: one from (3,4) down-right to (7,8), the
                // other from (12,4) down-left to (8,8).
                g.fill(x + 3 + i, y + 4 + i, x + 4 + i, y + 5 + i, 0xFFEFEFEF);
                g.fill(x + 12 - i, y + 4 + i, x + 13 - i, y + 5 + i, 0xFFEFEFEF);
            }
        } else {
            // lock glyph
            g.fill(x + 4, y + 7, x + 12, y + 14, 0xFFBFC4CC);
            g.fill(x + 5, y + 3, x + 6, y + 8, 0xFFBFC4CC);
            g.fill(x + 10, y + 3, x + 11, y + 8, 0xFFBFC4CC);
            g.fill(x + 5, y + 3, x + 11, y + 4, 0xFFBFC4CC);
        }
    }

    /**
     * Nine-slice a square texture of {@code texSize}x{@code texSize} whose corners are {@code b}px,
     * stretching the edges/centre to fill (w, h). Keeps corner art crisp at any size.
     */
    private static void nineSlice(GuiGraphics g, ResourceLocation tex, int x, int y, int w, int h, int texSize, int b) {
        // Panel: 64 - 2*8 = 48. Frame: 32 - 2*6 = 20.
        int srcInner = texSize - 2 * b; // source edge/centre band thickness (= texSize - corners)
        // Clamped at 0 when the target is smaller than two borders. The corners are still drawn b
        // px each and then overlap.
        int dstInnerW = Math.max(0, w - 2 * b);
        int dstInnerH = Math.max(0, h - 2 * b);
        // Source offset of the right and bottom bands, e.g. 56 for the panel. It is a float
        // because this blit overload takes float u/v.
        float far = texSize - b;
        // corners (1:1)
        g.blit(tex, x, y, b, b, 0, 0, b, b, texSize, texSize);
        // Right and bottom pieces are anchored at x+w-b and y+h-b, so the corners always touch the
        // outer edge.
        g.blit(tex, x + w - b, y, b, b, far, 0, b, b, texSize, texSize);
        g.blit(tex, x, y + h - b, b, b, 0, far, b, b, texSize, texSize);
        g.blit(tex, x + w - b, y + h - b, b, b, far, far, b, b, texSize, texSize);
        // edges + centre (stretched from the source band to the destination span)
        g.blit(tex, x + b, y, dstInnerW, b, b, 0, srcInner, b, texSize, texSize);
        g.blit(tex, x + b, y + h - b, dstInnerW, b, b, far, srcInner, b, texSize, texSize);
        g.blit(tex, x, y + b, b, dstInnerH, 0, b, b, srcInner, texSize, texSize);
        g.blit(tex, x + w - b, y + b, b, dstInnerH, far, b, b, srcInner, texSize, texSize);
        g.blit(tex, x + b, y + b, dstInnerW, dstInnerH, b, b, srcInner, srcInner, texSize, texSize);
    }
}

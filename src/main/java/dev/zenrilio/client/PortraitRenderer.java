package dev.zenrilio.client;

import dev.zenrilio.net.DialogView;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;

/**
 * Renders a portrait in priority order: custom texture → live tracked NPC → cached entity
 * stand-in → a neutral silhouette. Entity models follow the cursor via the vanilla inventory
 * helper.
 */
public final class PortraitRenderer {

    /** Cached stand-in for {@link DialogView#portraitEntity}, keyed by the id it was built for. */
    @Nullable private static ResourceLocation cachedTypeId;
    @Nullable private static Entity cachedEntity;

    private PortraitRenderer() {}

    /** Draw the portrait for {@code view} into the square {@code size} region at {@code (x, y)}. */
    public static void render(GuiGraphics g, DialogView view, int x, int y, int size, int mouseX, int mouseY) {
        ZenriLioTextures.frame(g, x, y, size);

        int inset = 4;
        int ix = x + inset;
        int iy = y + inset;
        int is = size - inset * 2;
        // Clips entity models to the inner square. The finally block still disables the scissor on
        // the early returns.
        g.enableScissor(ix, iy, ix + is, iy + is);
        try {
            // 1. Custom portrait texture.
            if (view.portrait().isPresent() && ZenriLioTextures.has(view.portrait().get())) {
                // The texture is read as a full 128×128 image and drawn scaled to the inner
                // square.
                int t = ZenriLioTextures.PORTRAIT_TEX;
                g.blit(view.portrait().get(), ix, iy, is, is, 0f, 0f, t, t, t, t);
                return;
            }
            // 2. Live tracked NPC.
            LivingEntity model = liveEntity(view.npcEntityId());
            // 3. Stand-in built from the portrait entity type.
            if (model == null && view.portraitEntity().isPresent()) {
                model = standIn(view.portraitEntity().get());
            }
            if (model != null) {
                InventoryScreen.renderEntityInInventoryFollowsMouse(g,
                    ix, iy, ix + is, iy + is,
                    Math.max(10, is / 2), 0.0625f, mouseX, mouseY, model);
                return;
            }
            // 4. Neutral silhouette.
            drawSilhouette(g, ix, iy, is);
        } finally {
            g.disableScissor();
        }
    }

    @Nullable
    private static LivingEntity liveEntity(int networkId) {
        Minecraft mc = Minecraft.getInstance();
        // A negative id means no live entity is tracked.
        if (networkId < 0 || mc.level == null) {
            return null;
        }
        // Only living entities are returned, because the inventory render helper takes a
        // LivingEntity.
        return mc.level.getEntity(networkId) instanceof LivingEntity living ? living : null;
    }

    /** The single cached stand-in for {@code typeId}, rebuilt when the id or level changes. */
    @Nullable
    private static LivingEntity standIn(ResourceLocation typeId) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            return null;
        }
        // Rebuilt when the type changes, when the last build gave null, or when the cached entity
        // belongs to an old level. An unknown id therefore retries on every frame.
        if (!typeId.equals(cachedTypeId) || cachedEntity == null || cachedEntity.level() != mc.level) {
            cachedEntity = EntityType.byString(typeId.toString())
                .map(type -> type.create(mc.level))
                .orElse(null);
            cachedTypeId = typeId;
        }
        return cachedEntity instanceof LivingEntity living ? living : null;
    }

    private static void drawSilhouette(GuiGraphics g, int x, int y, int s) {
        g.fill(x, y, x + s, y + s, 0xFF15181F);
        int cx = x + s / 2;
        // All shapes scale with s, so the silhouette fits any portrait size.
        g.fill(cx - s / 6, y + s / 5, cx + s / 6, y + s / 5 + s / 4, 0xFF2C313B); // head
        g.fill(cx - s / 3, y + s / 2, cx + s / 3, y + s, 0xFF2C313B);             // shoulders
    }
}

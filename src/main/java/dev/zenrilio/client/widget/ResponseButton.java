package dev.zenrilio.client.widget;

import dev.zenrilio.client.ZenriLioTextures;

import java.util.function.IntConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;

/** One response row: plate, state styling, lock glyph, click -> pick callback. */
public final class ResponseButton extends AbstractWidget {

    private final int index;
    private final boolean unlocked;
    private final IntConsumer onPick;

    public ResponseButton(int x, int y, int width, int height, Component label, int index, boolean unlocked, IntConsumer onPick) {
        super(x, y, width, height, label);
        this.index = index;
        this.unlocked = unlocked;
        this.onPick = onPick;
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Hover styling applies only to unlocked rows, so a locked row never lights up under the
        // cursor.
        boolean hover = isHovered() && unlocked;
        int fill = !unlocked ? 0xC0141414 : hover ? 0xE0343B46 : 0xC01E232B;
        g.fill(getX(), getY(), getX() + width, getY() + height, fill);
        // accent rail: brighter when unlocked, dim when locked
        g.fill(getX(), getY(), getX() + 2, getY() + height, unlocked ? 0xFF6C7787 : 0xFF33373D);
        g.fill(getX(), getY(), getX() + width, getY() + 1, 0x18FFFFFF); // top sheen

        Font font = Minecraft.getInstance().font;
        int textColor = !unlocked ? 0xFF6A6E75 : hover ? 0xFFFFFFFF : 0xFFD8DCE2;
        // The label, drawn from x+8, is cut to width minus this pad. Locked rows reserve more room
        // because the 16px lock sits at width-20, so their label ends there.
        int textPad = unlocked ? 12 : 28; // leave room for the lock glyph
        // Integer centring, e.g. height 20 and lineHeight 9 give an offset of 5.
        int textY = getY() + (height - font.lineHeight) / 2;
        g.drawString(font, Language.getInstance().getVisualOrder(font.substrByWidth(getMessage(), width - textPad)), getX() + 8, textY, textColor, false);

        if (!unlocked) {
            ZenriLioTextures.icon(g, 1, getX() + width - 20, getY() + (height - ZenriLioTextures.ICON_SIZE) / 2);
        }
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        // A locked row takes the click but never calls the pick callback.
        if (unlocked) {
            onPick.accept(index);
        }
    }

    @Override
    public void playDownSound(SoundManager handler) {
        // Paired with onClick so a locked row gives no audible feedback for a click that does
        // nothing.
        if (unlocked) { // locked rows stay silent
            super.playDownSound(handler);
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add(NarratedElementType.TITLE, getMessage());
    }
}

package dev.zenrilio.client;

import dev.zenrilio.client.widget.ResponseButton;
import dev.zenrilio.config.ZenriLioConfig;
import dev.zenrilio.net.DialogView;
import dev.zenrilio.net.ZenriLioNet;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

import org.lwjgl.glfw.GLFW;

/**
 * The dialog UI: a panel anchored to the bottom of the screen with the NPC portrait, name,
 * a typewriter-revealed, paged body, and a column of response buttons.
 *
 * <p>The screen never pauses the game. Escape only leaves a closable dialog; otherwise it is
 * swallowed. Page advancing and the typewriter reveal are purely client-side.
 */
public final class DialogScreen extends Screen {

    /**
     * Replaced by acceptView whenever the server sends the next view.
     */
    private DialogView view;

    /**
     * May exceed the page count; currentPage clamps it.
     */
    private int page;
    /** Client ticks elapsed on the current page — drives the typewriter reveal. */
    private int ticksOnPage;
    /**
     * True once the current page is fully shown, either by elapsed time or by a skip in advance.
     */
    private boolean revealComplete;
    /**
     * Gates creation of the response buttons and stays true until acceptView resets it.
     */
    private boolean choicesShown;

    // Layout, computed on (re)init.
    private int panelX, panelY, panelW, panelH, textX, textW, textTop, responsesTop;

    public DialogScreen(DialogView view) {
        super(Component.translatable("screen.zenrilio.dialog"));
        this.view = view;
    }

    /** Replace the displayed dialog with the next one. */
    public void acceptView(DialogView view) {
        // Every page field is reset, so the new view starts on page 0 with its responses hidden
        // until revealed again.
        this.view = view;
        this.page = 0;
        this.ticksOnPage = 0;
        this.revealComplete = false;
        this.choicesShown = false;
        refreshResponses();
    }

    @Override
    protected void init() {
        // Runs on open and on resize, so layout and buttons are rebuilt for the new width and
        // height.
        refreshResponses();
    }

    private void layout() {
        // Panel height scales with the screen, clamped to a fixed range.
        int idealH = height / 3 + 24;
        // E.g. height 240 gives 80 + 24 = 104, inside the range; height 480 gives 184, clamped to
        // 168.
        this.panelH = Mth.clamp(idealH, 96, 168);
        this.panelX = 12;
        this.panelW = width - 24;
        this.panelY = height - panelH - 12;

        // Same portrait size as in render: panel height minus a 10px margin top and bottom. The
        // text column starts to its right.
        int portraitSize = panelH - 20;
        this.textX = panelX + 10 + portraitSize + 12;
        // At least 40px wide, even on very narrow screens.
        this.textW = Math.max(40, (panelX + panelW - 12) - textX);
        this.textTop = panelY + 24;
    }

    private void refreshResponses() {
        layout();
        // Old buttons are cleared before the check, so hidden choices leave no stale widgets.
        clearWidgets();
        if (!choicesShown) {
            return;
        }

        int btnH = 20;
        int gap = 3;
        int btnW = Math.min(360, width - 24);
        List<DialogView.Entry> entries = view.entries();
        // With no entries, one "continue" button is sent with index -1.
        int rows = entries.isEmpty() ? 1 : entries.size();
        // Buttons stack upward so the last row ends one gap above the panel. E.g. 3 rows: startY =
        // panelY - 3 - 3 * 23 = panelY - 72.
        int startY = panelY - gap - rows * (btnH + gap);
        this.responsesTop = startY;

        if (entries.isEmpty()) {
            addRenderableWidget(new ResponseButton(panelX, startY, btnW, btnH,
                Component.translatable("gui.zenrilio.continue"), -1, true, this::choose));
        } else {
            for (int i = 0; i < entries.size(); i++) {
                DialogView.Entry entry = entries.get(i);
                addRenderableWidget(new ResponseButton(panelX, startY + i * (btnH + gap), btnW, btnH,
                    entry.label(), i, entry.enabled(), this::choose));
            }
        }
    }

    // ---------------------------------------------------------------------------------- state

    /** Characters-per-second reveal speed; 0 disables the effect. */
    private float speed() {
        return view != null ? ZenriLioConfig.typewriterCps.get() : 0f;
    }

    private Component currentPage() {
        List<Component> pages = view.pages();
        return pages.isEmpty() ? Component.empty() : pages.get(Mth.clamp(page, 0, pages.size() - 1));
    }

    private boolean onLastPage() {
        // With no pages, size - 1 is -1, so page 0 already counts as the last page.
        return page >= view.pages().size() - 1;
    }

    /** True when there is no body text at all. */
    private boolean noPages() {
        return view.pages().isEmpty();
    }

    /** Number of characters of the current page revealed so far. */
    private int shownChars() {
        int total = currentPage().getString().length();
        float cps = speed();
        if (cps <= 0f || revealComplete) {
            return total;
        }
        // Client ticks run at 20 per second. E.g. 30 cps after 10 ticks reveals 15 characters.
        return Math.min(total, (int) (ticksOnPage * cps / 20f));
    }

    @Override
    public void tick() {
        int shownBefore = shownChars();
        ticksOnPage++;
        // A soft click while the typewriter reveals new characters, at most once a tick.
        if (ZenriLioConfig.playTypingSound.get() && !revealComplete && shownChars() > shownBefore) {
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.8F, 0.15F));
        }
        if (!revealComplete && shownChars() >= currentPage().getString().length()) {
            revealComplete = true;
        }
        // Once the last page is fully revealed, or there is no body text, show the responses.
        if ((revealComplete || noPages()) && onLastPage() && !choicesShown) {
            // Set only once per view, so the buttons are built a single time rather than every
            // tick.
            choicesShown = true;
            refreshResponses();
        }
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running behind the dialog.
        return false;
    }

    @Override
    public boolean shouldCloseOnEsc() {
        // Escape is handled in keyPressed instead, where non-closable dialogs can ignore it.
        return false;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Widgets get the click first, so clicking a response does not also advance the page.
        if (super.mouseClicked(mouseX, mouseY, button)) {
            return true;
        }
        // Left click anywhere advances paging. Buttons handle their own clicks.
        if (button == 0) {
            return advance();
        }
        return false;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            if (view.closable()) {
                // The server is told to end the session before the local screen closes.
                ZenriLioNet.sendLeave();
                onClose();
            }
            return true; // swallow Escape on non-closable dialogs
        }
        if (keyCode == GLFW.GLFW_KEY_SPACE || keyCode == GLFW.GLFW_KEY_ENTER
                || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            // When advance has nothing to do, the key falls through to the default screen
            // handling.
            if (advance()) {
                return true;
            }
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    /** Finish the typewriter on the current page, or turn to the next page. Returns true if consumed. */
    private boolean advance() {
        // No pages means no reveal or paging state to act on.
        if (noPages()) {
            return false;
        }
        // The first press skips the typing; only the next press turns the page.
        if (!revealComplete) {
            revealComplete = true;
            return true;
        }
        if (!onLastPage()) {
            page++;
            ticksOnPage = 0;
            revealComplete = false;
            return true;
        }
        return false; // last page, nothing to advance to
    }

    private void choose(int index) {
        ZenriLioNet.sendChoose(index);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (ZenriLioConfig.dimBackground.get()) {
            super.renderBackground(g, mouseX, mouseY, partialTick);
        }
        ZenriLioTextures.panel(g, panelX, panelY, panelW, panelH);

        // Portrait.
        int portraitSize = panelH - 20;
        PortraitRenderer.render(g, view, panelX + 10, panelY + 10, portraitSize, mouseX, mouseY);

        // Speaker name.
        g.drawString(font, view.speaker(), textX, panelY + 8, 0xFFF2C879, true);
        g.fill(textX, panelY + 19, textX + textW, panelY + 20, 0x33FFFFFF);

        // Body text (typewriter-revealed), word-wrapped to the text column.
        List<FormattedCharSequence> lines = TextReveal.wrapRevealed(font, currentPage(), textW, shownChars());
        // Lines past the bottom of the panel are dropped; at least one line is always drawn.
        int maxLines = Math.max(1, ((panelY + panelH - 10) - textTop) / (font.lineHeight + 2));
        int y = textTop;
        for (int i = 0; i < lines.size() && i < maxLines; i++) {
            g.drawString(font, lines.get(i), textX, y, 0xFFE7E9EC, false);
            y += font.lineHeight + 2;
        }

        // "more" arrow when the page is fully revealed but more pages follow.
        if (revealComplete && !onLastPage()) {
            ZenriLioTextures.icon(g, 0, panelX + panelW - 22, panelY + panelH - 18);
        }

        // Page indicator.
        if (view.pages().size() > 1) {
            Component pageInfo = Component.literal((page + 1) + "/" + view.pages().size());
            g.drawString(font, pageInfo, panelX + panelW - 12 - font.width(pageInfo), panelY + 8, 0xFF7A828C, false);
        }

        // Close hint for closable dialogs.
        if (view.closable()) {
            Component hint = Component.translatable("gui.zenrilio.close_hint");
            // The hint sits above the buttons once they are shown, otherwise above the panel, and
            // never above y = 2.
            int hintY = Math.max(2, (choicesShown ? responsesTop : panelY) - font.lineHeight - 3);
            g.drawString(font, hint, panelX + 2, hintY, 0x99FFFFFF, true);
        }

        // Widgets are drawn last so they appear over the panel.
        for (Renderable renderable : this.renderables) {
            renderable.render(g, mouseX, mouseY, partialTick);
        }
    }
}

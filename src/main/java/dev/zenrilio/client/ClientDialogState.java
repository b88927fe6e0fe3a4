package dev.zenrilio.client;

import dev.zenrilio.net.DialogView;
import dev.zenrilio.runtime.CloseReason;

import net.minecraft.client.Minecraft;

/** Client-side dialog UI controller. */
public final class ClientDialogState {

    private ClientDialogState() {}

    /** Show or refresh the dialog screen with the given view. */
    public static void show(DialogView view) {
        Minecraft mc = Minecraft.getInstance();
        // Reuses an open DialogScreen so a new view resets paging in place instead of opening a
        // fresh screen.
        if (mc.screen instanceof DialogScreen screen) {
            screen.acceptView(view);
        } else {
            mc.setScreen(new DialogScreen(view));
        }
    }

    /** Close the local dialog screen if open. */
    public static void close(CloseReason reason) {
        Minecraft mc = Minecraft.getInstance();
        // Only our own screen is closed; any other screen the player has open stays.
        if (mc.screen instanceof DialogScreen) {
            mc.setScreen(null);
        }
    }
}

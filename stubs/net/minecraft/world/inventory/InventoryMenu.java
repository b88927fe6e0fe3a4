// Stand-in for Minecraft's InventoryMenu: the player's inventory as the client sees it.
package net.minecraft.world.inventory;

public class InventoryMenu {
    private int changesSent;

    /** Sends changed slots to the client; the stand-in's client reads the same inventory, so this only counts the sync. */
    public void broadcastChanges() {
        changesSent++;
    }
}

package dev.zenrilio.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Common config controls NPC interaction, conversation auto-close, command safety and the
 * auto-dialogs. Client config controls only how the panel *looks*.
 */
public final class ZenriLioConfig {

    /**
     * Built once in the static block below and holds the npc, conversation, security and
     * auto_dialogs sections.
     */
    public static final ModConfigSpec COMMON_SPEC;

    /** Right-clicking a bound NPC opens its dialog. */
    public static final ModConfigSpec.BooleanValue interactToTalk;
    /** Only start a conversation with an empty hand. */
    public static final ModConfigSpec.BooleanValue requireEmptyHand;
    /** Sneaking bypasses the dialog and performs normal interaction. */
    public static final ModConfigSpec.BooleanValue sneakBypassesDialog;

    /** Fallback auto-close range; a dialog may override it per conversation. */
    public static final ModConfigSpec.DoubleValue autoCloseRange;

    /** Kill-switch for run_command / run_function — flip off on servers running untrusted packs. */
    public static final ModConfigSpec.BooleanValue allowCommandActions;

    /** Auto-dialog overrides: give un-bound NPCs something to say without authoring a dialog. */
    public static final ModConfigSpec.BooleanValue autoVillagerDialog;
    /**
     * Only read when an un-bound iron golem or warden is right-clicked, so toggling it takes
     * effect on the next click.
     */
    public static final ModConfigSpec.BooleanValue funnyMode;

    /**
     * No push is ever called on this builder, so its keys sit at the top level of the client file.
     */
    public static final ModConfigSpec CLIENT_SPEC;

    /**
     * At the default 45 characters per second, a 90-character page takes 2 seconds to reveal.
     */
    public static final ModConfigSpec.IntValue typewriterCps;
    public static final ModConfigSpec.BooleanValue dimBackground;
    public static final ModConfigSpec.BooleanValue playTypingSound;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        // Every push must be closed by a pop before the next section starts, or the later keys
        // nest inside this one.
        b.push("npc");
        interactToTalk = b.comment("Right-clicking an entity that has a bound dialog starts the conversation.")
                .define("interactToTalk", true);
        requireEmptyHand = b.comment("Only start a conversation when the interacting hand is empty.")
                .define("requireEmptyHand", false);
        sneakBypassesDialog = b.comment("Sneaking while interacting skips the dialog (useful for admin tools / leads).")
                .define("sneakBypassesDialog", true);
        b.pop();

        b.push("conversation");
        // Values outside 1 to 64 blocks fail the spec's range check; the default is 8.
        autoCloseRange = b.comment("Fallback distance (blocks) at which a conversation auto-closes if the NPC moves away.",
                        "Individual dialogs may override this via \"auto_close_range\".")
                .defineInRange("autoCloseRange", 8.0D, 1.0D, 64.0D);
        b.pop();

        b.push("security");
        allowCommandActions = b.comment("Allow the run_command and run_function dialog actions to execute.",
                        "Turn this off on servers that load untrusted datapacks.")
                .define("allowCommandActions", true);
        b.pop();

        b.push("auto_dialogs");
        autoVillagerDialog = b.comment("Give every un-bound adult villager a generic \"hello, traveller\" conversation on right-click.",
                        "Toggle in-game with /zenrilio villager_on <true|false>.")
                .define("autoVillagerDialog", false);
        funnyMode = b.comment("Also give iron golems and wardens something to say. Purely for fun.",
                        "Toggle in-game with /zenrilio funny <true|false>.")
                .define("funnyMode", false);
        b.pop();

        COMMON_SPEC = b.build();

        ModConfigSpec.Builder c = new ModConfigSpec.Builder();

        typewriterCps = c.comment("Typewriter reveal speed in characters per second. 0 shows text instantly.")
                .defineInRange("typewriterCps", 45, 0, 2000);
        dimBackground = c.comment("Darken the world behind the conversation panel.")
                .define("dimBackground", false);
        playTypingSound = c.comment("Play a soft click while text is being revealed.")
                .define("playTypingSound", true);

        CLIENT_SPEC = c.build();
    }

    private ZenriLioConfig() {
    }
}

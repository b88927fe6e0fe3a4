package dev.zenrilio.runtime;

/**
 * Why a dialog session ended. {@link #id()} is the ordinal, so new values go at the end and the
 * existing order must not change.
 */
public enum CloseReason {
    FINISHED,
    PLAYER_CLOSED,
    OUT_OF_RANGE,
    NPC_GONE,
    REPLACED,
    RELOADED,
    DISCONNECT,
    SHUTDOWN,
    API,
    INTERRUPTED,
    ERROR;

    public int id() {
        return ordinal();
    }

    public static CloseReason byId(int id) {
        CloseReason[] values = values();
        // Any id outside the known range, negative included, maps to ERROR instead of throwing.
        return id >= 0 && id < values.length ? values[id] : ERROR;
    }
}

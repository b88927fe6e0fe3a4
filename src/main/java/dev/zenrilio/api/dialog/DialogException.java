package dev.zenrilio.api.dialog;

import java.util.List;

/**
 * Thrown by {@link Dialog#validate()} when a dialog graph is structurally
 * broken (dangling targets, missing start node, and so on).
 */
public class DialogException extends RuntimeException {

    public DialogException(String message) {
        super(message);
    }

    /**
     * Problems are joined with "; ", e.g. ["a", "b"] gives "a; b".
     */
    public DialogException(List<String> problems) {
        super(String.join("; ", problems));
    }
}

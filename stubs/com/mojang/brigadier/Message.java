// Stand-in for Brigadier's Message: anything that can be shown to a user as text.
package com.mojang.brigadier;

public interface Message {
    String getString();
}

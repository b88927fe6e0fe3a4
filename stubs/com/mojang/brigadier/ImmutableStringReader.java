// Stand-in for Brigadier's ImmutableStringReader: read-only view of a cursor over a command line.
package com.mojang.brigadier;

public interface ImmutableStringReader {
    String getString();
    int getTotalLength();
    int getCursor();
    boolean canRead();
}

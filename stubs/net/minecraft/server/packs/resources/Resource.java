// Stand-in for Minecraft's Resource: one file found in a pack, opened on demand.
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class Resource {
    /** Opens the file's bytes. */
    public interface IoSupplier {
        InputStream get() throws IOException;
    }

    private final String sourcePack;
    private final IoSupplier opener;

    public Resource(String sourcePack, IoSupplier opener) {
        this.sourcePack = sourcePack;
        this.opener = opener;
    }

    public InputStream open() throws IOException {
        return opener.get();
    }

    public BufferedReader openAsReader() throws IOException {
        return new BufferedReader(new InputStreamReader(open(), StandardCharsets.UTF_8));
    }
}

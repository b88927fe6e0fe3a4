package dev.zenrilio;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Starts the launcher in its own JVM, as the README does, types lines into it and returns all it printed. */
final class Game {
    private final Path run;
    private final List<String> options = new ArrayList<>();

    Game(Path run, String... options) {
        this.run = run;
        this.options.addAll(List.of(options));
    }

    /** Writes a file under the run folder, e.g. a datapack dialog or a config file. */
    Game file(String path, String content) throws IOException {
        Path file = run.resolve(path);
        Files.createDirectories(file.getParent());
        Files.writeString(file, content);
        return this;
    }

    /** A datapack dialog {@code t:<name>}. */
    Game dialog(String name, String json) throws IOException {
        return file("world/datapacks/test/data/t/zenrilio/dialogs/" + name + ".json", json);
    }

    /** Plays the lines, then quits; returns the launcher's output and log. */
    String play(String... lines) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>(List.of(ProcessHandle.current().info().command().orElse("java"),
                "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"), "standin.Host",
                "--run", run.toString(), "--seed", "1"));
        command.addAll(options);
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        try (Writer in = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8)) {
            for (String line : lines) {
                in.write(line + "\n");
            }
            in.write("quit\n");
        }
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (!process.waitFor(60, TimeUnit.SECONDS)) {
            process.destroyForcibly();
        }
        return out;
    }
}

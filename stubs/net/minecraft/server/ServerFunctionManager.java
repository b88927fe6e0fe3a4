// Stand-in for Minecraft's ServerFunctionManager: the loaded .mcfunction files, run line by line.
package net.minecraft.server;

import java.util.Map;
import java.util.Optional;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.functions.CommandFunction;
import net.minecraft.resources.ResourceLocation;

public class ServerFunctionManager {
    private final MinecraftServer server;
    private Map<ResourceLocation, CommandFunction> functions = Map.of();

    public ServerFunctionManager(MinecraftServer server) {
        this.server = server;
    }

    public void replaceLibrary(Map<ResourceLocation, CommandFunction> loaded) {
        functions = Map.copyOf(loaded);
    }

    public Optional<CommandFunction> get(ResourceLocation id) {
        return Optional.ofNullable(functions.get(id));
    }

    /** Runs each command line of the function with the source; blank lines and # comments are skipped. */
    public void execute(CommandFunction function, CommandSourceStack source) {
        for (String line : function.lines()) {
            String command = line.strip();
            if (!command.isEmpty() && !command.startsWith("#")) {
                server.getCommands().performPrefixedCommand(source, command);
            }
        }
    }
}

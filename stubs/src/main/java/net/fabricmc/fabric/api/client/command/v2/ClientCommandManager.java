// Stand-in for Fabric API's ClientCommandManager: builders for client commands and their dispatcher.
package net.fabricmc.fabric.api.client.command.v2;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

public final class ClientCommandManager {
    private ClientCommandManager() {}

    /**
     * One dispatcher for the whole run, so getActiveDispatcher never returns null, where Fabric
     * API returns null when not in a world.
     */
    private static final CommandDispatcher<FabricClientCommandSource> DISPATCHER = new CommandDispatcher<>();

    /** The dispatcher the host passes to the registration callback and runs typed commands with. */
    public static CommandDispatcher<FabricClientCommandSource> getActiveDispatcher() { return DISPATCHER; }

    public static LiteralArgumentBuilder<FabricClientCommandSource> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<FabricClientCommandSource, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }
}

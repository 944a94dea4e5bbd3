// Stand-in for the Minecraft client and the part of Fabric Loader that runs inside it: creates the client with the
// online players given as name=uuid[=display name] (the first is the local player), calls the entry points that
// fabric.mod.json names, fires the client's events, then runs chat commands read from standard input and prints
// the tab list and the names over the players' heads.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.command.v1.CommandRegistrationCallback;
import net.minecraft.class_1657;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_355;
import net.minecraft.class_634;
import net.minecraft.class_640;

public class Client {
    public static void main(String[] args) throws Exception {
        List<class_640> entries = new ArrayList<>();
        List<class_1657> players = new ArrayList<>();
        for (String arg : args) {
            String[] parts = arg.split("=", 3);
            GameProfile profile = new GameProfile(UUID.fromString(parts[1]), parts[0]);
            entries.add(new class_640(profile, parts.length > 2 ? class_2561.method_43470(parts[2]) : null));
            players.add(new class_1657(profile));
        }
        class_310 client = new class_310(entries.isEmpty() ? null : new class_634(entries), players.isEmpty() ? null : players.get(0));

        JsonObject entrypoints = JsonParser.parseReader(new InputStreamReader(Client.class.getResourceAsStream("/fabric.mod.json")))
                .getAsJsonObject().getAsJsonObject("entrypoints");
        for (JsonElement main : entrypoints.getAsJsonArray("main")) {
            ((ModInitializer) Class.forName(main.getAsString()).getConstructor().newInstance()).onInitialize();
        }
        for (JsonElement main : entrypoints.getAsJsonArray("client")) {
            ((ClientModInitializer) Class.forName(main.getAsString()).getConstructor().newInstance()).onInitializeClient();
        }
        ClientLifecycleEvents.CLIENT_STARTED.listeners().forEach(listener -> listener.onClientStarted(client));
        CommandDispatcher<FabricClientCommandSource> clientCommands = new CommandDispatcher<>();
        ClientCommandRegistrationCallback.EVENT.listeners().forEach(callback -> callback.register(clientCommands, null));
        CommandDispatcher<class_2168> serverCommands = new CommandDispatcher<>();
        CommandRegistrationCallback.EVENT.listeners().forEach(callback -> callback.register(serverCommands, false));
        FabricClientCommandSource clientSource = message -> System.out.println("[chat] " + message);
        class_2168 serverSource = new class_2168();

        show(entries, players);
        BufferedReader chat = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = chat.readLine()) != null; show(entries, players)) {
            if (!line.startsWith("/")) {
                continue;
            }
            String command = line.substring(1);
            if (clientCommands.getRoot().getChild(command.split(" ")[0].trim()) != null) {
                run(clientCommands, clientSource, command);
            } else {
                run(serverCommands, serverSource, command);
            }
            ForkJoinPool.commonPool().awaitQuiescence(30, TimeUnit.SECONDS);
            client.runTasks();
        }
    }

    /** Runs the command, or prints its completions when it ends in a Tab. */
    private static <S> void run(CommandDispatcher<S> dispatcher, S source, String command) {
        try {
            if (command.endsWith("\t")) {
                dispatcher.getCompletionSuggestions(command.substring(0, command.length() - 1), source).join().list()
                        .forEach(completion -> System.out.println("[completion] " + completion));
            } else {
                dispatcher.execute(command, source);
            }
        } catch (RuntimeException e) {
            System.out.println("[error] " + e.getMessage());
        }
    }

    private static void show(List<class_640> entries, List<class_1657> players) {
        class_355 tabList = new class_355();
        entries.forEach(entry -> System.out.println("[tab] " + tabList.getPlayerName(entry)));
        players.forEach(player -> System.out.println("[name] " + player.getDisplayName()));
    }
}

/*
 * Registers a client-side /vouchesleaderboard command that ranks UUIDs by their loaded vouch
 * counts and shows the top seven with names and colours. The command handler only starts a
 * background task. That task reads the shared count map and sorts a copy of its entries in
 * descending order. It resolves each shown UUID to a name, first from the connected player list,
 * then from the profile lookup service, and finally from the UUID's first eight characters. The
 * finished text is handed back to the command source through the client's execute call.
 */
package sigma.xai.Vouch.client.commands;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_640;

import sigma.xai.Vouch.client.VouchesMainClient;

@Environment(EnvType.CLIENT)
public class VouchLeaderboardCommand {

    public static void register() {
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            dispatcher.register(ClientCommandManager.literal("vouchesleaderboard")
                .executes(context -> {
                    // The name lookups may make blocking HTTP requests, so the board is built
                    // asynchronously and every reply is handed back through method_1551().execute.
                    CompletableFuture.runAsync(() -> showLeaderboard(context.getSource()));
                    // Returns before any reply exists; the task's own return value is discarded by
                    // runAsync.
                    return 1;
                })
            );
        });
    }

    private static int showLeaderboard(FabricClientCommandSource source) {
        VouchesMainClient vouchMod = VouchesMainClient.getINSTANCE();
        // Each early exit still returns 1 and posts its message through execute, because this code
        // runs off the client thread.
        if (vouchMod == null) {
            class_310.method_1551().execute(() -> source.sendFeedback(class_2561.method_30163("§cVouches system is not initialized!")));
            return 1;
        }

        // Convert map to sorted list
        Map<UUID, Integer> vouchCounts = vouchMod.getVouchCounts();
        if (vouchCounts.isEmpty()) {
            class_310.method_1551().execute(() -> source.sendFeedback(class_2561.method_30163("§cNo vouches recorded yet!")));
            return 1;
        }

        List<Map.Entry<UUID, Integer>> sortedList = new ArrayList<>(vouchCounts.entrySet());
        // Highest count first. List.sort is stable, so ties keep the map's iteration order. For
        // counts 3, 9 and 5 the order becomes 9, 5, 3.
        sortedList.sort((a, b) -> b.getValue().compareTo(a.getValue()));

        // Build leaderboard message
        StringBuilder leaderboard = new StringBuilder("§f§lTop 7 Most Vouched Players:\n");
        class_310 client = class_310.method_1551();

        // Runs on a worker thread; each name not found in the player list adds one HTTP request, up
        // to seven per call.
        for (int i = 0; i < Math.min(7, sortedList.size()); i++) {
            UUID uuid = sortedList.get(i).getKey();
            int vouches = sortedList.get(i).getValue();

            // Try to get username using online players first
            String playerName = getUsernameFromUUID(client, uuid);

            // If not online, try to fetch from Mojang API
            if (playerName == null) {
                playerName = fetchUsernameFromMojang(uuid);
            }

            // If still null, use shortened UUID
            if (playerName == null) {
                // The dashed UUID text's first eight characters are exactly its first group,
                // before the first dash.
                playerName = uuid.toString().substring(0, 8);
            }

            // Color coding for top 3
            String positionColor = "§f";
            String nameColor = "§f";
            // Only ranks one to three get colours: i = 1 gives position and name in §7, while i =
            // 4 stays §f.
            if (i == 0) {
                positionColor = "§e"; // Gold for 1st
                nameColor = "§e";
            } else if (i == 1) {
                positionColor = "§7"; // Silver for 2nd
                nameColor = "§7";
            } else if (i == 2) {
                positionColor = "§6"; // Bronze for 3rd
                nameColor = "§6";
            }

            // Each line ends with a newline, so the message ends with one too. For example, i = 0
            // with 12 vouches yields "§e#1 §eName: §a12 vouches".
            leaderboard.append(String.format("%s#%d %s%s: §a%d vouches\n",
                    positionColor, i + 1, nameColor, playerName, vouches));
        }

        class_2561 message = class_2561.method_30163(leaderboard.toString());
        class_310.method_1551().execute(() -> source.sendFeedback(message));
        return 1;
    }

    private static String getUsernameFromUUID(class_310 client, UUID uuid) {
        // With no client or no method_1562 value there is no list to search, so the caller falls
        // through to the HTTP lookup.
        if (client == null || client.method_1562() == null) {
            return null;
        }

        for (class_640 entry : client.method_1562().method_2880()) {
            if (entry.method_2966().getId().equals(uuid)) {
                return entry.method_2966().getName();
            }
        }
        return null;
    }

    private static String fetchUsernameFromMojang(UUID uuid) {
        try {
            // The lookup path takes the undashed UUID. A non-200 status, a parse error, or a body
            // without a name field (getAsString on a null element) all end as null.
            String url = "https://api.minecraftservices.com/minecraft/profile/lookup/" + uuid.toString().replace("-", "");
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("User-Agent", "Mozilla/5.0");

            if (connection.getResponseCode() != 200) {
                return null;
            }

            InputStreamReader reader = new InputStreamReader(connection.getInputStream());
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            reader.close();
            return json.get("name").getAsString();
        } catch (Exception e) {
            return null;
        }
    }
}

package sigma.xai.Vouch.client;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.minecraft.class_2561;
import net.minecraft.class_370;

import sigma.xai.Vouch.client.commands.RecentVouchesCommand;
import sigma.xai.Vouch.client.commands.VouchLeaderboardCommand;
import sigma.xai.Vouch.client.commands.VouchesCommand;

@Environment(EnvType.CLIENT)
public class VouchesMainClient implements ClientModInitializer {

    /**
     * Holds one count per UUID, incremented once per list entry naming it. It is filled once at
     * startup and never cleared, so an empty map means the load failed or no usable UUIDs were
     * found.
     */
    private final Map<UUID, Integer> vouchCounts = new HashMap<>();
    /**
     * Holds, per UUID, the key of every list entry naming it, in the list's order; filled with the counts.
     */
    private final Map<UUID, List<String>> recentVouches = new HashMap<>();
    /**
     * Set in onInitializeClient and null before that, which the commands check before use.
     */
    private static VouchesMainClient INSTANCE;
    public static VouchesMainClient getINSTANCE() {
        return INSTANCE;
    }

    @Override
    public void onInitializeClient() {
        INSTANCE = this;
        VouchesCommand.register();
        VouchLeaderboardCommand.register();
        RecentVouchesCommand.register();
        // Runs synchronously during client initialization, so a slow response delays startup. A
        // failed fetch or a malformed list ends the load, keeping only the entries read before it.
        loadVouches();

        ClientLifecycleEvents.CLIENT_STARTED.register(client -> {
            // An empty map is treated as a failed load and reported once, after the client has
            // started.
            if (vouchCounts.isEmpty()) {
                client.method_1566().method_1999(class_370.method_29047(client, class_370.class_9037.field_47589,
                        class_2561.method_43470("Vouches not working"), class_2561.method_43470("We couldn't load the vouch list. The mod will not work!")));
            }
        });
    }

    /**
     * Expects an array of single-key objects, each wrapping an inner object. The inner uuid field
     * may be JSON null, the text null, or an undashed UUID; other fields are skipped. The key of
     * the wrapping entry is kept as that UUID's recent vouch.
     */
    private void loadVouches() {
        try {
            URL url = new URL("https://reviewedvouches.sparked.network/json");
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            JsonReader jsonReader = new JsonReader(new InputStreamReader(urlConnection.getInputStream()));
            jsonReader.beginArray();
            while(jsonReader.hasNext()){
                jsonReader.beginObject();
                String key = jsonReader.nextName();
                jsonReader.beginObject();

                // Loop through all the properties of jsonObject in array
                // and peek() function gives the type of token
                while (jsonReader.peek() != JsonToken.END_OBJECT) {
                    // name gives the name in the (name, value) pair of JSON object
                    String name = jsonReader.nextName();
                    if(name.equals("uuid")){
                        if(jsonReader.peek() == JsonToken.NULL){
                            jsonReader.skipValue();
                        } else {
                            String uuidString = jsonReader.nextString();
                            if(!uuidString.equals("null")) {
                                // Inserts dashes in 8-4-4-4-12 grouping before parsing, so 32
                                // characters become 36. A value that is already dashed doesn't
                                // match the pattern and is passed through unchanged.
                                UUID uuid = UUID.fromString(uuidString.replaceFirst("([0-9A-Za-z]{8})([0-9A-Za-z]{4})([0-9A-Za-z]{4})([0-9A-Za-z]{4})([0-9A-Za-z]{12})", "$1-$2-$3-$4-$5"));
                                // A UUID that appears in several entries is counted once per
                                // entry.
                                vouchCounts.put(uuid, vouchCounts.getOrDefault(uuid, 0) + 1);
                                recentVouches.computeIfAbsent(uuid, k -> new ArrayList<>()).add(key);
                            }
                        }
                    } else {
                        jsonReader.skipValue();
                    }
                }

                jsonReader.endObject();
                jsonReader.endObject();
            }
            jsonReader.endArray();
            jsonReader.close();
        } catch (IOException | IllegalStateException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public boolean hasVouches(UUID uuid) {
        return vouchCounts.containsKey(uuid);
    }

    public List<String> getRecentVouches(UUID uuid) {
        return recentVouches.getOrDefault(uuid, List.of());
    }

    /**
     * Resolves a name the way /vouches does: the player list first, then the profile lookup.
     */
    public UUID getUUID(String username) {
        return VouchesCommand.getUUID(username, VouchesCommand.isJavaUsername(username));
    }

    public int getVouchCount(UUID uuid) {
        return vouchCounts.getOrDefault(uuid, 0);
    }

    /**
     * Returns the live map itself rather than a copy, so callers see later changes and must not
     * modify it.
     */
    public Map<UUID, Integer> getVouchCounts() {
        return vouchCounts;
    }
}

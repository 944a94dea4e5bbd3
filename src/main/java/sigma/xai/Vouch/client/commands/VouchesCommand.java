/*
 * Registers three client commands. /vouches reports one player's vouch count, while /enablevouches
 * and /disablevouches flip a static prefix flag exposed through arePrefixesEnabled. Username
 * resolution is shared with the other commands: a case-insensitive match in the current player
 * list comes first, and only names shaped like Java usernames fall through to the profile lookup
 * service, whose undashed id is reformatted into a UUID. The /vouches handler does this work in a
 * background task and posts every reply back through the client's execute call. Tab completion
 * offers listed player names that start with the typed text.
 */
package sigma.xai.Vouch.client.commands;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_640;

import sigma.xai.Vouch.client.VouchesMainClient;

@Environment(EnvType.CLIENT)
public class VouchesCommand {

    /**
     * Static, so it starts true each time the class loads and is shared by every caller; only the
     * two toggle commands write it.
     */
    private static boolean prefixesEnabled = true;

    public static void register() {
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            dispatcher.register(ClientCommandManager.literal("vouches")
                            .then(ClientCommandManager.argument("username", StringArgumentType.string())
                                    .suggests((context, builder) -> suggestMatchingOnlinePlayers(builder))
                                    .executes(context -> {
                                        FabricClientCommandSource source = context.getSource();
                                        String username = StringArgumentType.getString(context, "username");

                                        // Moved off the command thread because getUUID may make an
                                        // HTTP request; the handler returns 1 before any result is
                                        // known.
                                        CompletableFuture.runAsync(() -> {
                                            try {
                                                boolean isJavaAccount = isJavaUsername(username);
                                                UUID uuid = getUUID(username, isJavaAccount);

                                                if (uuid == null) {
                                                    class_310.method_1551().execute(() -> {
                                                        // The wording follows the name's shape. A Java-style
                                                        // name reached the HTTP lookup and failed there,
                                                        // while any other name was searched only in the
                                                        // player list.
                                                        String message = isJavaAccount
                                                                ? "Error: Could not fetch UUID for " + username
                                                                : "This player isn't online, please check later.";
                                                        source.sendFeedback(class_2561.method_43470(message).method_27692(class_124.field_1061));
                                                    });
                                                    return;
                                                }

                                                VouchesMainClient vouchMod = VouchesMainClient.getINSTANCE();
                                                if (vouchMod == null) {
                                                    class_310.method_1551().execute(() -> {
                                                        source.sendFeedback(class_2561.method_43470("Error: VouchMod is not initialized!").method_27692(class_124.field_1061));
                                                    });
                                                    return;
                                                }

                                                // An unknown UUID reports 0 vouches rather than an
                                                // error, since getVouchCount defaults to 0.
                                                int vouches = vouchMod.getVouchCount(uuid);

                                                class_2561 message = class_2561.method_43470(username + " has " + vouches + " vouches").method_27692(class_124.field_1060);
                                                class_310.method_1551().execute(() -> source.sendFeedback(message));

                                            } catch (Exception e) {
                                                // Catches anything thrown above, such as
                                                // UUID.fromString rejecting a malformed id, and
                                                // replaces it with a generic failure message.
                                                e.printStackTrace();
                                                class_310.method_1551().execute(() -> {
                                                    source.sendFeedback(class_2561.method_43470("Error: Could not fetch player data!").method_27692(class_124.field_1061));
                                                });
                                            }
                                        });
                                        return 1;
                                    })
                            )
            );

            // Register /enablevouches (enables prefixes)
            dispatcher.register(ClientCommandManager.literal("enablevouches")
                    .executes(context -> {
                        // Setting a flag that is already true is harmless; the confirmation is
                        // sent either way.
                        prefixesEnabled = true;
                        class_310.method_1551().execute(() -> {
                            context.getSource().sendFeedback(class_2561.method_43470("Vouch prefixes enabled!").method_27692(class_124.field_1060));
                        });
                        return 1;
                    })
            );

            // Register /disablevouches (disables prefixes)
            dispatcher.register(ClientCommandManager.literal("disablevouches")
                    .executes(context -> {
                        prefixesEnabled = false;
                        class_310.method_1551().execute(() -> {
                            context.getSource().sendFeedback(class_2561.method_43470("Vouch prefixes disabled!").method_27692(class_124.field_1061));
                        });
                        return 1;
                    })
            );
        });

    }

    public static boolean arePrefixesEnabled() {
        return prefixesEnabled;
    }

    /**
     * A name found in the player list never causes a request. Every caller here passes
     * isJavaUsername's result as the second argument.
     */
    public static UUID getUUID(String username, boolean isJavaAccount) {
        // Try to get the UUID from online players first
        UUID uuid = getUUIDFromOnlinePlayers(username);
        if (uuid == null && isJavaAccount) {
            // If not found, try fetching from Mojang API
            String uuidString = fetchUUID(username);
            if (uuidString != null) {
                // Splits the 32 hex digits into groups of 8, 4, 4, 4 and 12 and joins them with
                // dashes, the form UUID.fromString expects. If the id does not match the pattern,
                // the text passes through unchanged and fromString may throw, which the /vouches
                // handler catches.
                uuid = UUID.fromString(uuidString.replaceFirst("([0-9A-Fa-f]{8})([0-9A-Fa-f]{4})([0-9A-Fa-f]{4})([0-9A-Fa-f]{4})([0-9A-Fa-f]{12})", "$1-$2-$3-$4-$5"));
            }
        }
        return uuid;
    }

    private static UUID getUUIDFromOnlinePlayers(String username) {
        if (class_310.method_1551().method_1562() == null) return null;
        for (class_640 player : class_310.method_1551().method_1562().method_2880()) {
            // Compares names case-insensitively; the first matching entry wins.
            if (player.method_2966().getName().equalsIgnoreCase(username)) {
                return player.method_2966().getId();
            }
        }
        return null;
    }

    private static String fetchUUID(String username) {
        try {
            // The name is appended without URL encoding. Only names passing isJavaUsername reach
            // this point, and their characters need none.
            String urlString = "https://api.mojang.com/users/profiles/minecraft/" + username;
            HttpURLConnection connection = (HttpURLConnection) new URL(urlString).openConnection();
            connection.setRequestMethod("GET");
            if (connection.getResponseCode() != 200) {
                // HttpURLConnection caches the status, so this second getResponseCode call sends
                // no new request.
                System.out.println("[VouchMod] Mojang API error: " + connection.getResponseCode());
                return null;
            }

            InputStreamReader reader = new InputStreamReader(connection.getInputStream());
            JsonObject jsonObject = JsonParser.parseReader(reader).getAsJsonObject();
            reader.close();

            // A 200 body without an id field also gives null, so getUUID leaves the UUID null.
            return jsonObject.has("id") ? jsonObject.get("id").getAsString() : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isJavaUsername(String username) {
        // Three to sixteen letters, digits or underscores. For example, "Steve_01" passes, while
        // "ab" and "a-b" fail, and failing names never reach the HTTP lookup.
        return username.matches("^[a-zA-Z0-9_]{3,16}$");
    }

    private static CompletableFuture<Suggestions> suggestMatchingOnlinePlayers(SuggestionsBuilder builder) {
        if (class_310.method_1551().method_1562() != null) {
            // Prefixes are matched case-insensitively, but names are suggested in their listed
            // casing. With no method_1562 value, the builder completes with no suggestions.
            String input = builder.getRemaining().toLowerCase();
            class_310.method_1551().method_1562().method_2880().stream()
                    .map(player -> player.method_2966().getName())
                    .filter(name -> name.toLowerCase().startsWith(input))
                    .forEach(builder::suggest);
        }
        return builder.buildFuture();
    }

}

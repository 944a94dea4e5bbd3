/*
 * Registers a /recentvouches command that takes one username, resolves it to a UUID through the
 * shared client instance, and prints up to five stored vouch keys for that UUID into chat.
 * Resolution runs on the command thread, so a name missing from the player list that matches the
 * Java username pattern blocks the command while its profile is fetched over HTTP.
 */
package sigma.xai.Vouch.client.commands;

import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.List;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.command.v1.CommandRegistrationCallback;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_310;

import sigma.xai.Vouch.client.VouchesMainClient;

@Environment(EnvType.CLIENT)
public class RecentVouchesCommand {

    public static void register() {
        // Uses the v1 registration event, whose callback receives a dispatcher and a dedicated
        // flag, unlike the other two commands, which use the client command event.
        CommandRegistrationCallback.EVENT.register((dispatcher, dedicated) -> {
            System.out.println("Registering /recentvouches command");

            dispatcher.register(class_2170.method_9247("recentvouches")
                            .then(class_2170.method_9244("username", StringArgumentType.string())
                                    .executes(context -> {
                                        String username = StringArgumentType.getString(context, "username");
                                        // Returns null when the name is not in the player list and
                                        // either fails the Java username pattern or the lookup
                                        // yields nothing.
                                        UUID uuid = VouchesMainClient.getINSTANCE().getUUID(username);

                                        if (uuid == null) {
                                            // Replies through field_1724 of the method_1551
                                            // client, not through a command source; returning 0
                                            // reports the command as failed.
                                            class_310.method_1551().field_1724.method_7353(class_2561.method_43470("Player not found or no UUID retrieved."), false);
                                            return 0;
                                        }

                                        // Keys keep the order in which they appeared in the loaded
                                        // list, so the five printed are the first five in that
                                        // order.
                                        List<String> vouches = VouchesMainClient.getINSTANCE().getRecentVouches(uuid);
                                        if (vouches.isEmpty()) {
                                            class_310.method_1551().field_1724.method_7353(class_2561.method_43470(username + " has no recent vouches."), false);
                                        } else {
                                            class_310.method_1551().field_1724.method_7353(class_2561.method_43470("Recent Vouches for " + username + ":"), false);
                                            for (int i = 0; i < Math.min(5, vouches.size()); i++) {  // Display only 5 recent vouches
                                                class_310.method_1551().field_1724.method_7353(class_2561.method_43470("- " + vouches.get(i)), false);
                                            }
                                        }
                                        // Both the empty and the listed case count as success.
                                        return 1;
                                    })
                            )
            );
        });
    }
}

// Stand-in for Minecraft's player entity: its profile, its name over the head and its chat, printed to standard output.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_1657 {
    private final GameProfile profile;

    public class_1657(GameProfile profile) {
        this.profile = profile;
    }

    public GameProfile method_7334() {
        return profile;
    }

    /** The player's scoreboard team; nobody is on one here. */
    public class_268 method_5781() {
        return null;
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(profile.getName());
    }

    /** The name shown over the player's head; PlayerEntityMixin injects here. */
    public class_2561 getDisplayName() {
        return class_268.method_1142(method_5781(), method_5477());
    }

    /** Shows a message in the player's chat (or action bar). */
    public void method_7353(class_2561 message, boolean overlay) {
        System.out.println("[chat] " + message);
    }
}

// Stand-in for Minecraft's player list entry: a profile and an optional display name of its own.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_640 {
    private final GameProfile profile;
    private final class_2561 displayName;

    public class_640(GameProfile profile, class_2561 displayName) {
        this.profile = profile;
        this.displayName = displayName;
    }

    public GameProfile method_2966() {
        return profile;
    }

    /** The entry's own display name, or null. */
    public class_2561 method_2971() {
        return displayName;
    }

    /** The entry's scoreboard team; nobody is on one here. */
    public class_268 method_2955() {
        return null;
    }
}

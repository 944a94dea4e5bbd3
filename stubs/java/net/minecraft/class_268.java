// Stand-in for Minecraft's scoreboard team; the stand-in client has no scoreboard, so nobody is on a team.
package net.minecraft;

public class class_268 {
    /** Decorates a name with the team's prefix and suffix; without a team the name is unchanged. */
    public static class_2561 method_1142(class_268 team, class_2561 name) {
        return name;
    }
}

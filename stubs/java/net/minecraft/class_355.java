// Stand-in for Minecraft's tab list (player list HUD): the name shown in each row; PlayerListHudMixin injects here.
package net.minecraft;

public class class_355 {
    public class_2561 getPlayerName(class_640 entry) {
        if (entry.method_2971() != null) {
            return entry.method_2971();
        }
        return class_268.method_1142(entry.method_2955(), class_2561.method_43470(entry.method_2966().getName()));
    }
}

// Stand-in for Minecraft's server command source; the mod's server command reads nothing from it.
package net.minecraft;

public class class_2168 {
}

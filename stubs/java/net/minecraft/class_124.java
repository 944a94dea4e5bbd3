// Stand-in for Minecraft's text formatting colours; text is shown as plain strings, so they only name a colour.
package net.minecraft;

public enum class_124 {
    field_1060, // green
    field_1061 // red
}

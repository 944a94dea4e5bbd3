// Stand-in for Minecraft's chat text: a plain string; formatting is dropped and § codes are left out when shown.
package net.minecraft;

public class class_2561 {
    private String text;

    private class_2561(String text) {
        this.text = text;
    }

    /** A literal text. */
    public static class_2561 method_43470(String text) {
        return new class_2561(text);
    }

    /** A text of a string that may hold § formatting codes. */
    public static class_2561 method_30163(String text) {
        return new class_2561(text);
    }

    /** Applies a formatting, which plain text does not show. */
    public class_2561 method_27692(class_124 formatting) {
        return this;
    }

    /** Appends a sibling. */
    public class_2561 method_10852(class_2561 sibling) {
        text += sibling.text;
        return this;
    }

    /** Whether this text holds the other one. */
    public boolean method_44745(class_2561 other) {
        return text.contains(other.text);
    }

    @Override
    public String toString() {
        return text.replaceAll("§.", "");
    }
}

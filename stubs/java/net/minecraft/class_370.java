// Stand-in for Minecraft's system toast: a title and a description.
package net.minecraft;

public class class_370 {
    private final class_2561 title;
    private final class_2561 description;

    private class_370(class_2561 title, class_2561 description) {
        this.title = title;
        this.description = description;
    }

    public static class_370 method_29047(class_310 client, class_9037 type, class_2561 title, class_2561 description) {
        return new class_370(title, description);
    }

    @Override
    public String toString() {
        return title + " / " + description;
    }

    /** The kind of a system toast. */
    public static class class_9037 {
        public static final class_9037 field_47589 = new class_9037();
    }
}

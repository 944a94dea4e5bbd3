// Stand-in for Minecraft's toast manager: a toast is printed to standard output instead of drawn.
package net.minecraft;

public class class_374 {
    public void method_1999(class_370 toast) {
        System.out.println("[toast] " + toast);
    }
}

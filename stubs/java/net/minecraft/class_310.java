// Stand-in for the Minecraft client: the connection's player list, the local player, toasts and the client thread's task queue.
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class class_310 {
    private static class_310 instance;
    public class_1657 field_1724;
    private final class_634 connection;
    private final class_374 toasts = new class_374();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public class_310(class_634 connection, class_1657 player) {
        this.connection = connection;
        this.field_1724 = player;
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    /** The network handler, null when not connected. */
    public class_634 method_1562() {
        return connection;
    }

    public class_374 method_1566() {
        return toasts;
    }

    /** Queues work for the client thread. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs the queued work on the calling (client) thread. */
    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
    }
}

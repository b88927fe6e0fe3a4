// Stand-in for Minecraft's BlockableEventLoop: the main-thread work queue of the server and of the client.
package net.minecraft.util.thread;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;

public abstract class BlockableEventLoop implements Executor {
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    /** Queues work for the main thread; it runs when the loop next runs its pending tasks. */
    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs the work queued so far (work it queues waits for the next call); true if any ran. */
    public boolean runPendingTasks() {
        int queued = tasks.size();
        for (int i = 0; i < queued; i++) {
            tasks.poll().run();
        }
        return queued > 0;
    }
}

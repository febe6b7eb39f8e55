// Stand-in for the Bukkit server API: repeating tasks, run as the console counts server ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

    private final List<Task> tasks = new ArrayList<Task>();
    private long tick;

    /** The task runs first after delay ticks (0 is the next tick), then every period ticks. */
    public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
        tasks.add(new Task(task, tick + Math.max(delay, 1), Math.max(period, 1)));
        return tasks.size();
    }

    /** One server tick: runs each task that is due. */
    public void tick() {
        tick++;
        for (Task task : tasks) {
            if (task.next == tick) {
                task.next += task.period;
                // An exception here leaves tick and skips the remaining tasks, whereas Bukkit
                // catches and logs it.
                task.runnable.run();
            }
        }
    }

    private static class Task {
        final Runnable runnable;
        long next;
        final long period;

        Task(Runnable runnable, long next, long period) {
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }
    }
}

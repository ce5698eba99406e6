// Stand-in for CraftBukkit v1_20_R3's CraftScheduler: tasks by tick, sync ones on the main thread, async ones on an executor.
package org.bukkit.craftbukkit.v1_20_R3.scheduler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * The host calls {@link #tick} on the main thread (20 times a second, or on demand) and {@link #runDue} after each
 * action. A task is due when its tick has come; a delay of 0 runs at the next {@link #runDue}.
 */
public class CraftScheduler implements BukkitScheduler {
    private final AtomicInteger ids = new AtomicInteger(1);
    private final List<Task> tasks = new ArrayList<>();
    private final List<Future<?>> running = new ArrayList<>();
    private final ExecutorService async = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "Craft Scheduler Thread");
        t.setDaemon(true);
        return t;
    });
    private volatile long tick;

    private final class Task implements BukkitTask {
        private final int id = ids.getAndIncrement();
        private final Plugin owner;
        private final Consumer<? super BukkitTask> body;
        private final boolean sync;
        private final long period;
        private long next;
        private volatile boolean cancelled;

        Task(Plugin owner, Consumer<? super BukkitTask> body, boolean sync, long delay, long period) {
            this.owner = owner;
            this.body = body;
            this.sync = sync;
            this.period = period;
            this.next = tick + Math.max(0, delay);
        }

        void run() {
            try {
                body.accept(this);
            } catch (Throwable t) {
                Logger.getLogger("Minecraft").log(Level.WARNING, "Task #" + id + " for "
                        + owner.getDescription().getFullName() + " generated an exception", t);
            }
        }

        @Override
        public int getTaskId() {
            return id;
        }

        @Override
        public Plugin getOwner() {
            return owner;
        }

        @Override
        public boolean isSync() {
            return sync;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void cancel() {
            cancelled = true;
            synchronized (tasks) {
                tasks.remove(this);
            }
        }
    }

    private BukkitTask add(Plugin plugin, Consumer<? super BukkitTask> body, boolean sync, long delay, long period) {
        if (!plugin.isEnabled()) {
            // CraftBukkit throws IllegalPluginAccessException here, while this stub throws
            // IllegalStateException, so code that catches one type does not catch the other.
            throw new IllegalStateException("Plugin attempted to register task while disabled");
        }
        Task t = new Task(plugin, body, sync, delay, period);
        synchronized (tasks) {
            tasks.add(t);
        }
        return t;
    }

    /** Advances one tick and runs what is due. */
    public void tick() {
        tick++;
        runDue();
    }

    /** Runs the due sync tasks here and starts the due async ones, again while running them makes more due. */
    public void runDue() {
        for (int pass = 0; pass < 64; pass++) {
            List<Task> due;
            synchronized (tasks) {
                due = tasks.stream().filter(t -> t.next <= tick).sorted(Comparator.comparingLong((Task t) -> t.next)
                        .thenComparingInt(t -> t.id)).toList();
                for (Task t : due) {
                    t.next = tick + t.period;
                    if (t.period <= 0) {
                        tasks.remove(t);
                    }
                }
            }
            if (due.isEmpty()) {
                return;
            }
            for (Task t : due) {
                if (t.cancelled) {
                    continue;
                }
                if (t.sync) {
                    t.run();
                } else {
                    synchronized (running) {
                        running.removeIf(Future::isDone);
                        running.add(async.submit(t::run));
                    }
                }
            }
        }
    }

    /** Waits (up to 10 s each) for the async runs started so far; false when there were none. */
    public boolean awaitAsync() {
        List<Future<?>> list;
        synchronized (running) {
            list = new ArrayList<>(running);
            running.clear();
        }
        for (Future<?> f : list) {
            try {
                f.get(10, TimeUnit.SECONDS);
            } catch (Exception ignored) {
                // the task logged its own failure; a task still running is left to finish
            }
        }
        return !list.isEmpty();
    }

    public void shutdown() {
        synchronized (tasks) {
            tasks.forEach(t -> t.cancelled = true);
            tasks.clear();
        }
        async.shutdownNow();
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return add(plugin, t -> task.run(), true, 0, 0);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return add(plugin, t -> task.run(), true, delay, 0);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        // Math.max(1, period) makes a negative period repeat every tick here and in the async
        // timers below, whereas CraftBukkit turns only a period of 0 into 1 and runs a task with a
        // negative period once.
        return add(plugin, t -> task.run(), true, delay, Math.max(1, period));
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        return add(plugin, t -> task.run(), false, 0, 0);
    }

    @Override
    public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) {
        return add(plugin, t -> task.run(), false, delay, 0);
    }

    @Override
    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        return add(plugin, t -> task.run(), false, delay, Math.max(1, period));
    }

    @Override
    public void runTaskTimerAsynchronously(Plugin plugin, Consumer<? super BukkitTask> task, long delay, long period) {
        add(plugin, task, false, delay, Math.max(1, period));
    }

    @Override
    public void cancelTask(int taskId) {
        synchronized (tasks) {
            tasks.removeIf(t -> t.id == taskId && (t.cancelled = true));
        }
    }

    @Override
    public void cancelTasks(Plugin plugin) {
        synchronized (tasks) {
            tasks.removeIf(t -> t.owner == plugin && (t.cancelled = true));
        }
    }
}

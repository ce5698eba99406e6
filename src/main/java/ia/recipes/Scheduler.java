package ia.recipes;

import dev.lone.itemsadder.Main;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.scheduler.BukkitTask;

/**
 * The plugin's tasks on the Bukkit scheduler. Timers are kept under the class whose code created
 * them, so cancelTasks(class) stops them, for example when a listener unregisters.
 */
public class Scheduler {

    static final Map<Class<?>, List<BukkitTask>> timers = new ConcurrentHashMap<>();

    /** Runs on the main thread on the next tick. */
    public static BukkitTask runSync(Runnable task) {
        return Bukkit.getScheduler().runTask(Main.getInstance(), task);
    }

    public static BukkitTask runLater(Runnable task, long ticks) {
        return Bukkit.getScheduler().runTaskLater(Main.getInstance(), task, ticks);
    }

    public static BukkitTask runAsync(Runnable task) {
        return Bukkit.getScheduler().runTaskAsynchronously(Main.getInstance(), task);
    }

    /** Runs the task at once on this thread when sync, otherwise on an async thread. */
    public static void run(Runnable task, boolean sync) {
        if (sync) task.run();
        else runAsync(task);
    }

    /** Runs the task at once, or after the delay in ticks when delayed. */
    public static void schedule(Runnable task, boolean delayed, long delay) {
        if (delayed) runLater(task, delay);
        else task.run();
    }

    /**
     * A main-thread timer; the task receives its own handle so it can cancel itself. It is kept
     * under the class that wrote the lambda (a lambda's nest host).
     */
    public static BukkitTask runTimer(Consumer<BukkitTask> task, long delay, long period) {
        BukkitTask[] ref = new BukkitTask[1];
        ref[0] = Bukkit.getScheduler().runTaskTimer(Main.getInstance(), () -> task.accept(ref[0]), delay, period);
        timers.computeIfAbsent(task.getClass().getNestHost(), k -> new ArrayList<>()).add(ref[0]);
        return ref[0];
    }

    /** Cancels the timers created by the given class. */
    public static void cancelTasks(Class<?> owner) {
        List<BukkitTask> list = timers.remove(owner);
        if (list != null) list.forEach(BukkitTask::cancel);
    }
}

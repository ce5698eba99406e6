package ia.recipes;

/**
 * Receives the progress of a long task, from 0.0 to 1.0.
 */
public interface ProgressCallback {
    void run(double progress);
}

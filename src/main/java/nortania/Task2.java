/*
 * Unit of work queued in the registry and run by runPendingTasks.
 */
package nortania;

public interface Task2 {

  void run();
}

/*
 * Combines CancelCheck and ProgressMonitor2 without adding members.
 */
package nortania;

public interface ProgressTarget extends CancelCheck, ProgressMonitor2 {
}

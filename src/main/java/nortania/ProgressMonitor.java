/*
 * Cancel-checkable monitor that is told when work ends; NONE does nothing.
 */
package nortania;

public interface ProgressMonitor extends CancelCheck {
	ProgressMonitor NONE = new NullProgressMonitor();
	void complete();
}

/*
 * Lets a process runner tell its owner when a background task starts and stops; it is also
 * Disposable.
 */
package nortania;

public interface ProcessListener extends Disposable {

  void onStart();

  void onStop();
}

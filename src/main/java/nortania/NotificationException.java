/*
 * Application exception that carries only a message, with no cause.
 */
package nortania;

class NotificationException extends AppException {

  NotificationException(String message) {
    super(message);
  }
}

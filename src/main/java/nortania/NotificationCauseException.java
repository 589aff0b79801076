/*
 * Application exception built from a message and an underlying cause.
 */
package nortania;

class NotificationCauseException extends AppException {

  NotificationCauseException(String message, Throwable cause) {
    super(message, cause);
  }

}

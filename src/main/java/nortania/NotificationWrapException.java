/*
 * Application exception that wraps a cause together with a message.
 */
package nortania;

class NotificationWrapException extends AppException {

  NotificationWrapException(String message, Throwable cause) {
    super(message, cause);
  }
}

/*
 * Application exception built from a message alone, with no cause attached.
 */
package nortania;

class NotificationSimpleException extends AppException {

  NotificationSimpleException(String message) {
    super(message);
  }

}

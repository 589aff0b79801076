/*
 * Reports IOExceptions by logging them to the nortania.io-error logger and then showing a modal
 * message dialog with the exception message wrapped. showIoErrorDialog can add a checkbox and
 * report its state. logIoError words access-denied errors differently.
 */
package nortania;

import java.io.IOException;

import org.jetbrains.annotations.Nullable;

public final class IoErrors {

    private static final Logger log = LoggerFactory.getLogger("nortania.io-error");

    public static void showIoError(IOException ioException, DialogOwner dialogOwner) {
        // Uses a fixed title, no log label and no checkbox, so the returned flag is always false
        // and is dropped.
        showIoErrorDialog(ioException, "Processing Command", null, null, dialogOwner);
    }

    public static boolean showIoErrorDialog(
            IOException ioException,
            String label,
            @Nullable String logLabel,
            @Nullable String string,
            DialogOwner dialogOwner
    ) {
        UiThread.ensureDisplay();
        if (logLabel != null) {
            log.error(logLabel, ioException);
        } else {
            log.error(ioException);
        }
        String error = new TextWrapper(40, 50, 60).wrap("An I/O-error occured.\n\nDetails:\n" + ioException.getMessage());
        String label2;
        String label3;
        // With a log label, that label becomes the main text and the wrapped error the secondary
        // text; without one, the wrapped error is the main text and there is no secondary text.
        if (logLabel != null) {
            label3 = logLabel;
            label2 = error;
        } else {
            label2 = null;
            label3 = error;
        }
        Dialogs dialogs = (Dialogs) BlockingRequest.awaitDialog(() -> {
            Dialogs create = Dialogs.create(null, label, label3, label2, false, dialogOwner);
            if (string != null) {
                create.addCheckBox(string);
            }
            return create;
        });
        // True only when a checkbox text was given, awaitDialog returned a dialog, and the box was
        // ticked.
        return string != null && dialogs != null && dialogs.isChecked();
    }

    public static void logIoError(IOException ioException, DialogOwner dialogOwner) {
        UiThread.flushDisplay();
        log.error(ioException);
        Dialogs2.show(
                null,
                "Processing Command",
                new TextWrapper(40, 50, 60).wrap("An I/O-error occured.\n\n" + (ioException instanceof java.nio.file.AccessDeniedException ? FileErrorDialogs.errorDetails(ioException) : "Details:\n" + ioException.getMessage())), // access denied gives the path alone: its reason too, as the file manager's errors
                null,
                false,
                dialogOwner
        );
    }
}

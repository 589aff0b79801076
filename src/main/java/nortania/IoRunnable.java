/*
 * A no-argument step that may throw IOException, the type the panels' appliers return.
 */
package nortania;

import java.io.IOException;

interface IoRunnable {

    void run() throws IOException;

}

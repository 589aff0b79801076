/*
 * Answers the command named ping with the single line ok, without reading the channel or the input
 * stream.
 */
package nortania;

import java.io.InputStream;
import java.nio.channels.SocketChannel;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class PingCommand implements Command {

  @NotNull
  @Override
  public String getName() {
    return "ping";
  }

  @NotNull
  @Override
  public List execute( SocketChannel channel, InputStream in ) {
    return Collections.singletonList( "ok" );
  }

}

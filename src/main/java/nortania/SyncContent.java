/*
 * Named, line-indexed content. For each line it gives a type and text, plus data, annotations and
 * segments, each of which may be null.
 */
package nortania;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SyncContent {
  @NotNull
  String getName();

  int getLineCount();

  ContentType getType(int line);

  String getText(int line);

  @Nullable
  Object getData(int line);

  @Nullable
  Annotation[] getAnnotations(int line);

  @Nullable
  List getSegments(int line);
}

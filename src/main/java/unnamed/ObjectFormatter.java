/*
 * Formats an object either into a returned String or directly into a Writer.
 */
package unnamed;

import java.io.IOException;
import java.io.Writer;

public interface ObjectFormatter {
  String format(Object o);

  void writeFormatted(Object o, Writer writer) throws IOException;
}

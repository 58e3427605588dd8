/*
 * Abstract source whose subclasses supply an untyped List of items through getItems.
 */
package unnamed;

import java.util.List;

public abstract class ListSource {
  public abstract List getItems();
}

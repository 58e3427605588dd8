/*
 * Holds an enabled flag, true by default, and passes it into a zzb built with its other arguments
 * fixed.
 */
package unnamed;

import com.google.firebase.appindexing.internal.zzb;

public class IndexableParams {
  public boolean enabled = true;

  public final zzb buildParams() {
    return new zzb(this.enabled, null, null, null, false);
  }
}

/*
 * Abstract listener whose subclasses receive named messages, status codes, actions, URI events and
 * signals as Bundles; only onRequest returns a Bundle reply to its caller.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;

public abstract class EventCallback {

	public abstract void onMessage(String eventName, Bundle message);

	public abstract void onStatus(int code, Bundle message);

	public abstract void onEvent(String action, Bundle data);

	public abstract void onUriEvent(int responseCode, Uri action, boolean openInBrowser, Bundle data);

	public abstract Bundle onRequest(String eventName, Bundle requestBundle);


	public abstract void onSignal(Bundle data);
}

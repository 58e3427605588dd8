/*
 * Holds a RunGate, a Payload and an optional Endpoint together as one Component; the two-argument
 * constructor leaves receiver null.
 */
package unnamed;

public class ServiceDependencies implements Component {

	public RunGate sender;
	public Endpoint receiver;
	public Payload store;

	public ServiceDependencies(RunGate sender, Payload store) {
		this(sender, null, store);
	}

	public ServiceDependencies(RunGate sender, Endpoint receiver, Payload store) {
		this.sender = sender;
		this.receiver = receiver;
		this.store = store;
	}
}

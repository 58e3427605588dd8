package com.brisaro.common.platform;

/**
 * The platform REST servers the app can be pointed at (LoginActivity's debug panel, the failover of
 * SpyAccountsTask). Every constant takes its host from one setting, the system property
 * "platform.server" (host:port, default this machine), so whichever is chosen, the app talks to the
 * server that runs here.
 */
public enum RestServer {

	RELEASE_PLATFORM_LOAD_BALANCER_SERVER("Load balancer"),
	RELEASE_PLATFORM_FAILSAFE_IPV4_SERVER("Failsafe IPv4"),
	RELEASE_PLATFORM_FAILSAFE_IPV6_SERVER("Failsafe IPv6"),
	DEVELOPMENT_PLATFORM_SERVER("Development"),
	DEVELOPMENT_PLATFORM_TASOSLOCAL_SERVER("Local"),
	DISASTER_RECOVERY_SERVER("Disaster recovery");

	/**
	 * The value is host:port with no scheme, because requests put the scheme in front themselves.
	 */
	public static final String HOST_PROPERTY = "platform.server";
	public static final String DEFAULT_HOST = "127.0.0.1:18480";

	private final String label;

	RestServer(String label) {
		this.label = label;
	}

	/** host:port/platform/rest, without scheme or trailing slash. */
	public String getUrl() {
		return System.getProperty(HOST_PROPERTY, DEFAULT_HOST) + "/platform/rest";
	}

	/** The server's name and address, as the debug panel shows it. */
	public String toMyString() {
		return label + " (" + getUrl() + ")";
	}
}

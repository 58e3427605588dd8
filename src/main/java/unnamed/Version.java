/*
 * Comparable version whose major, minor and patch parts, each 0 to 255, are packed into one int
 * code that drives ordering, equality and hashing.
 */
package unnamed;

public final class Version implements Comparable<Version> {
	public static final Companion Companion = new Companion(null);
	public static final Version DEFAULT = VersionFactory.current();

	public final int major;
	public final int minor;
	public final int patch;
	public final int code;

	/**
	 * encode throws IllegalArgumentException if any component is outside 0 to 255.
	 */
	public Version(int major, int minor, int patch) {
		this.major = major;
		this.minor = minor;
		this.patch = patch;
		this.code = encode(major, minor, patch);
	}

	public int compareVersion(Version version) {
		// The subtraction cannot overflow, because codes stay between 0 and 0xFFFFFF.
		return this.code - version.code;
	}

	@Override // java.lang.Comparable
	public int compareTo(Version version) {
		return compareVersion(version);
	}

	public final int encode(int major, int minor, int patch) {
		if (!new IntRange(0, 255).contains(major) || !new IntRange(0, 255).contains(minor) || !new IntRange(0, 255).contains(patch)) {
			throw new IllegalArgumentException(("Version components are out of range: " + major + "." + minor + "." + patch).toString());
		}
		// 1.2.3 packs to 65536 + 512 + 3 = 66051; the range checks keep the three fields from
		// overlapping.
		return (major << 16) + (minor << 8) + patch;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		Version version = null;
		if (obj instanceof Version) {
			version = (Version) obj;
		}
		Version version2 = version;
		// Non-Version objects, including null, fail the instanceof check and compare unequal.
		if (version2 == null || this.code != version2.code) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		return this.code;
	}

	@Override
	public String toString() {
		return this.major + "." + this.minor + "." + this.patch;
	}

	public static final class Companion {
		public Companion() {
		}

		public Companion(DefaultConstructorMarker defaultConstructorMarker) {
			this();
		}
	}
}

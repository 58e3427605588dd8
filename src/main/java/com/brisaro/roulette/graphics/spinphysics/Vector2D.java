/*
 * Mutable 2D vector of doubles for the spin physics code. Most instance methods change x and y in
 * place and return nothing, while merge, createFromAngleDistance and intersect return new vectors.
 * Angles are in radians: fromAngleDistance turns polar values into x and y, and angle turns them
 * back. The fields are public and the methods mutate, so a caller that must keep a value should
 * copy it first with the copy constructor or set.
 */
package com.brisaro.roulette.graphics.spinphysics;

public class Vector2D {
	public double x;
	public double y;

	// constructors
	public Vector2D() {
		this.x = 0;
		this.y = 0;
	}

	public Vector2D(double x, double y) {
		this.set(x, y);
	}

	public Vector2D(Vector2D v) {
		this.set(v);
	}

	// static methods
	public static Vector2D createFromAngleDistance(final double angle,
			final double dist) {
		final Vector2D result = new Vector2D();
		result.fromAngleDistance(angle, dist);
		return result;
	}

	// ===INTERSECTION===
	public static Vector2D intersect(Vector2D s1p1, Vector2D s1p2,
			Vector2D s2p1, Vector2D s2p2) {
		// Solves for the fractions ua and ub along each segment and returns the point only when
		// both lie in [0,1], so touching endpoints count as hits. Parallel segments give a zero
		// denom, which makes ua and ub infinite or NaN; either fails the range test and yields
		// null. Example: (0,0)-(2,2) against (0,2)-(2,0) gives denom -8 and ua = ub = 0.5, so the
		// point is (1,1).
		double ua;
		double ub;
		double denom;
		double firstF;
		double secondF;
		double dl1;
		double dl2;
		double pchk;
		double pdhk;

		// calculate denominator for ua and ub
		firstF = s1p2.x - s1p1.x;
		dl1 = s1p2.y - s1p1.y;
		secondF = s2p2.x - s2p1.x;
		dl2 = s2p2.y - s2p1.y;
		denom = -secondF * dl1 + firstF * dl2;

		pchk = s1p1.x - s2p1.x;
		pdhk = s1p1.y - s2p1.y;

		ub = (-dl1 * pchk + pdhk * firstF) / denom;
		ua = (secondF * pdhk - pchk * dl2) / denom;

		if (ub >= 0 && ub <= 1 && ua >= 0 && ua <= 1) {
			return new Vector2D(s1p1.x + firstF * ua, s1p1.y + ua * dl1);
		}
		return null;
	}

	// public methods
	public static Vector2D merge(Vector2D a, Vector2D b) {
		return new Vector2D(a.x + b.x, a.y + b.y);
	}

	public void add(Vector2D a) {
		this.x += a.x;
		this.y += a.y;
	}

	public void add(double ax, double ay) {
		this.x += ax;
		this.y += ay;
	}

	public void addScaled(Vector2D a, double scale) {
		this.x += a.x * scale;
		this.y += a.y * scale;
	}

	public double angle() {
		// acos of x over the length gives 0 to pi, and the sign then comes from y, so results lie
		// in (-pi, pi]. For (0,-1) this gives -pi/2 and for (-1,0) it gives pi. A zero vector
		// gives NaN.
		double cosVal = x / Math.sqrt(x * x + y * y);
		return Math.acos(cosVal) * (y >= 0 ? 1 : -1);
	}

	public void blend(Vector2D a, double blend) {
		// A blend of 0 keeps this vector and 1 copies a. With this at (0,0), a at (10,20) and
		// blend 0.25, the result is (2.5,5).
		final double p = 1 - blend;
		this.x = this.x * p + a.x * blend;
		this.y = this.y * p + a.y * blend;
	}

	public double distance() {
		return Math.sqrt(x * x + y * y);
	}

	public double distance(Vector2D v) {
		// A null argument measures from the origin, which gives the vector's own length.
		if (v == null)
			return distance();
		return Math.sqrt((x - v.x) * (x - v.x) + (y - v.y) * (y - v.y));
	}

	public double dot(Vector2D v) {
		return x * v.x + y * v.y;
	}

	@Override
	public boolean equals(Object o) {
		// Components are compared exactly with !=, so NaN components never match and 0.0 equals
		// -0.0. Use isEqual for a tolerance.
		if (!(o instanceof Vector2D))
			return false;
		Vector2D v = (Vector2D) o;

		if (v.x != this.x)
			return false;
		if (v.y != this.y)
			return false;

		return true;
	}

	public void fromAngleDistance(double angle, double dist) {
		this.x = dist * Math.cos(angle);
		this.y = dist * Math.sin(angle);
	}

	public int getSideOfLine(final Vector2D a, final Vector2D b) {
		// Sign of the 2D cross product of (b - a) and (this - a). With a at (0,0) and b at (1,0),
		// the point (0,1) gives 1, a point on the line gives 0 and a point below gives -1.
		double v = (b.x - a.x) * (this.y - a.y) - (b.y - a.y)
				* (this.x - a.x);
		return v > 0 ? 1 : v < 0 ? -1 : 0;
	}

	public boolean isEqual(final Vector2D a, final double allowedDifference) {
		// Checks for an exact match first, then for a distance strictly below the tolerance. A
		// null argument fails equals, and distance(null) is the length, so the test becomes
		// whether this vector lies within the tolerance of the origin.
		if (this.equals(a))
			return true;
		if (this.distance(a) < allowedDifference)
			return true;
		return false;
	}

	public double length() {
		return distance();
	}

	public void normalize() {
		// A zero vector divides by zero, and both components become NaN.
		final double d = Math.sqrt(x * x + y * y);
		this.x /= d;
		this.y /= d;
	}

	public void scale(double scale) {
		this.x *= scale;
		this.y *= scale;
	}

	public void set(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public void set(Vector2D a) {
		this.x = a.x;
		this.y = a.y;
	}

	public void setBlend(Vector2D a, Vector2D b, double blend) {
		final double p = 1 - blend;
		this.x = a.x * p + b.x * blend;
		this.y = a.y * p + b.y * blend;
	}

	public void setDiff(Vector2D a, Vector2D b) {
		this.x = a.x - b.x;
		this.y = a.y - b.y;
	}

	public void setScaled(Vector2D a, double scale) {
		this.x = a.x * scale;
		this.y = a.y * scale;
	}

	public double sqrDistance(Vector2D v) {
		if (v == null)
			return sqrLength();
		return (x - v.x) * (x - v.x) + (y - v.y) * (y - v.y);
	}

	public double sqrLength() {
		return x * x + y * y;
	}

	public void subScaled(Vector2D a, double scale) {
		this.x -= a.x * scale;
		this.y -= a.y * scale;
	}

	public void subtract(Vector2D a) {
		this.x -= a.x;
		this.y -= a.y;
	}

	public void subtract(double ax, double ay) {
		this.x -= ax;
		this.y -= ay;
	}

	@Override
	public String toString() {
		return "[x:" + this.x + " y:" + this.y + "]";
	}
}

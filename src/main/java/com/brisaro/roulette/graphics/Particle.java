/*
 * Moves a point in a straight line from its start in one random direction. Each move adds speed to
 * the distance travelled and recomputes x and y from the start, so rounding never accumulates;
 * with speed 3, two moves put it 6 units out.
 */
package com.brisaro.roulette.graphics;

import java.util.Random;

public class Particle {

	public static enum Type {
		NORMAL, SPECIAL
	};

	public float scale;
	public int x;
	public int y;
	public Type type;

	long startTime;
	int rotation;
	private double direction;
	private int speed;
	private double directionCosine;
	private double directionSine;
	int lifespan;
	private int distFromOrigin = 0;
	private int initX;
	private int initY;

	private static final int NO_OF_DIRECTION = 200;

	public Particle(int x, int y, int lifespan, int speed, Type particleType) {
		init(x, y);

		int randDir = new Random().nextInt(NO_OF_DIRECTION);
		// randDir from 0 to 199 gives 200 evenly spaced angles, 1.8 degrees apart.
		direction = ((2 * Math.PI * randDir) / NO_OF_DIRECTION);
		directionCosine = Math.cos(direction);
		directionSine = Math.sin(direction);

		rotation = 0;
		this.lifespan = lifespan;
		this.speed = speed;
		this.type = particleType;
	}

	private void init(int x, int y) {
		distFromOrigin = 0;
		this.x = x;
		this.initX = x;
		this.y = y;
		this.initY = y;
		scale = 1;
		startTime = System.currentTimeMillis();
	}

	public synchronized void move() {
		distFromOrigin = distFromOrigin + speed;
		x = (int) (initX + distFromOrigin * directionCosine);
		y = (int) (initY + distFromOrigin * directionSine);
	}

	public synchronized void rotate() {
		// Steps 0, 5, ..., 355, then wraps to 0.
		rotation = rotation + 5 < 360 ? rotation + 5 : 0;
	}

	public synchronized void scale() {
		// Drops by 0.01 per call from 1; a value at or below 0 is set to 0.
		scale = scale > 0 ? scale - 0.01f : 0;
	}
}

/*
 * Drives the roulette ball and wheel animation from a SpinPhysics simulation and pushes the
 * results into a Wheel view each frame. start first runs the simulation silently to its end with
 * random final angles to compute thetaWheelFinalOffset. It then builds a second simulation with
 * sounds from the same seed, direction, final angles and wheel time. update advances that live
 * simulation by scaled wall-clock time and maps the ball's distance and angle to screen
 * coordinates.
 */
package com.brisaro.roulette.graphics.spinphysics;

import com.brisaro.common.util.Utilities;

import com.brisaro.roulette.graphics.AllPrecomputations;
import com.brisaro.roulette.graphics.RouletteResources;
import com.brisaro.roulette.graphics.Wheel;


public class WheelBall {

	/**
	 * Static, so all WheelBall instances share it. start flips it before building the simulations,
	 * so consecutive spins alternate direction.
	 */
	private static boolean rotationDirection;
	private SpinPhysics spinPhysics;
	private double thetaWheelFinalOffset;
	private double[] deflectorAngles = null;
	private Wheel wheel;
	private double finalWheelAngle;
	private double finalBallAngle;
	private double wheelTime;
	/**
	 * Gates update. It is set true only by init and start, so update does nothing before either
	 * has run.
	 */
	private boolean updateable;
	/**
	 * start draws a new seed before both initSpinPhysics calls, so the silent and sounded runs
	 * share it. init reuses the last value, which is zero before any start.
	 */
	private int phSeed;
	private long lastTime;

	// sound ids of the ball hitting the wheel or an obstacle
	private int ballSounds[] = new int[] { 65597, 65598, 65599, 65600, 65601,
			65602, 65603 };

	/** Ball Position */
	private final float xx;
	private final float yy;

	public WheelBall(Wheel wheel) {
		this.wheel = wheel;
		// Origin for the ball sprite: the wheel centre moved up and left by one and a half ball
		// sizes, plus a vertical shift of get720(1). update adds the polar ball offset to it.
		float radius = AllPrecomputations.BALL_SIZE * 1.5F;
		xx = AllPrecomputations.ROULETTE_CENTER.x - radius;
		yy = AllPrecomputations.ROULETTE_CENTER.y - radius
				+ AllPrecomputations.get720(1);
	}

	private double getWheelOffset(int theWinningNumber) {
		// Pi/2 minus the number's index in the adjusted sequence times one slot width. With n
		// entries and the number at index 2, the result is pi/2 - 4*pi/n.
		return Math.PI / 2
				- Utilities.indexOfValue(
						AllPrecomputations.ROULETTE_SEQUENCE_EU_ADJUSTED,
						theWinningNumber)
				* (2.0d * Math.PI)
				/ AllPrecomputations.ROULETTE_SEQUENCE_EU_ADJUSTED.length;
	}

	/**
	 * The event callbacks play or stop sounds only when withSounds is true. The silent call draws
	 * the final angles, resets wheelTime, runs to the end and stores the offset. The sounded call
	 * leaves those fields untouched and reuses them, so it must follow a silent call.
	 */
	private void initSpinPhysics(final int winningNumber, final boolean withSounds) {
		spinPhysics = new SpinPhysics(AllPrecomputations.get720(301.15555F), 0,
				deflectorAngles, 
				(int)AllPrecomputations.get720(227),
				(int)AllPrecomputations.get720(162),
				(int)AllPrecomputations.get720(142),
				(int)AllPrecomputations.get720(116)) {

			@Override
			public void eventBallIsFalling(Vector2D fallPos) {
				if (withSounds) {
					stopRollingSound();
				}
			}

			@Override
			public void eventHasHitObstacle(Vector2D colPos) {
				if (withSounds) {
					playRandomBallSound();
				}
			}

			@Override
			public void eventHasHitWheel(double speed, Vector2D colPos) {
				if (withSounds) {
					playRandomBallSound();
				}
			}

		};
		spinPhysics.setRotDir(rotationDirection);
		spinPhysics.setMasterSeed(phSeed);

		if (!withSounds) {
			finalWheelAngle = 2 * Math.PI * Math.random();
		}
		if (!withSounds) {
			finalBallAngle = 2 * Math.PI * Math.random();
		}
		if (!withSounds) {
			wheelTime = 0;
		}

		spinPhysics.startSpin(winningNumber, finalWheelAngle, finalBallAngle,
				false, wheelTime, 0);
		// Resets the frame clock, so the first update advances only by the time since this spin
		// was set up.
		lastTime = System.currentTimeMillis();

		if (!withSounds) {
			spinPhysics.advanceToEnd();
			// Once the silent run has ended, update sets the wheel rotation to this offset plus
			// the live wheel rotation. When the live run ends at the same wheel rotation, that sum
			// equals getWheelOffset(winningNumber) plus the final ball angle.
			thetaWheelFinalOffset = getWheelOffset(winningNumber)
					+ spinPhysics.getBallAngle()
					- spinPhysics.getCurrentWheelRotation();
		}

	}

	private void playRandomBallSound() {
		// Math.random() is below 1, so the index ranges over 0 to 6 with equal chance.
		RouletteResources.getSoundManager().playSound(
				ballSounds[(int) (Math.random() * ballSounds.length)]);
	}

	private void stopRollingSound() {
		// Stops the same sound id that start plays as the rolling sound. It is triggered by the
		// falling event.
		RouletteResources.getSoundManager().stop(65596);
	}

	public void destroyWheelView() {
		// After this, update keeps advancing the simulation but draws nothing.
		wheel = null;
	}

	public void init(int winningNumber) {
		// Runs only the silent pass. update then advances a simulation that is already at its end,
		// and no ball sounds play.
		initSpinPhysics(winningNumber, false);
		setUpdateable(true);
	}

	public void setUpdateable(boolean updateableValue) {
		updateable = updateableValue;
	}

	public void start(int theWinningNumber) {
		phSeed = (int) ((Math.random() * Integer.MAX_VALUE));
		// Flipping before both initSpinPhysics calls gives the silent and sounded runs the same
		// direction.
		rotationDirection = !rotationDirection;
		// rolling sound
		RouletteResources.getSoundManager().playSound(65596);
		// Order matters: the silent pass sets the final angles, wheel time and offset that the
		// sounded pass then reuses.
		initSpinPhysics(theWinningNumber, false);
		initSpinPhysics(theWinningNumber, true);
		setUpdateable(true);
	}

	public void update() {
		if (updateable) {
			long now = System.currentTimeMillis();

			// Advances by 1.5 times the elapsed milliseconds, truncated to int, so the spin plays
			// faster than real time. For example, 40 ms between frames advances the simulation by
			// 60.
			spinPhysics.advanceTime((int) ((now - lastTime) * 1.5));
			lastTime = now;
			if (wheel != null){
				wheel.setRotation((float) (thetaWheelFinalOffset + spinPhysics
						.getCurrentWheelRotation()));
				// Polar to screen: the ball distance is scaled by a fixed factor, multiplied by
				// the cosine or sine of the ball angle, and added to xx or yy.
				wheel.setBallPositionX((float) (xx
						+ spinPhysics.getBallDist()
						* 1.159999966621399
						* Math.cos(spinPhysics.getBallAngle())));
				wheel.setBallPositionY((float) (yy
						+ spinPhysics.getBallDist()
						* 1.159999966621399
						* Math.sin(spinPhysics.getBallAngle())));
			}
			

		}
	}
}

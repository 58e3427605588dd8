/*
 * Simulates a roulette ball and wheel in polar terms (ball angle and distance from the centre),
 * integrated in fixed 33 ms steps. startSpin draws the ball's speeds and thresholds from a seeded
 * PseudoRandom and fixes a start angle based on a target number. advanceTime or advanceToEnd then
 * step the model until the ball slows in the pocket ring, and getSpinHitIndex converts the final
 * ball angle and wheel rotation into an index into WHEELNUMBERS. The same seed, call order and
 * inputs give the same path, which is how main replays a spin. The event methods are empty hooks
 * for subclasses.
 */
package com.brisaro.roulette.graphics.spinphysics;

public class SpinPhysics
{
	/**
	 * Index i is the pocket i steps along the wheel. getIndexOfNr inverts this table.
	 */
	private static final int[] WHEELNUMBERS =
	{
			// european wheelnumbers, reversed, clockwise
			0, 26, 3, 35, 12, 28, 7, 29, 18, 22, 9, 31, 14, 20, 1, 33, 16, 24, 5, 10, 23, 8, 30, 11, 36, 13, 27, 6, 34, 17, 25, 2, 21, 4, 19, 15, 32 };

	/**
	 * 2π divided by 37 pockets, which is about 0.169816 rad per pocket.
	 */
	private static final double RADIANS_PER_NUMBER = 0.169816;

	/**
	 * In revolutions per second, because each step converts speed*ms*2π/1000 into radians.
	 */
	private static final double WHEEL_MINSPEED = 0.08;
	private static final double WHEEL_MAXSPEED = 0.3;

	/**
	 * Every physics step is exactly this many milliseconds, so results do not depend on how time
	 * is fed in.
	 */
	private static final double TIMEINTERVALL = 33;

	/**
	 * Returns the fractional part with the value's sign: 2.7 gives 0.7, -2.7 gives -0.7, and 0
	 * gives 0 through the else branch.
	 */
	public static double getAfterComma(double value)
	{
		if (value > 0)
			return value - Math.floor(value);
		else
			// value<0
			return value - Math.ceil(value);
	}

	/**
	 * A linear search that returns -1 for any value not on the wheel.
	 */
	public static int getIndexOfNr(int number)
	{
		for (int i = 0; i < WHEELNUMBERS.length; i++)
		{
			if (WHEELNUMBERS[i] == number)
				return i;
		}
		return -1; // falsche Zahl
	}

	/**
	 * Runs 1000 rounds. Each round does a free spin from a random seed, then a replay with the
	 * same seed aimed at a random target, with the replay wheel advanced by a random time in
	 * between.
	 */
	public static void main(String[] args)
	{
		RandomBase rand;

		SpinPhysics spin = new SpinPhysics(220, 185, null, 147, 128, 120, 79);
		SpinPhysics replaySpin = new SpinPhysics(220, 185, null, 147, 128, 120, 79);
		rand = new PseudoRandom(0);

		int seed;
		boolean evenPass;
		int hitNumber;
		int targetNumber;

		for (int i = 0; i < 1000; i++)
		{
			seed = rand.nextInt(10000);
			targetNumber = rand.nextInt(37);
			replaySpin.advanceTime(rand.nextInt(5000));
			spin.setMasterSeed(seed);
			spin.switchRotDir();
			spin.startSpin(replaySpin.getCurrentWheelRotation(), replaySpin.getCurrentRotationSpeed(), evenPass = i % 2 == 0, 0);

			spin.advanceToEnd();

			replaySpin.setMasterSeed(seed);
			replaySpin.switchRotDir();
			// The first spin's final wheel rotation and ball angle become pos and posball, which
			// startSpin combines with the target's resultrot to set the start angle.
			replaySpin.startSpin(targetNumber, spin.getCurrentWheelRotation(), spin.getBallAngle(), evenPass = i % 2 == 0, 0, 0);

			replaySpin.advanceToEnd();

			hitNumber = WHEELNUMBERS[replaySpin.getSpinHitIndex()];
		}
	}

	/**
	 * Unlike currentWheelRot, this is never wrapped at 2π. startSpin and startSyncSpin reset it to
	 * 0.
	 */
	private double cumulativeWheelRot;
	private double currentWheelRot;
	private double currentwheelspeed;
	private double ballangle, lastwheelhitballangle, balldist, startballangle, est_wheeltime, lastRotationStep, firstangle, resultrot, finalBallAngle,
			finalWheelAngle;
	private boolean isClockWise;
	private boolean isWheelAccelerating;
	private boolean firedBallFallingEvent;
	/**
	 * ballspeed.x is tangential and turns the angle through x/balldist. ballspeed.y is inward,
	 * because a positive value shrinks balldist. Both are in pixels per second.
	 */
	private Vector2D ballspeed, ballbrakespeed, firstindexpos;

	private boolean isspinrunning;

	private double totalelapsed, wheeltime, spintime, delay;

	private PseudoRandom rand;

	private double kettleRadius;

	/**
	 * Angles are kept in radians after the constructor scales them by π.
	 */
	private double obstacle_dist, obstacle_angle[];
	private boolean need_obstacles;

	/**
	 * lastObstacleHit skips the obstacle just hit, so it does not fire again on the next steps. It
	 * is reset to -1 per spin.
	 */
	private int lastObstacleHit, wheel_edge, pocket_edge, innerkettle_edge;

	/**
	 * Thresholds on the fractional pocket position: a wheel hit when below the first, a
	 * bounce-back when below the second.
	 */
	private double randWheelValue1, randWheelValue2;

	private boolean didspin;

	private boolean useFinalMovement;

	/**
	 * Wheel acceleration and braking, in revolutions per second squared.
	 */
	private final double wheelbrakespeed, wheelaccelspeed;

	private double wheelfraction;

	// firstindexPosY is the dist of the first number on the wheel from center.
	public SpinPhysics(double kettleRadius, double obstacle_dist, double[] obstacle_angle,
			// obstacle angles are given as multiples of PI
			int wheel_edge, int pocket_edge, int firstindexPosY, int innerkettle_edge)
	{
		// The generator stays on seed 0 until setMasterSeed is called.
		rand = new PseudoRandom(0);

		currentWheelRot = 0;

		currentwheelspeed = WHEEL_MINSPEED;

		this.firstindexpos = new Vector2D(0, firstindexPosY);
		firstangle = cutAngle(firstindexpos.angle());

		ballangle = 0;
		balldist = 115;
		ballspeed = new Vector2D();
		ballbrakespeed = new Vector2D();

		// Placeholders: startSpin overwrites both components.
		ballbrakespeed.x = 0.01;
		ballbrakespeed.y = 3.8;

		wheelbrakespeed = 0.04;
		wheelaccelspeed = 0.7;

		this.kettleRadius = kettleRadius;
		this.obstacle_dist = obstacle_dist;

		// Each angle is multiplied by π, so 0.5 becomes π/2.
		if (obstacle_angle != null)
		{
			this.obstacle_angle = new double[obstacle_angle.length];

			for (int i = 0; i < this.obstacle_angle.length; i++)
				this.obstacle_angle[i] = obstacle_angle[i] * Math.PI;
		}

		// Obstacles are checked only for a positive distance and at least one angle.
		need_obstacles = obstacle_dist > 0 && this.obstacle_angle != null && this.obstacle_angle.length > 0;

		this.wheel_edge = wheel_edge;
		this.pocket_edge = pocket_edge;
		this.innerkettle_edge = innerkettle_edge;
		didspin = false;
	} // constructor

	private void advanceTimeInternal(double ms)
	{
		spintime += ms;

		// Stops the spin once spintime passes 7000 ms. This also bounds advanceToEnd, because
		// spintime grows every step.
		if (isspinrunning && (spintime > 1000f * 7)) // unplugged after 7
														// seconds
		{
			stopSpin();
		}

		// Wheel-Speed changes here

		if (isWheelAccelerating)
		{
			// change wheel speed
			currentwheelspeed = currentwheelspeed + ((isClockWise ? -wheelaccelspeed : wheelaccelspeed) * ms) / 1000;

			// Clockwise drives the speed negative. At 0.7 per s² each 33 ms step adds 0.0231, so
			// the speed goes from 0.08 to past 0.3 in 10 steps.
			if (Math.abs(currentwheelspeed) >= WHEEL_MAXSPEED)
				isWheelAccelerating = false;
		}
		else
		{
			// Braking reduces the magnitude by 0.00132 per step, and the floor below keeps the
			// wheel turning in the isClockWise direction.
			currentwheelspeed = currentwheelspeed - ((isClockWise ? -wheelbrakespeed : wheelbrakespeed) * ms) / 1000;

			if (Math.abs(currentwheelspeed) < WHEEL_MINSPEED)
			{
				currentwheelspeed = isClockWise ? -WHEEL_MINSPEED : WHEEL_MINSPEED;
			}
		}

		// At 0.3 rev/s one step turns 0.3*33*2π/1000, about 0.0622 rad.
		final double last = lastRotationStep = (currentwheelspeed * ms * 2 * Math.PI) / 1000;

		currentWheelRot += last;
		cumulativeWheelRot += last; // cumulativeWheelRot is for
		// calculating wheel rotation
		// only, not reset like Rotation
		// and thus not usable for random
		// stuff

		// cut at 2*pi
		currentWheelRot = cutAngle(currentWheelRot);

		// Ball physics runs only once the delay has passed. Subtracting the delay restarts
		// spintime, so the 7-second cutoff then counts from the ball's appearance.
		if (spintime >= delay)
		{
			spintime -= delay;
			delay = 0;

			// ballbrakespeed is in pixels/seconds
			double brakedir;

			// x = horizontal movement
			brakedir = ballbrakespeed.x * ms / 1000;

			// Moves x toward zero by ballbrakespeed.x per second. startSpin sets that to 0.
			if (ballspeed.x > 0)
			{
				ballspeed.x -= brakedir;
			}
			else
			{
				ballspeed.x += brakedir;
			}

			// wheeltime adds up the time the ball spends inside wheel_edge while moving faster
			// than 50 tangentially.
			if (balldist < wheel_edge && Math.abs(ballspeed.x) > 50) // track
																		// the
																		// time
																		// when
																		// the
																		// ball
																		// is
																		// moving
																		// fast
																		// enough
																		// in
																		// the
																		// radial
																		// direction
				wheeltime += ms;

			// y = vertical movement

			brakedir = ballbrakespeed.y;

			// In the inner bowl, negative brakedir pushes the ball outward, six times as hard
			// while it is still moving inward.
			if (balldist < innerkettle_edge) // in the inside bowl, there is a
												// lot of friction
			{
				if (ballspeed.y > 0)
					brakedir = -brakedir * 6;
				else
					brakedir = -brakedir;

				ballspeed.y *= Math.pow(0.99, ms / 20);
			}
			else if (balldist < wheel_edge) // first decelerated on the wheel
			{
				// Inside the first number's radius the ball is pushed gently outward. Further out
				// it is pulled inward, more weakly once the spin has stopped.
				if (balldist < firstindexpos.distance())
					brakedir = -brakedir / 4;
				else
					brakedir = brakedir / (isspinrunning ? 2 : 8);

				// After the stop, outward motion bounces back. At 33 ms the factor 0.6^1.65 is
				// about 0.43, so y = -100 becomes +43.
				if (!isspinrunning && balldist > firstindexpos.distance())
				{
					if (ballspeed.y < 0)
					{
						if (ballspeed.y < -35)
						{
							eventHasHitObstacle(getBallPosition());
						}
						else
						{
							ballspeed.y = 0;
						}
						ballspeed.y *= -Math.pow(0.6, ms / 20);
						brakedir = 0;
					}
				}
			}

			// Damping is defined per 20 ms, so 0.9925^(33/20) is about 0.9877 per step for x.
			ballspeed.y += (brakedir * ms) / 1000;
			ballspeed.x *= Math.pow(0.9925, ms / 20);
			ballspeed.y *= Math.pow(0.995, ms / 20);

			if (isspinrunning)
			{
				// Hit different Obstacles

				if (balldist > innerkettle_edge && balldist < pocket_edge)
				{
					// The pocket ring adds extra damping: 0.94 per 20 ms clockwise and 0.96
					// otherwise.
					ballspeed.x *= Math.pow(wheelfraction, ms / 20);
					ballspeed.y *= Math.pow(wheelfraction, ms / 20);

					// is it time to hit wheel?

					// ballangle = radial movement of ball
					final double dif = cutAngle(ballangle - startballangle + firstangle + RADIANS_PER_NUMBER / 2);
					final double wdif = getAfterComma(dif / RADIANS_PER_NUMBER);

					if (wdif < randWheelValue1)
					{
						// difference between both measures
						double mdif = cutAngle((lastwheelhitballangle - (ballangle - startballangle)));

						// The ball must have moved more than 0.05 rad either way since the last
						// hit; 6.233185 is 2π - 0.05.
						if (mdif > 0.05 && mdif < 6.233185307179586)
						{
							lastwheelhitballangle = cutAngle(ballangle - startballangle);

							eventHasHitWheel(est_wheeltime, getBallPosition());

							if (Math.abs(ballspeed.x) > 5)
							{
								// A fast ball is thrown outward by |x|*0.045 pixels, for example
								// 45 for |x| = 1000.
								balldist = balldist + Math.abs(ballspeed.x) * 0.045;
							}
							else
							{
								ballspeed.x = 0;
							}

							// Because randWheelValue2 is below randWheelValue1, only part of the
							// hits also reverse direction.
							if (wdif < randWheelValue2) // on a small share of
														// the hits the ball
														// bounces back
							{
								ballspeed.x = -ballspeed.x;
							}
						}

					}
				}

				// hit obstacles

				if (need_obstacles && (Math.abs(balldist - obstacle_dist) < 15))
				{
					int noff = 0;
					while (noff < obstacle_angle.length)
					{
						if (noff != lastObstacleHit)
						{
							final double dist = cutAngle(ballangle - obstacle_angle[noff] - startballangle);

							if (dist < 0.08 || dist > 6.203185307179586)
							{
								// Ball hit obstacle!
								eventHasHitObstacle(getBallPosition());

								lastObstacleHit = noff;

								// Even-indexed obstacles bounce a ball arriving from outside and
								// brake one arriving from inside to 20%. Odd ones keep 40% of x.
								if (noff % 2 == 0)
								{
									if (balldist > obstacle_dist)
									{
										ballspeed.y *= -1;
										ballspeed.x *= 0.5;
									}
									else
									{
										// from the inside?
										ballspeed.x *= 0.2;
									}
								}
								else
								{
									ballspeed.x *= 0.4;
								}

							}
						}
						noff++;
					}
				}

				// Check if the ball is too slow to move to the next fret

				if ((balldist > innerkettle_edge) && (balldist < pocket_edge)) // in the part of the wheel with the frets
				{
					// The spin ends when the ball in the pocket ring drops below 50 tangentially.
					// After that only the stopped branch moves it.
					if (Math.abs(ballspeed.x) < 50)
					{
						stopSpin();
					}
				}

			}
			else // stopped movement
			{
				// The ball then turns with the wheel by the same step, so it rides in its pocket.
				ballspeed.x = 0;
				ballangle += lastRotationStep;
			}

			// Calculate new ball position!

			balldist -= (ballspeed.y * ms) / 1000;

			// The falling event fires on the first step that leaves the ball inside kettleRadius.
			// startSpin re-arms it.
			if (balldist > kettleRadius)
			{
				balldist = kettleRadius;
			}
			else if (!firedBallFallingEvent)
			{
				eventBallIsFalling(getBallPosition());
				firedBallFallingEvent = true;
			}

			// This floor keeps the division below away from tiny radii.
			if (balldist < 20) // too close to the middle for the calculations
								// to make any sense
			{
				balldist = 20;
			}

			// Arc length over radius: x = 4750 at distance 220 over 33 ms gives about 0.71 rad.
			double kreisfract = ballspeed.x / balldist * ms / 1000;

			// ballangle = angle relative to kettle
			if (isClockWise)
			{
				ballangle += kreisfract;
			}
			else
			{
				ballangle -= kreisfract;
			}

			ballangle = cutAngle(ballangle);
		} // in der 'Spin anzeigen' Phase (im gegensatz zur 'Spin endet bald'
			// Phase)
	} // advanceTimeInternal

	private void stopSpin()
	{
		// Returns early when no spin is running, so repeated calls do nothing.
		if (!isspinrunning)
		{
			return;
		}

		isspinrunning = false;

		ballangle = cutAngle(ballangle);

	}

	public void advanceTime(int ticks)
	{
		// Leftover time carries over: 50 ms runs one step and keeps 17 ms for the next call.
		totalelapsed += ticks;
		while (totalelapsed >= TIMEINTERVALL)
		{
			advanceTimeInternal(TIMEINTERVALL);
			totalelapsed -= TIMEINTERVALL;
		}
	}

	public void advanceToEnd()
	{
		// Returns at once when no spin is running. Otherwise the 7-second cutoff ends the loop.
		while (isSpinRunning())
		{
			advanceTimeInternal(TIMEINTERVALL);
		}
	} // advanceToEnd

	public static double cutAngle(double angle)
	{
		// Wraps into [0, 2π) by repeated adding or subtracting, for example -0.1 becomes about
		// 6.1832.
		while (angle < 0)
		{
			angle += 2d * Math.PI;
		}

		while (angle >= 2d * Math.PI)
		{
			angle -= 2d * Math.PI;
		}

		return angle;
	}

	public boolean didAtLeastOneSpin()
	{
		return didspin;
	}

	public double getBallAngle()
	{
		return ballangle;
	}

	public double getBallDist()
	{
		return balldist;
	}

	public Vector2D getBallPosition()
	{
		return Vector2D.createFromAngleDistance(ballangle, balldist);
	} // getBallPosition

	public double getCumulativeWheelRotation()
	{
		return cumulativeWheelRot;
	}

	public double getCurrentRotationSpeed()
	{
		return currentwheelspeed;
	}

	public double getCurrentWheelRotation()
	{
		return currentWheelRot;
	}

	public void eventHasHitWheel(double time, Vector2D pos)
	{
	}

	public void eventHasHitObstacle(Vector2D pos)
	{
	}

	public void eventBallIsFalling(Vector2D pos)
	{
	}

	public double getFirstAngle()
	{
		return firstangle;
	}

	public double getFirstDistance()
	{
		return firstindexpos.distance();
	}

	public double getLastRotationStep()
	{
		return lastRotationStep;
	}

	public double getResultRot()
	{
		return resultrot;
	}

	public int getSpinHitIndex()
	{
		// Uses the ball's current angle.
		return getSpinHitIndex(ballangle);
	}

	// needs angle of the ball at the position where it hits the wheel

	public int getSpinHitIndex(double angle)
	{
		// currentballangle = radial position of hit on the wheel
		final double currentballangle = -angle;
		// The half pocket makes truncation round to the nearest pocket: a diff of 0.1 gives index
		// 0, and 0.2 gives 1.
		final double diff = cutAngle(currentballangle - firstangle + currentWheelRot + RADIANS_PER_NUMBER / 2);

		// returns index in wheelnumbers array
		return (int) (diff / RADIANS_PER_NUMBER);
	}

	public double getStartBallAngle()
	{
		return startballangle;
	}

	public double getWheelTime()
	{
		return wheeltime;
	}

	public boolean isSpinRunning()
	{
		return isspinrunning;
	}

	public boolean isSpinVisible()
	{
		return (spintime >= delay);
	}

	public void setBallOnNr(int number)
	{
		// resultrot is the angle of the number's pocket on the wheel. ballangle adds the current
		// wheel rotation to it.
		int index = getIndexOfNr(number);

		balldist = firstindexpos.distance();

		resultrot = cutAngle(-index * RADIANS_PER_NUMBER - firstangle);
		ballangle = cutAngle(-index * RADIANS_PER_NUMBER - firstangle + currentWheelRot);
	}

	public void setCurrentRotationSpeed(double wheelSpeed)
	{
		currentwheelspeed = wheelSpeed;
	}

	public void setFinalMovement(boolean flag)
	{
		useFinalMovement = flag;
	}

	public void setMasterSeed(int masterseed)
	{
		// Resets the generator and its bit buffer, so a repeated seed replays the same draws.
		rand.setSeed(masterseed);
	}

	public void setRotDir(boolean clockwise)
	{
		isClockWise = clockwise;
	}

	public void setWheelRotation(double currentWheelRot, double cumulativeWheelRot)
	{
		this.currentWheelRot = currentWheelRot;
		this.cumulativeWheelRot = cumulativeWheelRot;
	}

	public void startSpin(double wheelRot, double wheelSpeed, boolean clockwise, double waitTime)
	{
		// The full startSpin still draws from the generator, so this variant moves the seeded
		// sequence exactly as a targeted spin does. Its angles are then overridden, with the ball
		// at angle 0.
		startSpin(0, 0f, 0, // pos in degrees = currentballangle on wheel
		clockwise, 0, waitTime);
		currentWheelRot = wheelRot;
		currentwheelspeed = wheelSpeed;

		ballangle = startballangle = 0;
	}

	public void startSyncSpin()
	{
		isWheelAccelerating = true;
		cumulativeWheelRot = 0;
		isspinrunning = false;
		delay = 0;
	}

	public void startSpin(int number, double pos, double posball, boolean clockwise, double est_wheeltime, double waitTime)
	{
		// ballspeed is in pixels/second

		// x = radial speed
		ballspeed.x = rand.nextInt(500) + 4500;
		// y = vertical speed
		ballspeed.y = rand.nextInt(5000) - 25250;

		// ballbrakespeed is in pixels/seconds
		ballbrakespeed.x = 0;
		ballbrakespeed.y = rand.nextInt(400) + 1800;

		if (clockwise)
		{
			randWheelValue1 = 0.4;
			randWheelValue2 = 0.05;
		}
		else
		{
			// randWheelValue1 is 0.32–0.36 and randWheelValue2 is 0.020–0.034.
			randWheelValue1 = rand.nextInt(5) / 100.0 + 0.32;
			randWheelValue2 = rand.nextInt(15) / 1000.0 + 0.02;
		}

		wheelfraction = clockwise ? 0.94 : 0.96;

		this.est_wheeltime = est_wheeltime;

		spintime = 0;
		wheeltime = 0;
		isspinrunning = true;
		isWheelAccelerating = true;
		cumulativeWheelRot = 0;

		didspin = true;

		int index = getIndexOfNr(number);
		resultrot = cutAngle(-index * RADIANS_PER_NUMBER - firstangle);

		this.finalWheelAngle = pos;
		this.finalBallAngle = posball;

		// The start angle combines the target pocket's resultrot with the supplied wheel and ball
		// angles.
		startballangle = ballangle = cutAngle(pos - posball + resultrot);

		// Every spin starts at the kettle edge, with delay holding the ball back for waitTime ms.
		balldist = kettleRadius;

		lastObstacleHit = -1;
		lastwheelhitballangle = 0;

		delay = waitTime;

		useFinalMovement = true;
		firedBallFallingEvent = false;
	} // startSpin

	/**
	 * main toggles this on both spins each round, so the direction alternates.
	 */
	public void switchRotDir() // toggles the rotation direction
	{
		isClockWise = !isClockWise;
	}
} // class SpinPhysics

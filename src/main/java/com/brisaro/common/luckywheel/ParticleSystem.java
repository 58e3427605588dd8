/*
 * Keeps a list of particles that all start at one shared origin, in fractions of width and height,
 * and advances, draws and prunes them each frame. emit adds a particle; drawParticles updates
 * every particle, draws it, and removes any that report expiry.
 */
package com.brisaro.common.luckywheel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;

import java.util.ArrayList;

public class ParticleSystem {
	public PointF origin;
	public ArrayList<Particle> particles;
	public int width;
	public int height;

	public ParticleSystem(PointF origin, int width, int height) {
		this.origin = origin;
		this.particles = new ArrayList<Particle>();
		this.width = width;
		this.height = height;
	}

	public void emit(PointF velocity, PointF acceleration, Bitmap bitmap, float fadeRate, float scale) {
		// The origin is copied, so moving the particle never moves the origin. velocity and
		// acceleration are stored as passed and changed in place, so each emit needs its own
		// PointF objects.
		Particle p = new Particle(new PointF(origin.x, origin.y), velocity, acceleration, bitmap);
		p.fadeRate = fadeRate;
		p.scale = scale;
		particles.add(p);
	}

	public void drawParticles(float delta, Canvas canvas) {
		// Walking backwards lets remove(i) run without skipping the element that would shift into
		// slot i.
		for (int i = particles.size() -1 ; i >= 0 ; i--) {
			Particle particle = particles.get(i);
			particle.updateAndDraw(delta, canvas, width, height);
			if (particle.isExpired()) {
				particles.remove(i);
			}
		}
	}
}

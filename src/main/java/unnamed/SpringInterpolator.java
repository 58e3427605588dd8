/*
 * Simulates a damped mass-spring that pulls position toward target and exposes it as an
 * interpolator over elapsed time. reset sets the spring constants and starting position and zeroes
 * lastTime. Each getInterpolation call treats its input as a time and advances the simulation by
 * the gap since the previous call. isStopped compares the energy left in the spring against
 * threshold.
 */
package unnamed;

public class SpringInterpolator implements Interpolator {

    public double target;
    public double startValue;
    public double stiffness;
    public float mass;
    public float position;
    public float velocity;
    public double damping = 0.5;
    public boolean finished = false;
    public float lastTime;
    public float threshold;
    public int flags = 0;

    public SpringInterpolator() {

    }

    @Override
    public float getInterpolation(float input) {
        double timeSinceLastFrame = input - lastTime;
        // The first call after reset steps from time 0.
        stepSimulation(timeSinceLastFrame);
        lastTime = input;
        return position;
    }

    @Override
    public float getVelocity() {
        return 0;
    }

    @Override
    public boolean isStopped() {
        double d = position - target;
        double kineticEnergy = (double) velocity * velocity * mass;
        double potentialEnergy = stiffness * d * d;
        // Kinetic plus potential energy divided by stiffness is the squared displacement the
        // spring would have if all energy were potential. The test compares that amplitude with
        // threshold, and for zero velocity it reduces to |position − target| ≤ threshold.
        return Math.sqrt((kineticEnergy + potentialEnergy) / stiffness) <= threshold;
    }

    public final void stepSimulation(double dt) {
        // Without this return, the sub-step count below would divide by zero and cast infinity to
        // Integer.MAX_VALUE.
        if (dt == 0) {
            return;
        }
        double w0 = Math.sqrt(stiffness / mass);
        double kosc = 9;
        // Sub-steps get more numerous as dt grows relative to the natural frequency w0. With
        // stiffness 100, mass 1 (w0 = 10) and dt = 0.016, 9 / (10 × 0.016 × 4) + 1 ≈ 15.06, so 15
        // sub-steps of about 0.00107 each.
        int numSubTicks = (int) (kosc / (w0 * dt * 4.0) + 1.0);
        dt /= numSubTicks;
        for (int i = 0; i < numSubTicks; i++) {
            double x = position, v = velocity;
            // Midpoint integration: the acceleration from spring force and linear damping at the
            // start gives a half-step velocity and position. The acceleration is recomputed there,
            // and that midpoint value advances position and velocity over the full sub-step.
            double a = (-stiffness * (x - target) - damping * v) / mass;
            double vmid = v + a * dt / 2.0;
            double xmid = x + vmid * dt / 2.0;
            a = (-stiffness * (xmid - target) - damping * vmid) / mass;
            x += (v + a * dt / 2.0) * dt;
            v += a * dt;
            // Results go back into float fields after every sub-step, so each sub-step starts from
            // rounded values.
            velocity = (float) v;
            position = (float) x;
            // A bounce mirrors the overshoot and reverses velocity; with bit 2 set, a position of
            // 1.2 becomes 0.8.
            if (flags > 0) {
                // bit 1: bounce back at 0, bit 2: bounce back at 1
                if (position < 0f && (flags & 1) == 1) {
                    position = -position;
                    velocity = -velocity;
                }
                if (position > 1f && (flags & 2) == 2) {
                    position = 2 - position;
                    velocity = -velocity;
                }
            }

        }
    }

    public void reset(float position, float target, float startValue, float mass,
        float stiffness, float damping, float threshold, int flags) {
        this.target = target;
        this.damping = damping;
        this.finished = false;
        this.position = position;
        this.startValue = startValue;
        this.stiffness = stiffness;
        this.mass = mass;
        this.threshold = threshold;
        this.flags = flags;
        // The next getInterpolation input is measured from zero, not from the previous run's last
        // time.
        lastTime = 0f;
    }

}

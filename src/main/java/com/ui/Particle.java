/*
 * Simulates one emitter particle: reset draws its start values from an EmitterConfig with random
 * variance and turns each end value into a per-second rate over its life, and update advances it
 * by a time step until that life runs out. A particle moves in gravity mode while its
 * GravityMotion is set and in radial mode while its RadialMotion is set. copyFrom copies one
 * particle's state into another, creating motion objects as needed. update reads ec.motion
 * whenever the particle has gravity data, so it expects a config with gravity settings for such
 * particles.
 */
package com.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;

class Particle {
    public float life;
    public float x;
    public float y;
    public float speed;
    public float speedDamping;
    public float size;
    public float sizeVelocity;
    public float rotation;
    public float rotationSpeed;
    public Color startColor = new Color();
    /**
     * After reset this holds the per-second change from start to end colour, not the end colour
     * itself; update adds it to startColor each step.
     */
    public Color endColor = new Color();
    public GravityMotion motion;        // Gravity mode motion data
    public RadialMotion angular; // Radial mode motion data

    /**
     * Copies every scalar and both colours from rhs and returns this for chaining. Motion data is
     * copied only when rhs has it; a null motion or angular in rhs leaves this particle's own
     * object untouched.
     */
    Particle copyFrom(Particle rhs) {
        this.x = rhs.x;
        this.y = rhs.y;
        this.speed = rhs.speed;
        this.speedDamping = rhs.speedDamping;
        this.size = rhs.size;
        this.sizeVelocity = rhs.sizeVelocity;
        this.rotation = rhs.rotation;
        this.rotationSpeed = rhs.rotationSpeed;
        this.life = rhs.life;

        this.startColor.r = rhs.startColor.r;
        this.startColor.g = rhs.startColor.g;
        this.startColor.b = rhs.startColor.b;
        this.startColor.a = rhs.startColor.a;
        this.endColor.r = rhs.endColor.r;
        this.endColor.g = rhs.endColor.g;
        this.endColor.b = rhs.endColor.b;
        this.endColor.a = rhs.endColor.a;

        if (rhs.motion != null) {
            if (this.motion == null) {
                this.motion = new GravityMotion();
            }

            this.motion.velocityX = rhs.motion.velocityX;
            this.motion.velocityY = rhs.motion.velocityY;
            this.motion.radialAccel = rhs.motion.radialAccel;
            this.motion.tangentialAccel = rhs.motion.tangentialAccel;
        }
        if (rhs.angular != null) {
            if (this.angular == null) {
                this.angular = new RadialMotion();
            }

            this.angular.angle = rhs.angular.angle;
            this.angular.angularVelocity = rhs.angular.angularVelocity;
            this.angular.radius = rhs.angular.radius;
            this.angular.radiusDelta = rhs.angular.radiusDelta;
        }
        return this;
    }

    public void update(float delta, EmitterConfig ec) {
        // Life counts down in the same unit as delta; once it reaches zero or below it is pinned
        // at 0 and nothing else changes.
        this.life -= delta;
        if (this.life > 0) {
            float len;
            float dx;
            float dy;

            if (this.motion != null) {
                // Unit vector from the origin to the particle: for (3, 4) the squared length is
                // 25, its inverse root 0.2, giving (0.6, 0.8). At the origin both are zero, so
                // radial and tangential acceleration vanish there.
                len = this.x * this.x + this.y * this.y;
                if (len > 0) {
                    len = (float) (1.0 / Math.sqrt(len));
                    dx = this.x * len;
                    dy = this.y * len;
                } else {
                    dx = dy = 0;
                }

                // The radial acceleration is applied along the direction away from the origin.
                float x_acceleration = dx * this.motion.radialAccel;
                float y_acceleration = dy * this.motion.radialAccel;

                // The tangential acceleration is applied along (-dy, dx), the direction turned a
                // quarter turn.
                float tx_acceleration = -dy * this.motion.tangentialAccel;
                float ty_acceleration = dx * this.motion.tangentialAccel;

                // Gravity is added to the velocity before the position is integrated, and the move
                // is scaled by ec.scale.
                this.motion.velocityX += (x_acceleration + tx_acceleration + ec.motion.gravityX) * delta;
                this.motion.velocityY += (y_acceleration + ty_acceleration + ec.motion.gravityY) * delta;

                this.x += this.motion.velocityX * delta * ec.scale;
                this.y += this.motion.velocityY * delta * ec.scale;
            }

            if (this.angular != null) {
                // The angle (radians) advances by angularVelocity and the radius by radiusDelta per
                // second. The position is rebuilt from these, not accumulated.
                this.angular.angle += this.angular.angularVelocity * delta;
                this.angular.radius += this.angular.radiusDelta * delta;

                // Example: angle 0, radius 10 and scale 1 give (-10, 0); angle pi/2 gives about
                // (0, -10).
                this.x = (float) (-Math.cos(this.angular.angle) * this.angular.radius * ec.scale);
                this.y = (float) (-Math.sin(this.angular.angle) * this.angular.radius * ec.scale);
            }

            // Add the delta from start to end to current color
            this.startColor.add(this.endColor.r * delta, this.endColor.g * delta, this.endColor.b * delta, this.endColor.a * delta);
            // Size changes linearly by sizeVelocity per second and is floored at 0, so a shrinking
            // particle never gets a negative size.
            this.size = Math.max(0, this.size + this.sizeVelocity * delta);
            this.rotation += this.rotationSpeed * delta;
        } else {
            this.life = 0;
        }
    }

    /**
     * Returns a fresh random offset on each call. nextFloat lies in [0, 1), so the upper bound is
     * never quite reached: variance 4 with a draw of 0.75 gives 4 * (1.5 - 1) = 2. A zero variance
     * skips the random draw.
     */
    public static float randomize(float variance) {
        if (variance == 0.0f) return 0;
        // Uniform value in [-variance, variance]
        return variance * (MathUtils.random.nextFloat() * 2.0f - 1.0f);
    }

    /**
     * Reinitialises the particle for reuse from the emitter settings; newspeed and newSpeedDamping
     * are stored as given. Each end value becomes a rate by multiplying its distance from the
     * start value by invLife, so the value lands on its end just as life runs out.
     */
    public void reset(EmitterConfig ec, float newspeed, float newSpeedDamping) {
        this.life = ec.life + randomize(ec.lifeVariance);

        float invLife = 1.0f;
        // A negative random life is clamped to 0 and invLife set to 0, so every rate computed
        // below is zero. Example: life 2 gives invLife 0.5.
        if (this.life < 0) {
            this.life = invLife = 0;
        } else {
            invLife /= this.life;
        }

        // The start position is a random offset within plus or minus ec.positionVariance on each
        // axis.
        this.x = randomize(ec.positionVariance.x);
        this.y = randomize(ec.positionVariance.y);

        final Color startColor = ec.startColor;
        final Color start_colorVariance = ec.startColorVariance;
        this.startColor.set(
            startColor.r + randomize(start_colorVariance.r),
            startColor.g + randomize(start_colorVariance.g),
            startColor.b + randomize(start_colorVariance.b),
            startColor.a + randomize(start_colorVariance.a));

        final Color endColor = ec.endColor;
        final Color end_colorVariance = ec.endColorVariance;
        this.endColor.set(
            endColor.r + randomize(end_colorVariance.r),
            endColor.g + randomize(end_colorVariance.g),
            endColor.b + randomize(end_colorVariance.b),
            endColor.a + randomize(end_colorVariance.a));

        // From here endColor holds the change per second. Example: start alpha 1, end alpha 0 and
        // life 2 give -0.5 per second.
        this.endColor.r = (this.endColor.r - this.startColor.r) * invLife;
        this.endColor.g = (this.endColor.g - this.startColor.g) * invLife;
        this.endColor.b = (this.endColor.b - this.startColor.b) * invLife;
        this.endColor.a = (this.endColor.a - this.startColor.a) * invLife;

        this.size = Math.max(0, ec.sizeStart + randomize(ec.sizeVariance));
        // An end size of -1 keeps the size constant. Otherwise, for start 10, end 30 and life 2,
        // sizeVelocity is (30 - 10) * 0.5 = 10 per second.
        if (ec.sizeEnd == -1.0f) {
            this.sizeVelocity = 0;
        } else {
            this.sizeVelocity = Math.max(0, ec.sizeEnd + randomize(ec.sizeEndVariance));
            this.sizeVelocity = (this.sizeVelocity - this.size) * invLife;
        }

        this.rotation = ec.rotation + randomize(ec.rotationVariance);
        this.rotationSpeed = ec.rotationEnd + randomize(ec.rotationEndVariance);
        // rotationEnd is a target angle, so rotationSpeed becomes its distance from the start
        // rotation spread over the life.
        this.rotationSpeed = (this.rotationSpeed - this.rotation) * invLife;
        this.speed = newspeed;
        this.speedDamping = newSpeedDamping;

        // calculate the particles direction vector
        float directionRadians = (float) Math.toRadians(ec.direction + randomize(ec.directionVariance));

        // Gravity mode is chosen when the config has motion data, radial mode otherwise; the
        // direction is shared by both, as the velocity heading or as the starting angle.
        if (ec.motion != null) {
            if (this.motion == null) {
                this.motion = new GravityMotion();
            }

            final float cr = (float) Math.cos(directionRadians);
            final float sr = (float) Math.sin(directionRadians);
            float speed = ec.motion.speed + randomize(ec.motion.speedVariance);

            // Velocity points along the direction: direction 90 degrees and speed 50 give about
            // (0, 50).
            this.motion.velocityX = cr * speed;
            this.motion.velocityY = sr * speed;

            this.motion.radialAccel = ec.motion.radialAccel + randomize(ec.motion.radialAccelVariance);
            this.motion.tangentialAccel = ec.motion.tangentialAccel + randomize(ec.motion.tangentialAccelVariance);

            // With rotateWithDirection the rotation drawn above is replaced by the heading in
            // degrees.
            if (ec.motion.rotateWithDirection) {
                this.rotation = (float) Math.toDegrees(directionRadians);
            }
        } else {
            if (this.angular == null) {
                this.angular = new RadialMotion();
            }

            float radial = ec.radial.radius + randomize(ec.radial.radiusVariance);
            this.angular.radius = radial;

            // An end radius of -1 keeps the radius fixed; otherwise radiusDelta moves it to the
            // drawn end radius over the life.
            if (ec.radial.radiusEnd == -1.0f) {
                this.angular.radiusDelta = 0;
            } else {
                float radiusEnd = ec.radial.radiusEnd + randomize(ec.radial.radiusEndVariance);
                this.angular.radiusDelta = (radiusEnd - radial) * invLife;
            }

            this.angular.angle = directionRadians;
            // Angular velocity is configured in degrees per second and stored in radians per
            // second, matching the radian angle that update advances.
            this.angular.angularVelocity = (float) Math.toRadians(ec.radial.angularVelocity + randomize(ec.radial.angularVelocityVariance));
        }
    }
}

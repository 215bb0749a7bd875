/*
 * Plain holder of four motion fields, with no behaviour of its own.
 */
package com.ui;

/**
 * A particle's radial-mode motion: its angle (radians) and angular velocity, its radius and the
 * radius change per second.
 */
class RadialMotion {
    float angularVelocity;
    float angle;
    float radiusDelta;
    float radius;
}

/*
 * Holds mutable state for one particle in gravity mode and has no behaviour of its own.
 */
package com.ui;

/**
 * A particle's gravity-mode motion: its velocity, and its radial and tangential acceleration, all
 * starting at 0.
 */
class GravityMotion {
   float velocityY;
   float velocityX;
   float tangentialAccel;
   float radialAccel;
}

/*
 * Holds a transition's settings and tracks as read from package data. The arrays start out empty
 * rather than null.
 */
package com.ui;

/** A transition of a component as the package defines it. */
class TransitionData {
   String name;
   boolean autoStart;
   float startTime;
   int repeatCount;
   float duration;
   ActionTrack[] tracks = new ActionTrack[0];
   /** Children the tracks target, by index; the transition lets go of them when they are disposed. */
   int[] attachedIndices = new int[0];
}

/*
 * Command.create builds a track's command from one of these kinds. Reordering the constants
 * changes how stored tracks are read.
 */
package com.ui;

/** Kind of a transition track; the ordinal is stored in package data (FairyGUI order). */
public enum TrackActionType {
   XY, Size, Scale, Pivot, Alpha, Rotation, Color, Animation, Visible, Sound, Transition, Shake, ColorFilter, Skew,
   Text, Icon, Unknown
}

/*
 * The stored ordinal selects the constant, so the order must stay as it is.
 */
package com.ui;

/** The ordinal is stored in package data (FairyGUI order). */
public enum GearType {
   Display, XY, Size, Look, Color, Animation, Text, Icon
}

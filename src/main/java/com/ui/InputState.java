/*
 * Two static flags shared by every list in the process; nothing here resets them.
 */
package com.ui;

/**
 * Touch state shared by the scrolling lists: scrolling is set once a list scrolls, moved once
 * the current drag has gone past the click distance.
 */
public class InputState {
   public static boolean scrolling;
   public static boolean moved;
}

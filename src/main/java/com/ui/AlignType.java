/*
 * Horizontal alignment; ordinals run 0 Left, 1 Center, 2 Right.
 */
package com.ui;

public enum AlignType {
   Left, Center, Right
}

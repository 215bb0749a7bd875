/*
 * Vertical alignment choices: top, middle or bottom.
 */
package com.ui;

public enum VertAlignType {
   Top, Middle, Bottom
}

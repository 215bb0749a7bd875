/*
 * PackageManager picks widget classes and child data by these kinds; a kind without a case there
 * becomes a plain Widget or carries no data.
 */
package com.ui;

/** Kind of a child in a component; the ordinal is stored in package data (FairyGUI order). */
public enum ObjectType {
   Image, MovieClip, Swf, Graph, Loader, Group, Text, RichText, InputText, Component, List, Label, Button, ComboBox,
   ProgressBar, Slider, ScrollBar, Tree, Loader3D
}

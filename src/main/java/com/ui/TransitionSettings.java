/*
 * Reads a nested transition's name and then its play count from the package stream.
 */
package com.ui;

/** Transition track value: the nested transition and how often it plays. */
class TransitionSettings {
   String name;
   int playTimes;

   TransitionSettings(DataReader reader) {
      this.name = reader.readString();
      this.playTimes = reader.readInt();
   }
}

/*
 * The three arrays start empty rather than null, so code can loop over a config that was never
 * filled.
 */
package com.ui;

import com.badlogic.gdx.utils.JsonValue;

/** What a component item holds: size, controllers, children, transitions and custom data. */
public class LayoutConfig {
   /** The kind of widget the component makes (Component, Button, ...). */
   public ObjectType type = ObjectType.Component;
   /**
    * Both are 0 until set.
    */
   public int width;
   public int height;
   /** Custom data for Widget.readJson; "class" names the loader the component is made by. */
   public JsonValue json;
   ControllerDef[] controllers = new ControllerDef[0];
   ActorSetup[] children = new ActorSetup[0];
   TransitionData[] transitions = new TransitionData[0];
}

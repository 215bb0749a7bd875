/*
 * Plain holder of one child's settings as a package record gives them: position, size, transform,
 * visibility, blend mode, the item it is made from and per-type data, with gears and relations
 * kept package-private.
 */
package com.ui;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

/**
 * One child of a component as the package lists it, or the setup of a component made from a url.
 * layout is the item the child is made from (never null); data is the per-type record.
 */
public class ActorSetup {
   public ObjectType type = ObjectType.Component;
   /** Url of the item the child is made from, or null. */
   public String src;
   public String styleName;
   public String name;
   public int groupIndex = -1;
   public float x;
   public float y;
   public Rectangle maxSize;
   public Vector2 size;
   public Vector2 scale;
   public Vector2 origin;
   public Vector2 pivot;
   public boolean pivotEnabled;
   public float rotation;
   /**
    * Alpha 1, visible and NORMAL blending are the defaults when the record sets nothing else.
    */
   public float alpha = 1;
   public BlendMode blendMode = BlendMode.NORMAL;
   public boolean disabled;
   public boolean visible = true;
   public PackageItem layout;
   public Object data;
   GearSettings[] gears;
   /** Relations (package block 2) and their targets: sibling index, -1 the component. */
   Relation[] relations;
   int[] relationTargets;
}

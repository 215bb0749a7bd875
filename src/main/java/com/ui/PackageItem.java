/*
 * Holds one package item. parse fills the fields common to all items plus the ones for its type:
 * the grid, clip frames, the font and its glyph places, or the component's layout config.
 * PackageManager.load fills mesh, the frame meshes, glyph textures, sound or music on the first
 * lookup, and loaded keeps that from running twice. Type-specific fields stay null for other
 * types.
 */
package com.ui;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

/**
 * One item of a UI package (image, movie clip, font, sound, atlas or component). path is its url,
 * "pkg/folder/name". mesh, clip meshes, font, sound and music are filled when the item is first
 * asked for, after the package's textures have loaded.
 */
public class PackageItem {
   public enum ItemType {
      Image, MovieClip, Sound, Music, Component, Atlas, Font, Misc
   }

   public ItemType type = ItemType.Misc;
   public PackageDescriptor pkg;
   /** Item id, unique in its package. */
   public String id;
   public String name;
   public String path;
   /** File of an atlas, sound or music item, under res/. */
   public String file;
   public int width;
   public int height;
   public ImageRegion mesh;
   public NineSliceGrid grid;
   public ClipData clip;
   public FontItem font;
   public String fontName;
   public LayoutConfig layoutConfig;
   /**
    * readComponent puts a component's button style here.
    */
   public ComponentStyles data = new ComponentStyles();
   public Sound sound;
   public Music music;
   /**
    * Set by PackageManager.load before it fills the asset fields, so each item is filled at most
    * once.
    */
   boolean loaded;
   /** A font's glyphs in its atlas sprite: code, x, y for each. */
   int[] glyphPlaces;
}

/*
 * Filled by PackageManager.parse. items keeps file order, and itemsById resolves the atlas item of
 * each sprite. resources lists the res/ paths that PackageManager.load later fetches from
 * root.assets, so those must be loaded before items are asked for.
 */
package com.ui;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

/** A parsed UI package: its items by id and url, and the files to load before use. */
public class PackageDescriptor {
   public String id;
   public String name;
   public final Array<PackageItem> items = new Array<>();
   final ObjectMap<String, PackageItem> itemsById = new ObjectMap<>();
   /**
    * A sprite id and its place in an atlas item. Image items use their item id as the sprite id,
    * and clip frames use id_index.
    */
   final ObjectMap<String, AtlasSprite> sprites = new ObjectMap<>();
   public final Resources resources = new Resources();

   public static class Resources {
      public final Array<String> textures = new Array<>(String.class);
      public final Array<String> musics = new Array<>(String.class);
      public final Array<String> sounds = new Array<>(String.class);
   }
}

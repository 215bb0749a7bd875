/*
 * Builds a binary UI package in memory and returns it from toBytes. Items, sprites and component
 * parts build up in Out buffers, and every string written through any Out goes into one shared
 * table and is written as a 16-bit index. Atlases, sounds, images, fonts and movie clips become
 * length-prefixed item entries at once; a Component collects controllers, children and transitions
 * and writes its entry only in end. toBytes reads the counts and the string table as they are when
 * it is called, so every item, including each ended component, must be added first.
 */
package com.ui;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.function.Consumer;

/**
 * Writes a UI package in the layout DataReader reads (see there). Items are added in order;
 * per-type child data (block 5), gears and transition tracks are written by the caller through
 * Out, in the order their readers read them.
 */
public class FuiWriter {
   /**
    * Maps each string to its position in strings; both grow together only in Out.str, so
    * strings.get(i) is the string stored under i.
    */
   final ObjectIntMap<String> stringIndex = new ObjectIntMap<>();
   final Array<String> strings = new Array<>();
   final String id;
   final String name;
   final Out items = new Out();
   final Out sprites = new Out();
   /**
    * itemCount goes up in item(), so a component is counted when component() is called, before its
    * bytes reach items.
    */
   int itemCount;
   int spriteCount;

   public FuiWriter(String id, String name) {
      this.id = id;
      this.name = name;
   }

   /** A byte buffer whose strings go into this package's string table. */
   public class Out {
      final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      final DataOutputStream out = new DataOutputStream(bytes);

      /**
       * DataOutputStream writes big-endian and keeps only the low 8 bits; the checked IOException
       * is rethrown unchecked so calls can chain.
       */
      public Out b(int v) {
         try { out.writeByte(v); } catch (IOException e) { throw new IllegalStateException(e); }
         return this;
      }

      public Out bool(boolean v) {
         return b(v ? 1 : 0);
      }

      /**
       * Only the low 16 bits are written, so -1 becomes 0xFFFF and values above 65535 wrap.
       */
      public Out s(int v) {
         try { out.writeShort(v); } catch (IOException e) { throw new IllegalStateException(e); }
         return this;
      }

      public Out i(int v) {
         try { out.writeInt(v); } catch (IOException e) { throw new IllegalStateException(e); }
         return this;
      }

      public Out f(float v) {
         return i(Float.floatToIntBits(v));
      }

      /**
       * null and empty strings use the reserved DataReader codes instead of table slots; any other
       * string keeps the index from its first use. On a fresh writer, str("a"), str("b"), str("a")
       * write 0, 1, 0.
       */
      public Out str(String v) {
         if (v == null) {
            return s(DataReader.NULL_STRING);
         }
         if (v.isEmpty()) {
            return s(DataReader.EMPTY_STRING);
         }
         int index = stringIndex.get(v, -1);
         if (index == -1) {
            index = strings.size;
            strings.add(v);
            stringIndex.put(v, index);
         }
         return s(index);
      }

      public Out bytes(byte[] data) {
         bytes.write(data, 0, data.length);
         return this;
      }

      /** data preceded by its length. */
      public Out sized(byte[] data) {
         return i(data.length).bytes(data);
      }

      /** A record of blocks (null = absent): count, int offsets from the record start, blocks. */
      public Out record(Out... blocks) {
         // Offsets count from the record's count byte: 1 count byte, 1 flag byte, then 4 bytes per
         // slot. For three blocks of 5 bytes, null and 7 bytes, the first block starts at 14, so
         // the offsets written are 14, 0, 19.
         int offset = 2 + 4 * blocks.length;
         b(blocks.length).bool(false);
         for (Out block : blocks) {
            i(block == null ? 0 : offset);
            // toBytes is taken again in the second loop, so a block must not change while the
            // record is being written.
            offset += block == null ? 0 : block.toBytes().length;
         }
         for (Out block : blocks) {
            if (block != null) {
               bytes(block.toBytes());
            }
         }
         return this;
      }

      public byte[] toBytes() {
         return bytes.toByteArray();
      }
   }

   public Out out() {
      return new Out();
   }

   /**
    * The common item header is the type ordinal byte, four string indices, width and height;
    * callers append the type's own fields, then wrap the entry with sized.
    */
   Out item(PackageItem.ItemType type, String id, String name, String folder, String file, int width, int height) {
      itemCount++;
      return out().b(type.ordinal()).str(id).str(name).str(folder).str(file).i(width).i(height);
   }

   /** An atlas texture, res/FILE. */
   public void atlas(String id, String file) {
      // An atlas reuses its id as its name, has an empty folder and zero size.
      items.sized(item(PackageItem.ItemType.Atlas, id, id, "", file, 0, 0).toBytes());
   }

   /** A sound (or music) file, res/FILE, at url NAME/folder/name. */
   public void sound(String id, String name, String folder, String file, boolean music) {
      PackageItem.ItemType type = music ? PackageItem.ItemType.Music : PackageItem.ItemType.Sound;
      items.sized(item(type, id, name, folder, file, 0, 0).toBytes());
   }

   public void sprite(String itemId, String atlasId, int x, int y, int width, int height, boolean rotated) {
      spriteCount++;
      // Sprite entries are not length-prefixed; each has a fixed layout of two string indices,
      // four ints and a flag byte.
      sprites.str(itemId).str(atlasId).i(x).i(y).i(width).i(height).bool(rotated);
   }

   /** An image (its sprite is added apart); grid = nine-slice x, y, width, height or null. */
   public void image(String id, String name, String folder, int width, int height, float[] grid) {
      // The flag byte tells the reader whether four floats of nine-slice grid follow.
      Out out = item(PackageItem.ItemType.Image, id, name, folder, null, width, height).bool(grid != null);
      if (grid != null) {
         out.f(grid[0]).f(grid[1]).f(grid[2]).f(grid[3]);
      }
      items.sized(out.toBytes());
   }

   /** A bitmap font; glyphs are {code, x, y, w, h, offsetX, offsetY, advance} in sprite id. */
   public void font(String id, String name, String folder, float size, float ascent, float descent, int[][] glyphs) {
      font(id, name, folder, size, ascent, descent, false, glyphs);
   }

   /** colorable: the glyphs take the text colour (a white font). */
   public void font(String id, String name, String folder, float size, float ascent, float descent, boolean colorable, int[][] glyphs) {
      // The glyph count is written as a short. Each glyph is the code as a short, x, y, w and h as
      // ints, then offsetX, offsetY and advance turned from ints into floats.
      Out out = item(PackageItem.ItemType.Font, id, name, folder, null, 0, 0).f(size).f(ascent).f(descent).bool(colorable).s(glyphs.length);
      for (int[] g : glyphs) {
         out.s(g[0]).i(g[1]).i(g[2]).i(g[3]).i(g[4]).f(g[5]).f(g[6]).f(g[7]);
      }
      items.sized(out.toBytes());
   }

   /** A movie clip of frames (each in sprite "ID_i") shown for duration seconds each. */
   public void movieClip(String id, String name, String folder, int width, int height, boolean looping, float duration, int frames) {
      // Every frame gets the same duration, two zero floats and the full clip width and height.
      Out out = item(PackageItem.ItemType.MovieClip, id, name, folder, null, width, height).bool(looping).f(0).s(frames);
      for (int i = 0; i < frames; i++) {
         out.f(duration).f(0).f(0).f(width).f(height);
      }
      items.sized(out.toBytes());
   }

   public Component component(String id, String name, String folder, ObjectType type, int width, int height, String json) {
      return new Component(item(PackageItem.ItemType.Component, id, name, folder, null, width, height), type, width, height, json);
   }

   public class Component {
      final Out head;
      final Out info = new Out();
      final Out controllers = new Out();
      final Out children = new Out();
      final Out transitions = new Out();
      int controllerCount, childCount, transitionCount;
      /**
       * Starts with a false flag, meaning no button style; buttonStyle clears the buffer and
       * writes a true flag plus its fields, so only its last call is kept.
       */
      final Out style = new Out().bool(false);

      Component(Out head, ObjectType type, int width, int height, String json) {
         this.head = head;
         // Block 0 begins with the type ordinal, size and json string; style bytes are added to it
         // in end.
         info.b(type.ordinal()).i(width).i(height).str(json);
      }

      public void buttonStyle(int mode, String sound, float pressedAlpha, int state) {
         style.bytes.reset();
         style.bool(true).i(mode).str(sound).f(pressedAlpha).i(state);
      }

      /** Pages get ids 0, 1, ... in order. */
      public void controller(String name, int defaultIndex, String... pages) {
         controllerCount++;
         // Pages are written as an int id equal to their index plus a name, so page ids are always
         // 0 to pages.length - 1.
         controllers.str(name).s(pages.length);
         for (int i = 0; i < pages.length; i++) {
            controllers.i(i).str(pages[i]);
         }
         controllers.s(defaultIndex);
      }

      /** A child; size null keeps the made widget's own. */
      public Child child(ObjectType type, String src, String name, float x, float y, float[] size) {
         return child(type, src, name, x, y, size, false);
      }

      /** centred: x, y is where the child's centre, its pivot (anchored), sits. */
      public Child child(ObjectType type, String src, String name, float x, float y, float[] size, boolean centred) {
         return child(type, src, name, x, y, size, centred, true);
      }

      /** visible false: the child starts hidden. */
      public Child child(ObjectType type, String src, String name, float x, float y, float[] size, boolean centred,
         boolean visible) {
         Child child = new Child();
         // The flag byte says whether an explicit width and height follow.
         child.basic.b(type.ordinal()).str(src).str(name).f(x).f(y).bool(size != null);
         if (size != null) {
            child.basic.f(size[0]).f(size[1]);
         }
         // When centred, a 0.5, 0.5 pivot and a true flag follow the fixed fields.
         child.basic.bool(false).f(0).bool(centred);
         if (centred) {
            child.basic.f(0.5f).f(0.5f).bool(true);
         }
         // Fixed fields follow: 1 as a float, false, then the visible flag, -1 as a short (0xFFFF)
         // and a null-string code.
         child.basic.f(1).bool(false).bool(visible).s(-1).str(null);
         childCount++;
         // Children are kept as objects so that gears, relations, data and after set after child()
         // returns still reach end.
         children_.add(child);
         return child;
      }

      final Array<Child> children_ = new Array<>();

      /** A transition; each track is written by the caller (ActionTrack blocks 0-3) as a record. */
      public void transition(String name, boolean autoStart, float startTime, int repeat, float duration, Out... tracks) {
         transitionCount++;
         transitions.str(name).bool(autoStart).f(startTime).i(repeat).f(duration).s(tracks.length);
         for (Out track : tracks) {
            transitions.sized(track.toBytes());
         }
      }

      /** Adds the component to the package. */
      public void end() {
         // Each child becomes a seven-slot record: basic, gears, relations, two absent slots, data
         // and after. Gears and relations are left absent when there are none, so they carry no
         // zero count.
         for (Child child : children_) {
            Out gears = null;
            if (child.gearCount > 0) {
               gears = out().s(child.gearCount).bytes(child.gears.toBytes());
            }
            Out relations = null;
            if (child.relationCount > 0) {
               relations = out().s(child.relationCount).bytes(child.relations.toBytes());
            }
            Out record = out().record(child.basic, gears, relations, null, null, child.data, child.after);
            children.sized(record.toBytes());
         }
         // info and style together form block 0, in that order.
         Out block0 = out().bytes(info.toBytes()).bytes(style.toBytes());
         Out record = out().record(block0, out().s(controllerCount).bytes(controllers.toBytes()),
            out().s(childCount).bytes(children.toBytes()), out().s(transitionCount).bytes(transitions.toBytes()));
         // The record is appended to the item header already in head, and the whole entry is
         // written length-prefixed.
         items.sized(head.bytes(record.toBytes()).toBytes());
      }
   }

   public class Child {
      final Out basic = new Out();
      final Out gears = new Out();
      int gearCount;
      final Out relations = new Out();
      int relationCount;
      /** Per-type data (block 5) and text (block 6), or null. */
      public Out data;
      public Out after;

      /** A gear, written in GearSettings' order. */
      public Child gear(Consumer<Out> writer) {
         gearCount++;
         // The writer writes straight into the shared gears buffer and should write exactly one
         // gear, since gearCount goes up by one per call.
         writer.accept(gears);
         return this;
      }

      /** A relation (Relation.create type) to a sibling (index) or the component (-1). */
      public Child relation(int target, int type, boolean percent) {
         relationCount++;
         // The target is a short, so the component target -1 is stored as 0xFFFF.
         relations.s(target).b(type).bool(percent);
         return this;
      }
   }

   /** The package file. */
   public byte[] toBytes() {
      // The package block 0 holds only the id and name as string indices.
      Out info = out().str(id).str(name);
      Out itemBlock = out().s(itemCount).bytes(items.toBytes());
      Out spriteBlock = out().s(spriteCount).bytes(sprites.toBytes());
      Out stringBlock = out().i(strings.size);
      for (String s : strings) {
         // Each string is written as a short UTF-8 byte length plus the bytes, so only the low 16
         // bits of a longer length are kept.
         byte[] utf = s.getBytes(java.nio.charset.StandardCharsets.UTF_8);
         stringBlock.s(utf.length).bytes(utf);
      }
      // The magic number and version 1 come first; slot 3 of the record is left absent and the
      // string table goes in slot 4.
      return out().i(PackageManager.MAGIC).i(1).record(info, itemBlock, spriteBlock, null, stringBlock).toBytes();
   }
}

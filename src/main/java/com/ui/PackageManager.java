/*
 * Parses package files into PackageDescriptors and makes widgets from their items. getPackage must
 * parse a package before its urls resolve, because findItem finds the package by the url's first
 * segment. Creating a widget runs getTemplate for an ActorSetup, then createChild to choose the
 * item and widget class and apply the setup, then readLayoutJson. Parsing reads blocks located by
 * seek(start, n), and entries with a length prefix, which lets a reader skip data it does not
 * read.
 */
package com.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * The UI packages (res/NAME.fui, layout in DataReader): parses them, and makes widgets from item
 * urls "pkg/folder/name". A component is made by the loader added under its class key (custom
 * data "class"), else under its item name, else by its kind.
 */
public class PackageManager {
   /**
    * The first int of every package file must equal this, or parse throws.
    */
   static final int MAGIC = 0x46475549; // "FGUI"

   final UiRoot root;
   /**
    * Filled together by getPackage. A later package with an already-used name replaces the earlier
    * one in packagesByName.
    */
   final ObjectMap<String, PackageDescriptor> packagesByPath = new ObjectMap<>();
   final ObjectMap<String, PackageDescriptor> packagesByName = new ObjectMap<>();
   final ObjectMap<String, Loader> loaders = new ObjectMap<>();

   public interface Loader {
      Widget create();
   }

   public PackageManager(UiRoot root) {
      this.root = root;
   }

   /**
    * A second loader under the same key replaces the first.
    */
   public void addLoader(String key, Loader loader) {
      loaders.put(key, loader);
   }

   /** Parses the package file at path once (no asset is needed for that). */
   public PackageDescriptor getPackage(String path) {
      PackageDescriptor pkg = packagesByPath.get(path);
      if (pkg == null) {
         pkg = parse(Gdx.files.internal(path).readBytes());
         packagesByPath.put(path, pkg);
         packagesByName.put(pkg.name, pkg);
      }
      return pkg;
   }

   /** The item at url, or null. */
   public PackageItem findItem(String url) {
      // The package name is whatever comes before the first slash. A url that starts with a slash
      // or has none finds no package and gives null. Example: "ui/buttons/ok" searches package
      // "ui" and compares the full url with each item path.
      int slash = url.indexOf('/');
      PackageDescriptor pkg = slash > 0 ? packagesByName.get(url.substring(0, slash)) : null;
      if (pkg == null) {
         return null;
      }
      for (PackageItem item : pkg.items) {
         if (url.equals(item.path)) {
            // A hit is loaded before it is returned, so the caller sees its asset fields filled.
            return load(item);
         }
      }
      return null;
   }

   PackageItem getItem(String url) {
      PackageItem item = findItem(url);
      if (item == null) {
         throw new FuiException("no package item: " + url);
      }
      return item;
   }

   /** The setup of a widget made from url: at 0,0, at its item's size. */
   public ActorSetup getTemplate(String url) {
      PackageItem item = getItem(url);
      ActorSetup setup = new ActorSetup();
      setup.src = url;
      setup.name = item.name;
      setup.layout = item;
      setup.size = new Vector2(item.width, item.height);
      if (item.type == PackageItem.ItemType.Image) {
         setup.type = ObjectType.Image;
      } else if (item.type == PackageItem.ItemType.MovieClip) {
         setup.type = ObjectType.MovieClip;
      } else if (item.layoutConfig != null) {
         setup.type = item.layoutConfig.type;
      }
      return setup;
   }

   /** A component or widget made from the item at url. */
   public Widget createWidget(String url) {
      ActorSetup setup = getTemplate(url);
      Widget widget = createChild(setup);
      // readLayoutJson runs after the widget is built, as in LayoutData.setup.
      widget.readLayoutJson(setup.layout);
      return widget;
   }

   /** A font item, with its glyphs. */
   public PackageItem getFontItem(String url) {
      return getItem(url);
   }

   /** A sound or music item, with its sound or music. */
   public PackageItem getAudioItem(String url) {
      return getItem(url);
   }

   /**
    * src takes priority. A text without src uses its font item, or the localized font when it
    * names none. Any other child without src keeps the empty PackageItem made by readChild, which
    * has no layoutConfig or grid and so is built by type alone.
    */
   Widget createChild(ActorSetup setup) {
      if (setup.src != null) {
         setup.layout = getItem(setup.src);
      } else if (setup.data instanceof TextObjectData) {
         // A text is made from its font item.
         String font = ((TextObjectData) setup.data).fontName;
         setup.layout = getFontItem(font != null ? font : root.getLocalizedFont());
      }
      Widget widget = newWidget(setup.type, setup.layout);
      widget.applyTemplate(setup);
      widget.setVisible(setup.visible);
      // Label data overrides the template's colour, text and icon only for the values it sets.
      if (setup.data instanceof LabelData) {
         LabelData label = (LabelData) setup.data;
         if (label.hasColor) {
            widget.setColor(label.color);
         }
         if (label.text != null) {
            widget.applyText(label.text);
         }
         if (label.icon != null) {
            widget.applyIcon(label.icon);
         }
      }
      return widget;
   }

   /**
    * Components are offered to the loaders first, keyed by the "class" entry of their json or else
    * by the item name. If "class" is set but no loader is registered under it, the item name is
    * not tried and the type switch builds the widget. Example: an Image item with a grid becomes a
    * NineSliceImage.
    */
   Widget newWidget(ObjectType type, PackageItem item) {
      if (item.layoutConfig != null) {
         String key = item.layoutConfig.json != null ? item.layoutConfig.json.getString("class", null) : null;
         Loader loader = loaders.get(key != null ? key : item.name);
         if (loader != null) {
            return loader.create();
         }
      }
      switch (type) {
      case Image:
         return item.grid != null ? new NineSliceImage() : new ImageObject();
      case MovieClip:
         return new FrameAnimator();
      case Text:
      case RichText:
      case InputText:
         return new Label();
      case Group:
         return new ActorGroupMover();
      case List:
         return new ScrollableListView();
      case Button:
         return new Button();
      case ProgressBar:
         return new ProgressBar();
      case Loader:
         return new ImageLoader();
      default:
         return new Widget();
      }
   }

   /** Fills what an item needs from the loaded assets, once. */
   PackageItem load(PackageItem item) {
      if (item.loaded) {
         return item;
      }
      // Marked before the work, so each item is filled at most once.
      item.loaded = true;
      PackageDescriptor pkg = item.pkg;
      switch (item.type) {
      case Image:
         item.mesh = mesh(pkg, item.id);
         break;
      case MovieClip:
         for (int i = 0; i < item.clip.frames.length; i++) {
            // Frame i's sprite id is the item id, an underscore and i: item "a1" frame 2 uses
            // sprite "a1_2".
            item.clip.frames[i].mesh = mesh(pkg, item.id + "_" + i);
         }
         break;
      case Font: {
         AtlasSprite sprite = pkg.sprites.get(item.id);
         Texture texture = root.assets.get("res/" + sprite.region.file, Texture.class);
         // Labels draw the glyphs scaled (their font size over the font's), down to a tenth: they are
         // sampled from mipmaps.
         texture.bind();
         Gdx.gl.glGenerateMipmap(GL20.GL_TEXTURE_2D);
         texture.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Linear);
         int[] places = item.glyphPlaces;
         for (int i = 0; i < places.length; i += 3) {
            GlyphInfo glyph = item.font.glyphs.get(places[i]);
            // glyphPlaces holds positions inside the font's sprite; adding the sprite's offsets
            // moves them into the atlas texture.
            glyph.texture = new ImageRegion(texture, sprite.offsetX + places[i + 1], sprite.offsetY + places[i + 2],
               (int) glyph.width, (int) glyph.height, false);
         }
         item.font.setTexture(texture);
         break;
      }
      case Sound:
         // The path matches the one readItem listed in the package's resources.
         item.sound = root.assets.get("res/" + item.file, Sound.class);
         break;
      case Music:
         item.music = root.assets.get("res/" + item.file, Music.class);
         break;
      default:
         break;
      }
      return item;
   }

   ImageRegion mesh(PackageDescriptor pkg, String spriteId) {
      AtlasSprite sprite = pkg.sprites.get(spriteId);
      // An image without a sprite gets a null mesh.
      if (sprite == null) {
         return null;
      }
      Texture texture = root.assets.get("res/" + sprite.region.file, Texture.class);
      return new ImageRegion(texture, sprite.offsetX, sprite.offsetY, sprite.originalWidth, sprite.originalHeight, sprite.rotated);
   }

   /**
    * Only forgets the parsed packages. Until getPackage is called again, findItem returns null for
    * their urls.
    */
   public void dispose() {
      packagesByPath.clear();
      packagesByName.clear();
   }

   /** Reads a package file (layout in DataReader). */
   static PackageDescriptor parse(byte[] data) {
      DataReader reader = new DataReader(data);
      if (reader.readInt() != MAGIC) {
         throw new FuiException("not a UI package");
      }
      reader.readInt(); // version
      int start = reader.getPosition();
      reader.seek(start, 4);
      reader.strings = new String[reader.readInt()];
      for (int i = 0; i < reader.strings.length; i++) {
         reader.strings[i] = reader.readUtf();
      }
      PackageDescriptor pkg = new PackageDescriptor();
      reader.seek(start, 0);
      pkg.id = reader.readString();
      pkg.name = reader.readString();

      reader.seek(start, 1);
      int count = reader.readShort();
      for (int i = 0; i < count; i++) {
         int length = reader.readInt();
         // Each item has a length prefix, and next skips whatever readItem leaves unread. Example:
         // a length of 40 read when the position becomes 100 gives next 140.
         int next = reader.getPosition() + length;
         PackageItem item = new PackageItem();
         item.pkg = pkg;
         item.type = PackageItem.ItemType.values()[reader.readByte()];
         item.id = reader.readString();
         item.name = reader.readString();
         // The folder string is joined directly to the name, so "pkg/folder/name" needs the stored
         // folder to be "folder/".
         item.path = pkg.name + "/" + reader.readString() + item.name;
         item.file = reader.readString();
         item.width = reader.readInt();
         item.height = reader.readInt();
         readItem(reader, item);
         pkg.items.add(item);
         pkg.itemsById.put(item.id, item);
         reader.setPosition(next);
      }

      reader.seek(start, 2);
      count = reader.readShort();
      for (int i = 0; i < count; i++) {
         String id = reader.readString();
         AtlasSprite sprite = new AtlasSprite();
         // The sprite's region is the atlas item with that id, whose file names the texture.
         sprite.region = pkg.itemsById.get(reader.readString());
         sprite.offsetX = reader.readInt();
         sprite.offsetY = reader.readInt();
         sprite.originalWidth = reader.readInt();
         sprite.originalHeight = reader.readInt();
         sprite.rotated = reader.readBoolean();
         pkg.sprites.put(id, sprite);
      }
      return pkg;
   }

   /**
    * Atlas, sound and music items only add their res/ path to the package's resources. Images,
    * clips, fonts and components read their extra data here.
    */
   static void readItem(DataReader reader, PackageItem item) {
      PackageDescriptor pkg = item.pkg;
      switch (item.type) {
      case Atlas:
         pkg.resources.textures.add("res/" + item.file);
         break;
      case Sound:
         pkg.resources.sounds.add("res/" + item.file);
         break;
      case Music:
         pkg.resources.musics.add("res/" + item.file);
         break;
      case Image:
         // A grid is present only when its flag is set; otherwise grid stays null and newWidget
         // makes a plain image.
         if (reader.readBoolean()) {
            item.grid = new NineSliceGrid();
            item.grid.x = reader.readFloat();
            item.grid.y = reader.readFloat();
            item.grid.width = reader.readFloat();
            item.grid.height = reader.readFloat();
         }
         break;
      case MovieClip: {
         item.clip = new ClipData();
         item.clip.looping = reader.readBoolean();
         item.clip.repeatDelay = reader.readFloat();
         item.clip.frames = new ClipData.FrameData[reader.readShort()];
         for (int i = 0; i < item.clip.frames.length; i++) {
            ClipData.FrameData frame = item.clip.frames[i] = new ClipData.FrameData();
            frame.duration = reader.readFloat();
            frame.u = reader.readFloat();
            frame.v = reader.readFloat();
            frame.uWidth = reader.readFloat();
            frame.vHeight = reader.readFloat();
         }
         break;
      }
      case Font: {
         FontItem font = item.font = new FontItem(item);
         // A font is named by its url, and a text's fontName is matched against that.
         item.fontName = item.path;
         font.size = reader.readFloat();
         font.ascent = reader.readFloat();
         font.descent = reader.readFloat();
         font.colorable = reader.readBoolean();
         int glyphs = reader.readShort();
         // Three ints per glyph: code, x and y inside the sprite. load adds the sprite's offset to
         // them later.
         item.glyphPlaces = new int[glyphs * 3];
         for (int i = 0; i < glyphs; i++) {
            GlyphInfo glyph = new GlyphInfo();
            glyph.code = (char) reader.readShort();
            item.glyphPlaces[i * 3] = glyph.code;
            item.glyphPlaces[i * 3 + 1] = reader.readInt();
            item.glyphPlaces[i * 3 + 2] = reader.readInt();
            glyph.width = reader.readInt();
            glyph.height = reader.readInt();
            glyph.offsetX = reader.readFloat();
            glyph.offsetY = reader.readFloat();
            glyph.advance = reader.readFloat();
            glyph.lineHeight = font.size;
            font.glyphs.put(glyph.code, glyph);
         }
         font.addSpaceGlyph();
         break;
      }
      case Component:
         item.layoutConfig = readComponent(reader, item);
         break;
      default:
         break;
      }
   }

   /**
    * Blocks are located from the component's own start. Block 0 holds the type, size, json and an
    * optional button style. Block 1 holds the controllers and block 2 the children, each with a
    * length prefix. Block 3 holds the transitions, whose tracks also have length prefixes.
    */
   static LayoutConfig readComponent(DataReader reader, PackageItem item) {
      LayoutConfig config = new LayoutConfig();
      int start = reader.getPosition();
      reader.seek(start, 0);
      config.type = ObjectType.values()[reader.readByte()];
      config.width = reader.readInt();
      config.height = reader.readInt();
      // Without a json string, config.json stays null and newWidget keys loaders by the item name.
      String json = reader.readString();
      if (json != null) {
         config.json = new JsonReader().parse(json);
      }
      if (reader.readBoolean()) {
         ComponentStyles.ButtonStyle style = new ComponentStyles.ButtonStyle();
         style.mode = reader.readInt();
         style.sound = reader.readString();
         style.pressedAlpha = reader.readFloat();
         style.state = reader.readInt();
         item.data.style = style;
      }

      reader.seek(start, 1);
      config.controllers = new ControllerDef[reader.readShort()];
      for (int i = 0; i < config.controllers.length; i++) {
         ControllerDef def = config.controllers[i] = new ControllerDef();
         def.name = reader.readString();
         int pages = reader.readShort();
         def.pageIds = new int[pages];
         def.pageNames = new String[pages];
         for (int j = 0; j < pages; j++) {
            def.pageIds[j] = reader.readInt();
            def.pageNames[j] = reader.readString();
         }
         def.defaultIndex = reader.readShort();
      }

      reader.seek(start, 2);
      config.children = new ActorSetup[reader.readShort()];
      for (int i = 0; i < config.children.length; i++) {
         int length = reader.readInt();
         int next = reader.getPosition() + length;
         config.children[i] = readChild(reader, item.pkg);
         reader.setPosition(next);
      }

      reader.seek(start, 3);
      config.transitions = new TransitionData[reader.readShort()];
      for (int i = 0; i < config.transitions.length; i++) {
         TransitionData transition = config.transitions[i] = new TransitionData();
         transition.name = reader.readString();
         transition.autoStart = reader.readBoolean();
         transition.startTime = reader.readFloat();
         transition.repeatCount = reader.readInt();
         transition.duration = reader.readFloat();
         transition.tracks = new ActionTrack[reader.readShort()];
         IntArray targets = new IntArray();
         for (int j = 0; j < transition.tracks.length; j++) {
            int length = reader.readInt();
            int trackStart = reader.getPosition();
            ActionTrack track = transition.tracks[j] = new ActionTrack();
            // Each track reads its own block 0, and the reader then jumps past the whole track by
            // its length.
            reader.seek(trackStart, 0);
            track.readTrack(reader, trackStart);
            // attachedIndices lists each targeted child once, in first-use order, and leaves out
            // -1. Tracks targeting 2, -1, 2 and 0 give {2, 0}.
            if (track.targetIndex != -1 && !targets.contains(track.targetIndex)) {
               targets.add(track.targetIndex);
            }
            reader.setPosition(trackStart + length);
         }
         transition.attachedIndices = targets.toArray();
      }
      return config;
   }

   /**
    * Size, scale and pivot are read only when their flag is set, and stay null otherwise.
    * pivotEnabled is present only together with a pivot.
    */
   static ActorSetup readChild(DataReader reader, PackageDescriptor pkg) {
      ActorSetup setup = new ActorSetup();
      int start = reader.getPosition();
      reader.seek(start, 0);
      setup.type = ObjectType.values()[reader.readByte()];
      setup.src = reader.readString();
      setup.name = reader.readString();
      setup.x = reader.readFloat();
      setup.y = reader.readFloat();
      if (reader.readBoolean()) {
         setup.size = new Vector2(reader.readFloat(), reader.readFloat());
      }
      if (reader.readBoolean()) {
         setup.scale = new Vector2(reader.readFloat(), reader.readFloat());
      }
      setup.rotation = reader.readFloat();
      if (reader.readBoolean()) {
         setup.pivot = new Vector2(reader.readFloat(), reader.readFloat());
         setup.pivotEnabled = reader.readBoolean();
      }
      setup.alpha = reader.readFloat();
      setup.disabled = reader.readBoolean();
      setup.visible = reader.readBoolean();
      setup.groupIndex = reader.readShort();
      setup.styleName = reader.readString();
      // The item a child is made from is looked up when it is made (its package may load later).
      setup.layout = new PackageItem();
      setup.layout.pkg = pkg;

      // seek returns false when a block is absent, and then gears or relations stay null;
      // LayoutData.setup checks for both.
      if (reader.seek(start, 1)) {
         setup.gears = new GearSettings[reader.readShort()];
         for (int i = 0; i < setup.gears.length; i++) {
            setup.gears[i] = new GearSettings();
            setup.gears[i].read(reader, 0);
         }
      }

      if (reader.seek(start, 2)) {
         setup.relations = new Relation[reader.readShort()];
         setup.relationTargets = new int[setup.relations.length];
         for (int i = 0; i < setup.relations.length; i++) {
            // A negative target index means the component itself, which LayoutData.setup maps to
            // the owner.
            setup.relationTargets[i] = reader.readShort();
            setup.relations[i] = Relation.create(reader.readByte());
            setup.relations[i].percent = reader.readBoolean();
         }
      }

      // Only these child kinds carry extra data, and it is read only when block 5 exists.
      // data.read seeks block 5 from start again itself.
      ChildData data = null;
      switch (setup.type) {
      case Text: case RichText: case InputText: data = new TextObjectData(); break;
      case MovieClip: data = new MovieClipData(); break;
      case Image: data = new ImageData(); break;
      case Button: data = new ButtonConfig(); break;
      case List: data = new ListConfig(); break;
      case Label: data = new LabelData(); break;
      default: break;
      }
      if (data != null && reader.seek(start, 5)) {
         data.read(reader, start);
         setup.data = data;
      }
      return setup;
   }
}

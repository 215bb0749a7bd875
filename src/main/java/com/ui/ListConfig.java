/*
 * Holds a list child's settings, which read fills from block 5 of the child's record in a fixed
 * field order. Layout type, overflow and alignment are stored as enum ordinals. The scroll
 * settings are present only when overflow is Scroll, so scroll stays null for the other overflow
 * kinds.
 */
package com.ui;

/** List child data (block 5): layout, gaps, overflow and scrolling, and the listed items. */
public class ListConfig implements ChildData {
   public boolean paddingSet;
   public int paddingTop, paddingLeft, paddingBottom, paddingRight;
   public ListLayoutType layoutType = ListLayoutType.SingleColumn;
   public int columnGap, rowGap;
   public OverflowType overflow = OverflowType.Visible;
   public VertAlignType vertAlign = VertAlignType.Top;
   public AlignType align = AlignType.Left;
   public boolean autoResize;
   public short lineLimit, columnLimit;
   public ScrollData scroll;
   public ItemData[] items;

   public static class ItemData {
      public String url, icon, title;
   }

   public static class ScrollData {
      public ScrollType direction = ScrollType.Vertical;
      public int thumbSize, thumbOffset, trackSize, barMargin;
      public boolean autoHide, paging;
   }

   @Override
   public void read(DataReader reader, int recordStart) {
      // Block 5 is located from the record's start, so the reader may be at any position when read
      // is called.
      reader.seek(recordStart, 5);
      // A stored ordinal outside the enum throws ArrayIndexOutOfBoundsException.
      this.layoutType = ListLayoutType.values()[reader.readByte()];
      this.paddingSet = reader.readBoolean();
      // Without the flag the four paddings are absent from the data and stay 0.
      if (this.paddingSet) {
         this.paddingTop = reader.readInt();
         this.paddingLeft = reader.readInt();
         this.paddingBottom = reader.readInt();
         this.paddingRight = reader.readInt();
      }
      this.columnGap = reader.readInt();
      this.rowGap = reader.readInt();
      this.overflow = OverflowType.values()[reader.readByte()];
      // align is read before vertAlign, which is the reverse of their field order in the class.
      this.align = AlignType.values()[reader.readByte()];
      this.vertAlign = VertAlignType.values()[reader.readByte()];
      this.autoResize = reader.readBoolean();
      this.lineLimit = reader.readShort();
      this.columnLimit = reader.readShort();
      if (this.overflow == OverflowType.Scroll) {
         this.scroll = new ScrollData();
         this.scroll.direction = ScrollType.values()[reader.readByte()];
         this.scroll.thumbSize = reader.readInt();
         this.scroll.thumbOffset = reader.readInt();
         this.scroll.trackSize = reader.readInt();
         this.scroll.barMargin = reader.readInt();
         this.scroll.autoHide = reader.readBoolean();
         this.scroll.paging = reader.readBoolean();
      }
      // The count is a short; 0 yields an empty array rather than null.
      int count = reader.readShort();
      this.items = new ItemData[count];
      for (int i = 0; i < count; i++) {
         ItemData item = new ItemData();
         // Each item is three strings, always in the order url, icon, title.
         item.url = reader.readString();
         item.icon = reader.readString();
         item.title = reader.readString();
         this.items[i] = item;
      }
   }
}

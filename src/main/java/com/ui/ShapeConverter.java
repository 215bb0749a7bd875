package com.ui;

/** Visible track value. */
class ShapeConverter {
   boolean visible;

   ShapeConverter(DataReader reader) {
      this.visible = reader.readBoolean();
   }
}

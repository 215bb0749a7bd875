/*
 * applyIcon is the only way content changes. A null url, or the one already shown, is ignored. Any
 * other url disposes the old content and builds new content: a package widget when the url names a
 * package item, otherwise an ImageObject.
 */
package com.ui;

/**
 * Shows the image, movie clip or component at a url (applyIcon), as its one child, at the
 * content's own size from the loader's top-left corner.
 */
public class ImageLoader extends Widget {
   private Widget content;
   private String url;

   @Override
   public void applyIcon(String url) {
      // A null url never clears the content, and the same url again does not rebuild it.
      if (url == null || url.equals(this.url)) {
         return;
      }
      this.url = url;
      if (content != null) {
         content.dispose();
      }
      // Needs stage to be set, so the loader must already be on a stage.
      content = stage.packages.findItem(url) != null ? stage.packages.createWidget(url) : new ImageObject(url);
      addChild(content);
   }

   @Override
   public String getIconUrl() {
      return url;
   }

   @SuppressWarnings("unchecked")
   public <T extends Widget> T getContent() {
      // Returns null before the first url; choosing the wrong T throws ClassCastException where
      // the caller assigns the result.
      return (T) content;
   }
}

// Stand-in for MoPub's DOM helpers (MoPub SDK is not on Maven Central).
package com.mopub.mobileads.util;

import org.w3c.dom.Node;

public class XmlUtils {
   public static String getAttributeValue(Node node, String name) {
      if (node == null || node.getAttributes() == null) return null;
      Node attr = node.getAttributes().getNamedItem(name);
      return attr == null ? null : attr.getNodeValue();
   }

   public static Integer getAttributeValueAsInt(Node node, String name) {
      try {
         return Integer.parseInt(getAttributeValue(node, name));
      } catch (NumberFormatException e) {
         return null;
      }
   }

   /** The node's text, trimmed; null when it has none. */
   public static String getNodeValue(Node node) {
      if (node == null || node.getFirstChild() == null) return null;
      String text = node.getFirstChild().getNodeValue();
      return text == null ? null : text.trim();
   }
}

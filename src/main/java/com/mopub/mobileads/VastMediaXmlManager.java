/*
 * Wraps one media XML node and reads its width, height and type attributes and its node value
 * through XmlUtils on every call, caching nothing; the constructor rejects a null node, so every
 * getter has a node to read.
 */
package com.mopub.mobileads;

import com.mopub.common.Preconditions;
import com.mopub.mobileads.util.XmlUtils;

import org.w3c.dom.Node;

class VastMediaXmlManager {
    private final Node node;

    VastMediaXmlManager(final Node mediaNode) {
        Preconditions.checkNotNull(mediaNode, "mediaNode cannot be null");

        this.node = mediaNode;
    }

    Integer getWidth() {
        return XmlUtils.getAttributeValueAsInt(node, "width");
    }

    Integer getHeight() {
        return XmlUtils.getAttributeValueAsInt(node, "height");
    }

    String getType() {
        return XmlUtils.getAttributeValue(node, "type");
    }

    String getValue() {
        return XmlUtils.getNodeValue(node);
    }
}

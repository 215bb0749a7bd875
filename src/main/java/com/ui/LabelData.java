/*
 * Reads a label child record in order: icon and text strings, a colour flag followed by a varint
 * colour only when set, then a short alignment.
 */
package com.ui;

class LabelData implements ChildData {
    ObjectType type;
    String icon;
    String text;

    int align;
    int color;
    boolean hasColor;

    @Override
    public void read(DataReader reader, int recordStart) {
        type = ObjectType.Label;
        icon = reader.readString();
        text = reader.readString();
        hasColor = reader.readBoolean();
        if (hasColor) {
            color = reader.readVarInt();
        }
        align = reader.readShort();
    }
}

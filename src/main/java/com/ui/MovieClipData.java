/*
 * Reads a movie clip record after seek(recordStart, 5): an optional varint start frame behind its
 * flag, then flip type, frame count and loop flag.
 */
package com.ui;

class MovieClipData implements ChildData {
    ObjectType type;

    int startFrame;
    int frameCount;
    FlipType flipType;
    boolean hasStartFrame;
    boolean loop;

    @Override
    public void read(DataReader reader, int recordStart) {
        type = ObjectType.MovieClip;
        reader.seek(recordStart, 5);
        hasStartFrame = reader.readBoolean();
        if (hasStartFrame) {
            startFrame = reader.readVarInt();
        }
        flipType = FlipType.values()[reader.readByte()];
        frameCount = reader.readShort();
        loop = reader.readBoolean();
    }
}

/*
 * Parses one timeline track from a DataReader: a header with action type, start time, target index
 * and target name, then either a transition with easing and a start and end value, or a single
 * instant value. createAction builds the type-specific settings object from the reader's current
 * position, so each seek must come before it.
 */
package com.ui;

import com.fui.tween.EaseType;
import com.fui.tween.EaseTable;

class ActionTrack {
    float startTime;
    float duration;
    float endTime;

    TransitionItem transition;

    TrackActionType actionType;
    String targetName;
    int targetIndex;
    Object value;

    /**
     * Picks the settings class matching type and lets it read itself; a type not listed returns
     * null.
     */
    static Object createAction(TrackActionType type, DataReader reader) {
        return switch (type) {
            case XY -> new XYSettings(reader);
            case Size -> new SizeSettings(reader);
            case Pivot -> new PivotSettings(reader);
            case Skew -> new SkewSettings(reader);
            case Alpha -> new AlphaSettings(reader);
            case Rotation -> new RotationSettings(reader);
            case Scale -> new ScaleSettings(reader);
            case Color -> new ColorSettings(reader);
            case Animation -> new AnimationSettings(reader);
            case Visible -> new VisibleSettings(reader);
            case Sound -> new SoundSettings(reader);
            case Transition -> new TransitionSettings(reader);
            case Shake -> new ShakeSettings(reader);
            case ColorFilter -> new ColorFilterSettings(reader);
            case Text -> new TextSettings(reader);
            case Icon -> new IconSettings(reader);
            default -> null;
        };
    }

    void readTrack(DataReader reader, int offset) {
        // The type byte indexes TrackActionType.values(), so a byte outside the enum throws
        // ArrayIndexOutOfBoundsException.
        actionType = TrackActionType.values()[reader.readByte()];
        startTime = reader.readFloat();
        targetIndex = reader.readInt();
        targetName = reader.readString();
        if (reader.readBoolean()) { // 有过渡动画
            reader.seek(offset, 1);
            // 读取过度动画
            transition = new TransitionItem();
            duration = reader.readFloat();
            byte easeType = reader.readByte();
            transition.ease = EaseType.values()[easeType];
            transition.index = reader.readShort();
            transition.active = reader.readBoolean();
            transition.label = reader.readString();
            // The same byte indexes both EaseType and EaseTable.functions, so the two must stay in
            // matching order.
            transition.easeFunction = EaseTable.functions[easeType];
            // A start of 0.5 and a duration of 0.3 give an endTime of 0.8.
            endTime = startTime + duration;
            // 读取数据
            reader.seek(offset, 2);
            transition.startValue = createAction(actionType, reader); // 开始
            reader.seek(offset, 3);
            transition.endValue = createAction(actionType, reader); // 结束
        } else {
            endTime = startTime;
            reader.seek(offset, 2);
            value = createAction(actionType, reader);
        }
    }
}

/*
 * Reads one gear definition from a DataReader: type, controller id, then per-page values made by
 * createValue, an optional default and optional easing. Each GearValue subclass reads its own
 * fields in stream order, so every read method must match the data layout exactly.
 */
package com.ui;

import com.fui.tween.EaseType;

class GearSettings {
	GearType type;
	int id;
	int pageCount;
	int[] pageIds;
	int[] pageIndexes;	
	GearValue defaultValue;
	GearValue[] values;
	EaseSettings easeSettings;

	/**
	 * Unlisted types fall back to DisplayGearValue, which reads nothing.
	 */
	static GearValue createValue(GearType type) {
		switch (type) {
		case Animation: return new AnimationGearValue();
		case Color: return new ColorGearValue();
		case Display: return new DisplayGearValue();
		case Icon: return new IconGearValue();
		case Look: return new LookGearValue();
		case Size: return new SizeGearValue();
		case Text: return new TextGearValue();
		case XY: return new XYGearValue();
		default:	return new DisplayGearValue();
		}
	}

	static class GearValue {
		void read(DataReader reader) {}	
	}

	static class DisplayGearValue extends GearValue {
	}

	static class XYGearValue extends GearValue {
		int x, y;

		@Override
		void read(DataReader reader) {
			x = reader.readInt();
			y = reader.readInt();
		}
	}

	static class SizeGearValue extends GearValue {
		@Override
		void read(DataReader reader) {
			// Width and height arrive as ints but are stored as floats.
			width = reader.readInt();
			height = reader.readInt();
			scaleX = reader.readFloat();
			scaleY = reader.readFloat();
		}

		float width, height;
		float scaleX, scaleY;
	}

	static class LookGearValue extends GearValue {
		float rotation;
		float alpha;
		boolean disabled, touchable;

		@Override
		void read(DataReader reader) {
			// The stream puts alpha before rotation, whatever order the fields are declared in.
			alpha = reader.readFloat();
			rotation = reader.readFloat();
			disabled = reader.readBoolean();
			touchable = reader.readBoolean();
		}
	}

	static class ColorGearValue extends GearValue {
		int colorFrom;
		int colorTo;

		@Override
		void read(DataReader reader) {
			colorFrom = reader.readColor();
			colorTo = reader.readColor();
		}
	}

	static class AnimationGearValue extends GearValue {
		boolean playing;
		int frame;

		@Override
		void read(DataReader reader) {
			playing = reader.readBoolean();
			frame = reader.readInt();
		}
	}

	static class TextGearValue extends GearValue {
		String text;

		@Override
		void read(DataReader reader) {
			text = reader.readString();
		}
	}

	static class IconGearValue extends GearValue {
		String iconName;

		@Override
		void read(DataReader reader) {
			iconName = reader.readString();
		}
	}

	static class EaseSettings {
		float duration;
		EaseType ease;
		float delay;
	}

	void read(DataReader reader, int cost) {		
		type = GearType.values()[reader.readByte()];
		id = reader.readShort();

		// A count of zero or less leaves pageIds, pageIndexes and values null and reads nothing
		// more, not even the ease flag.
		short count = reader.readShort();
		if (count > 0) {
			pageIds = new int[count];
			pageIndexes = new int[count];
			values = new GearValue[count];

			for (int j = 0; j < count; j++) {
				String label = reader.readString();
				// A null label leaves that slot's value null and its pageId 0; pageIndexes is only
				// allocated here, not filled.
				if (label != null) {
					// Labels are decimal text; a non-numeric label makes parseInt throw
					// NumberFormatException.
					pageIds[j] = Integer.parseInt(label);	
					GearValue value = createValue(type);
					value.read(reader);
					values[j] = value;
				}
			}

			// Display gears carry no default flag in the stream, so for them this boolean is not
			// read.
			if (type != GearType.Display && reader.readBoolean()) {
				defaultValue = createValue(type);
				defaultValue.read(reader);
			}

			if (reader.readBoolean()) {
				easeSettings = new EaseSettings();
				// The ease is stored as an ordinal byte, followed by duration and then delay.
				easeSettings.ease = EaseType.values()[reader.readByte()];
				easeSettings.duration = reader.readFloat();
				easeSettings.delay = reader.readFloat();
			}
		}
	}
}

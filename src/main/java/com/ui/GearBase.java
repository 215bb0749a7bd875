package com.ui;

/**
 * Holds the controller and page taken from settings. The hooks below do nothing unless a subclass
 * overrides them.
 */
class GearBase {
	final int controllerIndex;
	final int pageIndex;

	GearBase(GearSettings data) {
		this.controllerIndex = data.id;
		this.pageIndex = data.pageIndex;
	}

	void apply(Widget owner, Widget target, int pageIndex, boolean fromGroup) {} 

	void onEvent(ControllerEvent event) {}

	/** The settings' value for each page index; pages without one get defaultValue. */
	static GearSettings.GearValue[] valuesByPage(GearSettings settings, GearSettings.GearValue defaultValue) {
		GearSettings.GearValue[] values = new GearSettings.GearValue[settings.pageIndex];
		for (int i = 0; i < values.length; i++)
			values[i] = settings.defaultValue != null ? settings.defaultValue : defaultValue;
		if (settings.values != null)
			for (int i = 0; i < settings.pageIds.length; i++)
				if (settings.pageIds[i] >= 0 && settings.pageIds[i] < values.length && settings.values[i] != null)
					values[settings.pageIds[i]] = settings.values[i];
		return values;
	}
}

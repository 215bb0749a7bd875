/*
 * Base for gears, holding the controller index and page count; apply and onEvent do nothing here,
 * and valuesByPage expands sparse settings into one value per page.
 */
package com.ui;

class GearBase {
	final int controllerIndex;
	final int pageCount;

	GearBase(GearSettings data) {
		this.controllerIndex = data.id;
		this.pageCount = data.pageCount;
	}

	void apply(Widget target, Widget owner, int pageIndex, boolean animate) {} 

	void onEvent(ControllerEvent event) {}

	/** The settings' value for each page index; pages without one get defaultValue. */
	static GearSettings.GearValue[] valuesByPage(GearSettings settings, GearSettings.GearValue defaultValue) {
		GearSettings.GearValue[] values = new GearSettings.GearValue[settings.pageCount];
		for (int i = 0; i < values.length; i++)
			values[i] = settings.defaultValue != null ? settings.defaultValue : defaultValue;
		if (settings.values != null)
			for (int i = 0; i < settings.pageIndexes.length; i++)
				if (settings.pageIndexes[i] >= 0 && settings.pageIndexes[i] < values.length && settings.values[i] != null)
					values[settings.pageIndexes[i]] = settings.values[i];
		return values;
	}
}

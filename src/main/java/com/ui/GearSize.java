/*
 * The constructor builds a SizeGearValue for each page, taken from the configured default or from
 * a snapshot of the target's scale and size. apply sets size and scale either directly or through
 * two tweens made once, which it aims at the page's values and adds to the target. currentIndex
 * holds the last applied page.
 */
package com.ui;

import com.fui.tween.Tween;
import com.fui.tween.TweenFactory;

class GearSize extends GearBase {
	/**
	 * Field initializers run after super(settings), so pageCount already holds the settings' value
	 * here.
	 */
	GearSettings.SizeGearValue[] gearValues = new GearSettings.SizeGearValue[pageCount];
	/**
	 * Null when no ease settings are given.
	 */
	Tween sizeTween;
	Tween scaleTween;
	int currentIndex = -1;

	GearSize(GearSettings settings, Widget target) {
		super(settings);

		// Null when no default is configured; a configured default must be a SizeGearValue.
		GearSettings.SizeGearValue defaultValue = (GearSettings.SizeGearValue) settings.defaultValue;
		if (defaultValue == null) {
			defaultValue = new GearSettings.SizeGearValue();
			defaultValue.scaleX = target.getScaleX();
			defaultValue.scaleY = target.getScaleY();
			defaultValue.width = target.getWidth();
			defaultValue.height = target.getHeight();
		}
		
		// Every page starts with the same default object. Pages listed in the settings then
		// replace it.
		for (int i = 0; i < gearValues.length; i++)
			gearValues[i] = defaultValue;
		if (settings.values != null) {
			// values[i] goes with pageIndexes[i], so pageIndexes must be non-null and no longer
			// than values.
			for (int i = 0; i < settings.pageIndexes.length; i++) {
				int page = settings.pageIndexes[i];
				// Out-of-range pages and -1 keep the default.
				if (page >= gearValues.length || page == -1)
					continue;
				// A null entry here makes apply leave that page's size alone.
				GearSettings.SizeGearValue value = (GearSettings.SizeGearValue) settings.values[i];
				gearValues[page] = value;
			}
		}

		GearSettings.EaseSettings eSettings = settings.easeSettings;
		if (eSettings != null) {
			// sizeTween animates size and scaleTween animates scale. Both start at zero and get their
			// real targets in apply.
			sizeTween = TweenFactory.size(eSettings.duration, 0, 0, eSettings.ease).setDelay(eSettings.delay);
			scaleTween = TweenFactory.scaleTo(eSettings.duration, 0, 0, eSettings.ease).setDelay(eSettings.delay);
		}
	}

	@Override
	void apply(Widget target, Widget owner, int pageIndex, boolean animate) {
		// -1 means nothing has been applied yet, so the first apply sets values directly instead
		// of tweening.
		int lastIndex = currentIndex; 
		currentIndex = pageIndex;

		// pageIndex must be below pageCount.
		GearSettings.SizeGearValue value = gearValues[pageIndex];
		// A null entry leaves the target's size and scale unchanged.
		if (value != null) {
			// tween only when switching from an already applied page
			if (sizeTween != null && lastIndex != -1 && animate) {
				sizeTween.setValues(value.width, value.height);
				target.addTween(sizeTween);		
			} else
				target.setSize(value.width, value.height);
		
			if (scaleTween != null && lastIndex != -1 && animate) {
				scaleTween.setValues(value.scaleX, value.scaleY);
				target.addTween(scaleTween);
			} else
				target.setScaleXY(value.scaleX, value.scaleY);
		}	
	}
}

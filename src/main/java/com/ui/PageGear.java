package com.ui;

import com.fui.tween.Tween;
import com.fui.tween.TweenFactory;

class PageGear extends GearBase {
	/**
	 * Field initializers run after super(settings), so pageIndex already holds the settings' value
	 * here.
	 */
	GearSettings.SizeGearValue[] gearValues = new GearSettings.SizeGearValue[pageIndex];
	Tween easeIn;
	Tween easeOut;
	int currentIndex = -1;

	PageGear(GearSettings settings, Widget owner) {
		super(settings);

		GearSettings.SizeGearValue defaultValue = (GearSettings.SizeGearValue) settings.defaultValue;
		if (defaultValue == null) {
			defaultValue = new GearSettings.SizeGearValue();
			defaultValue.scaleX = owner.getScaleX();
			defaultValue.scaleY = owner.getScaleY();
			defaultValue.width = owner.getWidth();
			defaultValue.height = owner.getHeight();
		}
		
		// Every page starts with the same default object. Pages listed in the settings then
		// replace it.
		for (int i = 0; i < gearValues.length; i++)
			gearValues[i] = defaultValue;
		if (settings.values != null) {
			for (int i = 0; i < settings.pageIds.length; i++) {
				int page = settings.pageIds[i];
				// Out-of-range pages and -1 keep the default.
				if (page >= gearValues.length || page == -1)
					continue;
				GearSettings.SizeGearValue value = (GearSettings.SizeGearValue) settings.values[i];
				gearValues[page] = value;
			}
		}

		GearSettings.EaseSettings eSettings = settings.easeSettings;
		if (eSettings != null) {
			// easeIn animates size and easeOut animates scale. Both start at zero and get their
			// real targets in apply.
			easeIn = TweenFactory.size(eSettings.duration, 0, 0, eSettings.ease).setDelay(eSettings.delay);
			easeOut = TweenFactory.scaleTo(eSettings.duration, 0, 0, eSettings.ease).setDelay(eSettings.delay);
		}
	}

	@Override
	void apply(Widget owner, Widget target, int pageIndex, boolean fromGroup) {
		// -1 means nothing has been applied yet, so the first apply sets values directly instead
		// of tweening.
		int lastIndex = currentIndex; 
		currentIndex = pageIndex;

		GearSettings.SizeGearValue value = gearValues[pageIndex];
		// A null entry leaves the owner's size and scale unchanged.
		if (value != null) {
			// tween only when switching from an already applied page
			if (easeIn != null && lastIndex != -1 && fromGroup) {
				easeIn.setValues(value.width, value.height);
				owner.addTween(easeIn);		
			} else
				owner.setSize(value.width, value.height);
		
			if (easeOut != null && lastIndex != -1 && fromGroup) {
				easeOut.setValues(value.scaleX, value.scaleY);
				owner.addTween(easeOut);
			} else
				owner.setScaleXY(value.scaleX, value.scaleY);
		}	
	}
}

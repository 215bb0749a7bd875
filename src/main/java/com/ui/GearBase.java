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
}

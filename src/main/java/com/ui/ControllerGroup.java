package com.ui;

public class ControllerGroup {
	Widget owner;
	Controller[] items;

	/**
	 * One Controller per definition, and each controller's index matches its position.
	 */
	ControllerGroup(Widget owner, ControllerDef[] defs) {		
		this.owner = owner;
		items = new Controller[defs.length];
		for (int i = 0; i < items.length; i++)
			items[i] = new Controller(this, defs[i], i);
	}

	/**
	 * Clears the controllers' back-links. After this, items is null and the lookups below must not be
	 * called.
	 */
	void dispose() {
		owner = null;
		if (items != null) {
			for (int i = 0; i < items.length; i++) 
				items[i].group = null;
			items = null;
		}
	}
	
	/**
	 * Linear search that returns the first controller with an equal name, or null. Controller names
	 * must not be null.
	 */
	public Controller getController(String name) {
		for (int i = 0; i < items.length; i++)
			if (items[i].name.equals(name))
				return items[i];

		return null;
	}

	Controller findController(String name) {
		return getController(name);
	}

	Controller getControllerAt(int index) {
		if (index < items.length && items[index] != null)
			return items[index];

		return null;
	}

	public void selectPage(String controllerName, String pageName) {
		Controller controller = findController(controllerName);
		if (controller != null) controller.selectPage(pageName);
	}

	public void selectPage(String controllerName, String pageName, boolean disableTransition) {
		Controller controller = findController(controllerName);
		if (controller != null) controller.selectPage(pageName, disableTransition);
	}

	public void setSelectedIndex(String controllerName, int index) {
		Controller controller = findController(controllerName);
		if (controller != null) controller.setIndex(index);
	}
	
	public void selectPageId(int controllerIndex, int pageId) {
		Controller controller = getControllerAt(controllerIndex);
		// The page id goes through the controller's toIndex before it is set.
		if (controller != null) controller.setIndex(controller.toIndex(pageId), true);
	}
}

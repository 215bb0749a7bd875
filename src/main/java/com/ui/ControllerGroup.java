package com.ui;

public class ControllerGroup {
	Widget owner;
	Page[] items;

	/**
	 * One Page per definition, and each page's index matches its position.
	 */
	ControllerGroup(Widget owner, ItemDef[] defs) {		
		this.owner = owner;
		items = new Page[defs.length];
		for (int i = 0; i < items.length; i++)
			items[i] = new Page(this, defs[i], i);
	}

	/**
	 * Clears the pages' back-links. After this, items is null and the lookups below must not be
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
	 * Linear search that returns the first page with an equal name, or null. Page names must not
	 * be null.
	 */
	public Page getItem(String name) {
		for (int i = 0; i < items.length; i++)
			if (items[i].name.equals(name))
				return items[i];

		return null;
	}

	Page findItem(String name) {
		return getItem(name);
	}

	Page getItemAt(int index) {
		if (index < items.length && items[index] != null)
			return items[index];

		return null;
	}

	public void setItemText(String itemName, String value) {
		Page page = findItem(itemName);
		if (page != null) page.setText(value);
	}

	public void setItemTextFlag(String itemName, String value, boolean disableTransition) {
		Page page = findItem(itemName);
		if (page != null) page.setText(value, disableTransition);
	}

	public void setItemIndex(String itemName, int index) {
		Page page = findItem(itemName);
		if (page != null) page.setIndex(index);
	}
	
	public void setItemIndexAt(int itemIndex, int value) {
		Page item = getItemAt(itemIndex);
		// The raw value goes through the page's toIndex before it is set.
		if (item != null) item.setIndex(item.toIndex(value), true);
	}
}

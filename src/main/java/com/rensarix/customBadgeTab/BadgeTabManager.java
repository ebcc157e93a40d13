/*
 * A single shared instance holds the widget. init creates that instance on its first call and
 * afterwards only swaps in the new widget, so callers of getInstance() keep working after the tab
 * host is rebuilt.
 */
package com.rensarix.customBadgeTab;

/**
 * Keeps the appraiser tab host's BadgeTabWidget so that other screens and receivers can set a
 * tab's badge count. getInstance() is null until the tab host has called init.
 */
public class BadgeTabManager {

	static BadgeTabManager instance;
	BadgeTabWidget widget;

	BadgeTabManager(BadgeTabWidget widget) {
		this.widget = widget;
	}

	public static void init(BadgeTabWidget widget) {
		if (instance == null)
			instance = new BadgeTabManager(widget);
		else
			instance.widget = widget;
	}

	public static BadgeTabManager getInstance() {
		return instance;
	}

	public void setBadgeAtIndex(int count, int tabIndex) {
		widget.setBadgeAtIndex(count, tabIndex);
	}
}

/*
 * Colours the tab indicator's background and tab text from the current item type, and does nothing
 * while itemType is null.
 */
package com.orange.w2paris.activites;

public abstract class WTPAbstractItemListActivity extends
		AbstractItemListActivity {

	@Override
	public void changeIndicatorColor() {

		if (itemType != null) {
			tabPageIndicator.setBackgroundColor(itemType.getBgColor());
			tabPageIndicator.setTabTextColor(itemType.getTextColor());
		}
	}

}

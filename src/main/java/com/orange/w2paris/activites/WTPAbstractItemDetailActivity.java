/*
 * Sets the header toolbar to the current item type's background colour, and skips this when there
 * is no toolbar.
 */
package com.orange.w2paris.activites;

public abstract class WTPAbstractItemDetailActivity extends
		AbstractItemDetailActivity {

	@Override
	protected void changeColor() {
		int bgColor = itemType.getBgColor();

		if (headerToolBar != null)
			headerToolBar.setBackgroundColor(bgColor);
	}
}

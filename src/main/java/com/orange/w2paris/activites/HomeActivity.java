/*
 * Concrete home activity that keeps its parent's behavior and reports a menu layout id of 0.
 */
package com.orange.w2paris.activites;

public class HomeActivity extends WtpAbstractHomeActivity {

	@Override
	protected int getMenuLayoutId() {
		return 0;
	}
}

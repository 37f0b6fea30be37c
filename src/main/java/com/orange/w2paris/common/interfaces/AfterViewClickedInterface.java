/*
 * Callback that receives the view after it has been clicked.
 */
package com.orange.w2paris.common.interfaces;

import android.view.View;

public interface AfterViewClickedInterface {

    void afterViewClicked(View view);
}

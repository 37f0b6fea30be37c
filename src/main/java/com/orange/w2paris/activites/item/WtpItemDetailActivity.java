/*
 * Item detail screen that keeps the generic parent's behaviour and adds nothing after the content
 * tabs.
 */
package com.orange.w2paris.activites.item;

import android.view.View;

public class WtpItemDetailActivity extends AbstractGenericItemDetailActivity {

    @Override
    protected void afterAddContentTabs(View view) {

    }
}

/*
 * Opens the day-trip detail screen for one clicked list item. It passes the whole item serialized
 * as JSON instead of its id, and it bypasses the base listener's class-alias lookup and
 * after-click callback.
 */
package com.orange.w2paris.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.orange.w2paris.activites.daytrip.DaytripDetailItemActivity;
import com.orange.w2paris.data.models.itemModels.AbstractItemObject;

/**
 * 运行周边list View 点击事件
 */
public class DayTripItemListClicklistener extends ItemListClickListener{

    public DayTripItemListClicklistener(AbstractItemObject itemObject, Context context) {
        super(itemObject, context);
    }

    @Override
    public void onClick(View v) {
        //跳转到详情页面
        Intent daytripItemDetailActivity = new Intent(context, DaytripDetailItemActivity.class);
        // DaytripDetailItemActivity has to read the JSON back under this exact key.
        daytripItemDetailActivity.putExtra("itemObeject", itemObject.toJsonString());
        context.startActivity(daytripItemDetailActivity);
    }
}

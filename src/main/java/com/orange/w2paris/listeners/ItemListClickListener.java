/*
 * Routes a click on a list item to a detail screen chosen by the item's class alias, and falls
 * back to a default detail screen when the alias has no mapping. It can then notify a callback.
 * The target screen receives only the item id, under "item_id". Launch failures are logged and
 * swallowed, so the callback still runs after a failed launch.
 */
package com.orange.w2paris.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.orange.w2paris.activites.item.WtpItemDetailActivity;
import com.orange.w2paris.common.interfaces.AfterViewClickedInterface;
import com.orange.w2paris.data.models.itemModels.AbstractItemObject;
import com.orange.w2paris.utils.ObjectMapping;
import com.lorvotor.common.utiles.PLog;

/**
 * 主要方便资源页面的点击跳转问题，需要根据不同页面需要跳转到不同的子页面。
 */
public class ItemListClickListener implements View.OnClickListener{

    protected AbstractItemObject itemObject;
    protected Context context;
    /**
     * Null when the two-argument constructor is used, and then onClick fires no callback.
     */
    protected AfterViewClickedInterface afterViewClickedInterface;

    private static final String TAG = "ItemListClickListener";

    public ItemListClickListener(AbstractItemObject itemObject, Context context){
        this.itemObject = itemObject;
        this.context = context;
    }

    /**
     * 点击跳转之后再回调 afterViewClickedInterface
     * @param itemObject
     * @param context
     * @param afterViewClickedInterface
     */
    public ItemListClickListener(AbstractItemObject itemObject, Context context, AfterViewClickedInterface afterViewClickedInterface){
        this(itemObject, context);
        this.afterViewClickedInterface = afterViewClickedInterface;
    }

    @Override
    public void onClick(View v) {
        // Create specific activities depending on the item they target
        //根据传递过来的不同的Class Alias的不同，来判断使用什么样的类来使用
        String currentItemClassAlias = ObjectMapping.itemDetailActivityMapping.get(itemObject.getItemtype_class_alias());
        if (currentItemClassAlias != null) {//找到对应的详情页面类
            try {
                // Class.forName throws if the mapped name does not resolve to a class. The catch
                // below logs it, and no screen opens.
                Intent intent = new Intent(context, Class.forName(currentItemClassAlias));
                intent.putExtra("item_id", itemObject.getItemId());
                context.startActivity(intent);
            } catch (Exception e) {
                PLog.e(TAG, "click on see more", e);
            }
        } else {//否则使用默认的详情页面
            try {
                Intent intent = new Intent(context, WtpItemDetailActivity.class);
                intent.putExtra("item_id", itemObject.getItemId());
                context.startActivity(intent);
            } catch (Exception e) {
                PLog.e(TAG, "click on see more", e);
            }
        }
        if(afterViewClickedInterface != null){
            afterViewClickedInterface.afterViewClicked(v);
        }
    }


}

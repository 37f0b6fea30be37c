/*
 * Holds a list of item types and moves it between memory and the local database through the DAO
 * session on RoaminApplication. save gathers each type's menu icon, icon, image and theme into two
 * lists and writes images, then themes, then the item types, each as one bulk insert-or-replace.
 * After that it marks this class's download task as done. reloadItemTypes reads every stored item
 * type sorted by ascending weight. getItemTypesInstance keeps the first reload in a static field
 * and returns that same object on every later call.
 */
package com.orange.w2paris.data.models.itemType;

import android.content.Context;

import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.data.download.WtpDownloadIndicators;
import com.orange.w2paris.data.models.webImage.ItemWebImageModel;
import com.orange.w2paris.theme.Theme;
import com.lorvotor.common.utiles.PLog;

import java.util.ArrayList;
import java.util.List;

public class ItemTypes{
    /**
     * save iterates this list directly, so it must be non-null before save is called.
     */
    public List<ItemType> itemTypes;
    private static ItemTypes itemTypeInstance;

    public ItemTypes(List<ItemType> itemTypes) {
        this.itemTypes = itemTypes;
    }

    public List<ItemType> getItemTypes(){
        return itemTypes;
    }

    public void save(Context cxt) {
        PLog.d("Start to save itemTypes to db time:"+System.nanoTime());
        List<ItemWebImageModel> itemWebImageModels = new ArrayList<>();
        List<Theme> themeList = new ArrayList<>();

        for(ItemType currentItemType : itemTypes) {
            currentItemType.setIcon(currentItemType.icon);
            currentItemType.setImage(currentItemType.image);
            currentItemType.setTheme(currentItemType.theme);

            if( currentItemType.menuIcon != null ) {
                itemWebImageModels.add(currentItemType.menuIcon);
                currentItemType.setMenuIcon(currentItemType.menuIcon);
            }

            if( currentItemType.icon != null ) {
                itemWebImageModels.add(currentItemType.icon);
            }

            if( currentItemType.image != null ) {
                itemWebImageModels.add(currentItemType.image);
            }

            if( currentItemType.theme != null ) {
                themeList.add(currentItemType.theme);
            }
        }

        // Images and themes are written before the item types that refer to them; rows whose key
        // already exists are replaced rather than duplicated.
        RoaminApplication.session.getItemWebImageModelDao().insertOrReplaceInTx(itemWebImageModels);
        RoaminApplication.session.getThemeDao().insertOrReplaceInTx(themeList);
        RoaminApplication.session.getItemTypeDao().insertOrReplaceInTx(itemTypes);
        PLog.d("End to save itemTypes to db time:"+System.nanoTime());
        // The task flag, keyed by the simple name "ItemTypes", is set only after all three writes
        // have returned.
        WtpDownloadIndicators.getInstance(RoaminApplication.appContext).setTaskStatus(ItemTypes.class.getSimpleName(),true);
    }

    public static ItemTypes reloadItemTypes(){
        List<ItemType> itemTypeList = RoaminApplication.session.getItemTypeDao().queryBuilder().orderAsc(ItemTypeDao.Properties.Weight).build().list();
        return new ItemTypes(itemTypeList);
    }

    public static ItemTypes getItemTypesInstance(){
        // The first call loads from the database; later calls never reload, even after save.
        if( itemTypeInstance == null){
            itemTypeInstance = reloadItemTypes();
        }
        return itemTypeInstance;
    }
}

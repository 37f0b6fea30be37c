/*
 * Turns a Gson JSON element into an ItemType by taking it as a JSON object and handing that
 * object, with the ItemType class, to ItemType.getInstanceFromJson.
 */
package com.orange.w2paris.data.models.itemType;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ItemTypeDeSerializer implements JsonDeserializer<ItemType> {
    public static final String MENU_ICON = "menu_icon";
    public static final String ICON = "icon";
    public static final String IMAGE = "image";
    public static final String THEME = "theme";

    @Override
    public ItemType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Gson's getAsJsonObject throws IllegalStateException for arrays, primitives or JSON null,
        // so such input fails here rather than as a JsonParseException.
        JsonObject jsonObject = json.getAsJsonObject();
        ItemType itemType;

        itemType = ItemType.getInstanceFromJson(jsonObject, ItemType.class);

        return itemType;
    }
}

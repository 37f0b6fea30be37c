/*
 * Parses JSON lists with CollectionModel.getInstanceFromJsonString, saves them with the models'
 * own save methods, and reads the rows back through the greenDAO session held in
 * RoaminApplication.session. The cases cover items that lack optional parts (categories, a
 * beacon's leaving message, an item type's theme) and parsing with a custom element deserializer.
 * They also cover deletes on tables where two rows share part of their key. The last test collects
 * every table that loses the wrong row into one list, so a single failure names them all.
 */
package com.orange.w2paris.data.models;

import com.google.gson.JsonDeserializer;
import com.google.gson.reflect.TypeToken;
import com.orange.w2paris.AppTestCase;
import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.data.models.Coupon.CouponUsage;
import com.orange.w2paris.data.models.Coupon.CouponUsageDao;
import com.orange.w2paris.data.models.category.Category;
import com.orange.w2paris.data.models.category.CategoryDao;
import com.orange.w2paris.data.models.itemModels.AbstractItemObject;
import com.orange.w2paris.data.models.itemModels.ContentTab;
import com.orange.w2paris.data.models.itemModels.ContentTabDao;
import com.orange.w2paris.data.models.itemType.ItemType;
import com.orange.w2paris.data.models.itemType.ItemTypes;
import com.orange.w2paris.data.models.itinerary.ItemLocation;
import com.orange.w2paris.data.models.itinerary.ItemLocationDao;
import com.orange.w2paris.data.models.itinerary.Itinerary;
import com.orange.w2paris.data.models.itinerary.ItineraryDao;
import com.orange.w2paris.data.models.relations.ItemCategoryRelation;
import com.orange.w2paris.data.models.relations.ItemCategoryRelationDao;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.DaoException;
import de.greenrobot.dao.Property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The data layer the catalogue jobs rest on: the downloaded lists parsed as HttpRequestManager parses them, then saved. */
public class DataLayerTest extends AppTestCase {

    /**
     * Wraps the element JSON in the collection envelope with count fixed at 1, whatever number of
     * elements is passed; the anonymous TypeToken keeps the generic type, so Gson builds
     * AbstractItemObject elements.
     */
    private static List<AbstractItemObject> items(String elements) {
        return new CollectionModel<AbstractItemObject>().getInstanceFromJsonString(
                new TypeToken<CollectionModel<AbstractItemObject>>() {}.getType(), "{\"count\":1,\"elements\":[" + elements + "]}").elements;
    }

    @Test
    public void anItemWithoutCategoriesIsSavedUnderTheDefaultCategory() {
        // The item has no categories field; it must still be stored, and a category with id
        // "Others" must then exist.
        AbstractItemObject.save(items("{\"item_id\":\"x1\",\"itemtype_id\":1,\"itemtype_class_alias\":\"Restaurant\",\"title\":\"Chez X\"}"), "1");
        assertNotNull(RoaminApplication.session.getAbstractItemObjectDao().load("x1"));
        // Counting exactly 1 also catches a duplicated "Others" row.
        assertEquals(1, RoaminApplication.session.getCategoryDao().queryBuilder().where(CategoryDao.Properties.CategoryId.eq("Others")).count());
    }

    @Test
    public void anItemWhoseBeaconHasNoLeavingMessageIsSaved() {
        // The beacon has an in_message but no leaving message.
        AbstractItemObject.save(items("{\"item_id\":\"x2\",\"itemtype_id\":2,\"itemtype_class_alias\":\"Culture\",\"title\":\"Musée X\","
                + "\"beacon\":{\"id\":9,\"in_message\":{\"id\":91,\"text\":\"Welcome\"}}}"), "2");
        // The beacon is loaded by its key 9 from its own DAO, so it was stored apart from the item
        // and its entry message was saved with it.
        assertEquals("Welcome", RoaminApplication.session.getBeaconDao().load(9).getIn_message().getText());
    }

    @Test
    public void itemTypesAreSavedWhenOneHasNoTheme() {
        // The second element, FAQ, has no theme object.
        List<ItemType> types = new CollectionModel<ItemType>().getInstanceFromJsonString(new TypeToken<CollectionModel<ItemType>>() {}.getType(),
                "{\"count\":2,\"elements\":[{\"itemtype_id\":1,\"title\":\"Restaurants\",\"weight\":1,\"theme\":{\"theme_id\":1,\"on_home\":true}},"
                        + "{\"itemtype_id\":2,\"title\":\"FAQ\",\"weight\":2}]}").elements;
        new ItemTypes(types).save(RuntimeEnvironment.getApplication());
        // reloadItemTypes reads back what was stored, so 2 means the themeless type was written
        // too.
        assertEquals(2, ItemTypes.reloadItemTypes().getItemTypes().size());
    }

    @Test
    public void aCollectionParsedWithAnElementDeserializerHoldsItsElements() {
        // Builds each ItemType from its itemtype_id alone; passed as the last argument, it
        // replaces the default mapping of the elements.
        JsonDeserializer<ItemType> byId = (json, type, context) -> new ItemType(json.getAsJsonObject().get("itemtype_id").getAsInt());
        CollectionModel<ItemType> types = new CollectionModel<ItemType>().getInstanceFromJsonString(new TypeToken<CollectionModel<ItemType>>() {}.getType(),
                "{\"count\":2,\"elements\":[{\"itemtype_id\":4},{\"itemtype_id\":7}]}", byId);
        // count comes from the envelope, and elements.get(1) is the second element, id 7, so order
        // is kept.
        assertEquals(2, types.count);
        assertEquals(Integer.valueOf(7), types.elements.get(1).getItemTypeId());
    }

    @Test
    public void rowsSharingAPartOfTheirKeyAreNotDeletedTogether() {
        // Each call inserts two rows that agree on part of their key and differ in one column,
        // deletes the first and expects the second still to be found by that column.
        DaoSession session = RoaminApplication.session;
        List<String> lost = new ArrayList<>();
        // Both coupon usages share "7" and differ only in user id, u1 against u2.
        keepsTheOtherRow(lost, session.getCouponUsageDao(), new CouponUsage("7", "u1", 100, false),
                new CouponUsage("7", "u2", 200, false), CouponUsageDao.Properties.UserId, "u2");
        // The categories share name, first number and slug, and differ in item type, 1 against 5.
        keepsTheOtherRow(lost, session.getCategoryDao(), new Category("Bistro", 1, 1, "bistro"),
                new Category("Bistro", 1, 5, "bistro"), CategoryDao.Properties.ItemType_id, 5);
        // The locations differ only in item id.
        keepsTheOtherRow(lost, session.getItemLocationDao(), location("r1"), location("r2"), ItemLocationDao.Properties.ItemId, "r2");
        // The itineraries differ only in travel mode, 0 against 2.
        keepsTheOtherRow(lost, session.getItineraryDao(), new Itinerary(48.8, 2.3, 101, "a", 48.8f, 2.3f, 0, "{}", "r1"),
                new Itinerary(48.8, 2.3, 101, "a", 48.8f, 2.3f, 2, "{}", "r1"), ItineraryDao.Properties.TravelMode, 2);
        // The relations share item "r1" and differ in category and in the last number.
        keepsTheOtherRow(lost, session.getItemCategoryRelationDao(), new ItemCategoryRelation("bistro", "r1", 1, 1, 1),
                new ItemCategoryRelation("wine", "r1", 1, 1, 2), ItemCategoryRelationDao.Properties.CategoryId, "wine");
        // The tabs share item "r1" and differ in title, text and content type, 2 against 3.
        keepsTheOtherRow(lost, session.getContentTabDao(), new ContentTab("Description", "d", 2, "r1"),
                new ContentTab("Opening hours", "o", 3, "r1"), ContentTabDao.Properties.ContentType, 3);
        // An empty list means every table kept its second row; otherwise it names each table that
        // did not.
        assertEquals(Collections.emptyList(), lost);
    }

    private static ItemLocation location(String itemId) {
        return new ItemLocation(101, 48.85f, 2.33f, "Shop", "1", "Rue X", "75001", "Paris", "X", 1, null, null, null, itemId);
    }

    /**
     * Both rows go in with insertOrReplace; if the table's key cannot tell them apart, the second
     * replaces the first and the delete then removes the survivor, so the count becomes 0.
     */
    private static <T> void keepsTheOtherRow(List<String> lost, AbstractDao<T, ?> dao, T deleted, T other, Property otherColumn, Object otherValue) {
        dao.insertOrReplace(deleted);
        dao.insertOrReplace(other);
        try {
            dao.delete(deleted);
        } catch (DaoException refused) {
            // a delete by one key column is refused where the table is keyed on several
        }
        // A count other than 1 records the table's name instead of failing at once, so the
        // remaining tables are still checked.
        if (dao.queryBuilder().where(otherColumn.eq(otherValue)).count() != 1) lost.add(dao.getTablename());
    }
}

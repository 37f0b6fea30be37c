package com.orange.w2paris.data.models.itemModels;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orange.w2paris.AppTestCase;
import com.orange.w2paris.R;
import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.activites.WTPStartActivity_;
import com.orange.w2paris.data.download.WtpDownloadIndicators;
import com.orange.w2paris.data.models.BenefitsTagsModel;
import com.orange.w2paris.data.models.carousel.Carousel;
import com.orange.w2paris.data.models.itinerary.ItemLocation;
import com.orange.w2paris.data.models.relations.ItemCategoryRelation;
import com.orange.w2paris.data.models.relations.ItemCategoryRelationDao;
import com.orange.w2paris.data.oauth.WTPAccessTokenModel;
import com.orange.w2paris.https.HttpRequestManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Catalogue items as the backend sends them, saved by the app's requests and read back through the screens' queries. */
public class CatalogueSaveTest extends AppTestCase {

    @Test
    public void itemsOfATypeAreListedEnabledAndUnderTheirCategoryInWeightOrder() throws Exception {
        startAnonymously();
        fetchItems(5);
        fetchItems(6);
        reopenDatabase();

        assertEquals(Arrays.asList("a1", "a2"), ids(RoaminApplication.getAllItemObjectsByItemTypeId(5)));
        assertEquals(Arrays.asList("a1", "a2"), itemsOfCategory("hotel", 5));
        // day trips come without categories: the app files them under its own SUGGESTIONS tab
        assertEquals(Arrays.asList("d1", "d2"), itemsOfCategory("SUGGESTIONS", 6));
        assertTrue(WtpDownloadIndicators.getInstance(RuntimeEnvironment.getApplication()).isDownloaded("5"));
    }

    @Test
    public void itemDetailReadsBackItsTabsLocationsTagsImagesAndBooking() throws Exception {
        startAnonymously();
        fetchItems(1);
        reopenDatabase();

        AbstractItemObject item = RoaminApplication.session.getAbstractItemObjectDao().load("r1");
        assertEquals("Le Procope", item.getTitle());
        assertEquals("<p>The oldest café of Paris, open since 1686.</p>", item.getDescription().getContent());
        assertEquals("What you get", item.getWhat_you_get().getTitle());
        assertEquals("<p>Every day, 11:30 to midnight.</p>", item.getOpening_hours().getContent());
        assertEquals(3, item.getContentTabs().size());
        ItemLocation location = item.getItemLocationList().get(0);
        assertEquals(Arrays.asList(101, 48.853f, "r1", 1), Arrays.asList(location.getId(), location.getLat(), location.getMain_item_id(), location.getItemTypeId()));
        BenefitsTagsModel tag = item.getBenefits_tags().get(0);
        assertEquals(Arrays.asList("Free coffee", "A coffee with every menu"), Arrays.asList(tag.getTitle(), tag.getDescription()));
        assertEquals(1, item.getImages().size());
        assertEquals("Webview", item.getBooking().getType());
    }

    @Test
    public void integerKeyedBeaconMessagesAndCouponsLoadUnderTheSession() throws Exception {
        startAnonymously();
        fetchItems(2);
        fetchItems(3);
        reopenDatabase();

        AbstractItemObject louvre = RoaminApplication.session.getAbstractItemObjectDao().load("c1");
        assertEquals("Welcome to the Louvre!", louvre.getBeacon().getIn_message().getText());
        assertEquals("Thank you for your visit.", louvre.getBeacon().getOut_message().getText());
        AbstractItemObject voucher = RoaminApplication.session.getAbstractItemObjectDao().load("v1");
        assertEquals(voucher.getCouponId(), voucher.getCouponModel().getId());
        assertEquals("Galeries Lafayette", RoaminApplication.session.getItemLocationDao()
                .load(voucher.getItemLocationList().get(0).getId()).getName());
    }

    @Test
    public void carouselFetchedAtStartIsReadBackEnabledInWeightOrderWithItsItems() throws Exception {
        startAnonymously();
        waitFor("carousel", () -> !Carousel.getCarouseInstanceList().isEmpty());
        reopenDatabase();

        List<String> itemIds = new ArrayList<>();
        for (Carousel carousel : Carousel.getCarouseInstanceList()) itemIds.add(carousel.getItem().getItemId());
        assertEquals(Arrays.asList("c1", "v1", "d2"), itemIds);
        assertEquals("Skip the line", Carousel.getCarouseInstanceList().get(0).getVignette());
    }

    /** The start job: the start button gets the anonymous token (and the carousel), then Home opens. */
    static void startAnonymously() throws Exception {
        final Activity start = Robolectric.buildActivity(WTPStartActivity_.class, launcherIntent()).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        clickText(start.getWindow().getDecorView(), start.getString(R.string.str_start));
        waitFor("anonymous token", () -> WTPAccessTokenModel.getWtpAccessToken(start) != null);
    }

    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString())) return view.performClick();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (clickText(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    /** What DetailItemFragment asks when a type's list is empty; waits for the answer to be saved. */
    static void fetchItems(int itemTypeId) throws Exception {
        final int[] status = {0};
        HttpRequestManager.IWsCallBack callBack = (HttpRequestManager.IWsCallBack) Proxy.newProxyInstance(
                CatalogueSaveTest.class.getClassLoader(), new Class[]{HttpRequestManager.IWsCallBack.class}, (proxy, method, args) -> {
                    status[0] = "onSuccess".equals(method.getName()) ? 200 : -1;
                    return null;
                });
        HttpRequestManager.getInstance(RuntimeEnvironment.getApplication()).getItemsByItemTypeId(callBack, itemTypeId);
        waitFor("items of type " + itemTypeId, () -> status[0] != 0);
        assertEquals(200, status[0]);
    }

    /** A later launch: a new session over the same database file, and the download indicators read from preferences. */
    static void reopenDatabase() throws Exception {
        RoaminApplication.session = null;
        ((RoaminApplication) RuntimeEnvironment.getApplication()).initializeDataBase();
        Field indicators = WtpDownloadIndicators.class.getDeclaredField("wtpDownloadIndicator");
        indicators.setAccessible(true);
        indicators.set(null, null);
    }

    /** DetailItemFragment.RefreshTask's query. */
    private static List<String> itemsOfCategory(String categoryId, int itemTypeId) {
        List<AbstractItemObject> items = new ArrayList<>();
        for (ItemCategoryRelation relation : RoaminApplication.session.getItemCategoryRelationDao().queryBuilder()
                .where(ItemCategoryRelationDao.Properties.CategoryId.eq(categoryId), ItemCategoryRelationDao.Properties.ItemTypeId.eq(itemTypeId))
                .orderAsc(ItemCategoryRelationDao.Properties.ItemWeight).build().list()) {
            items.addAll(relation.getItems());
        }
        return ids(items);
    }

    private static List<String> ids(List<AbstractItemObject> items) {
        List<String> ids = new ArrayList<>();
        for (AbstractItemObject item : items) ids.add(item.getItemId());
        return ids;
    }
}

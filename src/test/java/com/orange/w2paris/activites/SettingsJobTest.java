package com.orange.w2paris.activites;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.orange.w2paris.AppTestCase;
import com.orange.w2paris.GCMIntentService;
import com.orange.w2paris.R;
import com.orange.w2paris.activites.auth.LoginNativeActivity_;
import com.orange.w2paris.activites.item.FAQItemActivity;
import com.orange.w2paris.data.models.itemType.ItemType;
import com.orange.w2paris.data.models.itemType.ItemTypes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsJobTest extends AppTestCase {

    @Test
    public void frenchDownloadsTheCatalogueAgainReloadsTheDrawerAndTellsHome() throws Exception {
        final HomeActivity home = Jobs.home();
        final SettingActivity settings = settings(home);
        Spinner languages = (Spinner) page(settings).findViewById(R.id.spinner_choose_language);
        assertEquals("English", languages.getSelectedItem());

        languages.setSelection(2);
        waitFor("French catalogue", () -> titles().contains("Sorties"));
        final ListView menu = (ListView) settings.findViewById(R.id.lv_menu);
        waitFor("French drawer", () -> Jobs.rows(menu.getAdapter(), menu).contains("Sorties"));
        Intent result = shadowOf(settings).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertEquals("lang", result.getStringExtra("settings_action"));

        shadowOf(home).receiveResult(settings.getIntent(), Activity.RESULT_OK, result);
        final ListView types = (ListView) home.findViewById(R.id.lv_itemTypes);
        waitFor("French home", () -> Jobs.rows(((android.widget.HeaderViewListAdapter) types.getAdapter()).getWrappedAdapter(), types).contains("Sorties"));
    }

    @Test
    public void pushToggleVersionFaqTermsAndSignIn() throws Exception {
        HomeActivity home = Jobs.home();
        Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(GCMIntentService.class, registration).create().handleIntent();
        SettingActivity settings = settings(home);
        View page = page(settings);
        assertTrue(((TextView) page.findViewById(R.id.tvVersion)).getText().toString().endsWith("1.5.1"));

        View push = page.findViewById(R.id.ic_alertes_toogles);
        waitFor("subscribed at start", () -> StandInServers.backend().pushSubscriptions().size() == 1);
        assertTrue(push.isSelected());
        push.performClick();
        waitFor("subscription deleted", () -> StandInServers.backend().pushSubscriptions().isEmpty());
        assertFalse(push.isSelected());
        push.performClick();
        waitFor("subscription posted", () -> StandInServers.backend().pushSubscriptions().size() == 1);

        Jobs.click(page.findViewById(R.id.tvFaq));
        assertEquals(1, next(settings, FAQItemActivity.class).getIntExtra("config_type", 0));
        Jobs.click(findByText(page, settings.getString(R.string.str_cgu)));
        assertEquals(2, next(settings, FAQItemActivity.class).getIntExtra("config_type", 0));
        Jobs.click(page.findViewById(R.id.signInMessage));
        assertEquals("Settings", next(settings, LoginNativeActivity_.class).getStringExtra("item_id"));
    }

    private static SettingActivity settings(HomeActivity home) throws Exception {
        Jobs.click(home.findViewById(R.id.tvSettings));
        return launchNext(home);
    }

    private static View page(SettingActivity settings) {
        return settings.getSupportFragmentManager().findFragmentByTag("settings").getView();
    }

    private static Intent next(Activity from, Class<?> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (ItemType type : ItemTypes.reloadItemTypes().getItemTypes()) titles.add(type.getTitle());
        return titles;
    }
}

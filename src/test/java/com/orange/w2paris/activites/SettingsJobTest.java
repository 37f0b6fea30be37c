/*
 * Robolectric tests of the settings screen. Choosing a language reloads the catalogue, the drawer
 * and, through the activity result, home. The version label, FAQ, terms and sign-in entries are
 * also checked. Helpers open settings from home's drawer entry, find the page of the fragment
 * tagged "settings", and take the next started activity after checking its class.
 */
package com.orange.w2paris.activites;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.orange.w2paris.AppTestCase;
import com.orange.w2paris.R;
import com.orange.w2paris.activites.auth.LoginNativeActivity_;
import com.orange.w2paris.activites.item.FAQItemActivity;
import com.orange.w2paris.data.models.itemType.ItemType;
import com.orange.w2paris.data.models.itemType.ItemTypes;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsJobTest extends AppTestCase {

    @Test
    public void frenchDownloadsTheCatalogueAgainReloadsTheDrawerAndTellsHome() throws Exception {
        final HomeActivity home = openHome().get();
        final SettingActivity settings = settings(home);
        Spinner languages = (Spinner) page(settings).findViewById(R.id.spinner_choose_language);
        assertEquals("English", languages.getSelectedItem());

        // Spinner position 2 is French, as the French titles waited for below show.
        languages.setSelection(2);
        // titles reads the types through ItemTypes.reloadItemTypes, so it reflects the catalogue
        // stored after the change.
        waitFor("French catalogue", () -> titles().contains("Sorties"));
        final ListView menu = (ListView) settings.findViewById(R.id.lv_menu);
        waitFor("French drawer", () -> Jobs.rows(menu.getAdapter(), menu).contains("Sorties"));
        // Settings reports the change as a RESULT_OK result with settings_action "lang".
        Intent result = shadowOf(settings).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertEquals("lang", result.getStringExtra("settings_action"));

        // The result is handed to home by hand, since no real activity stack returns it. Home must
        // then rebuild its list in French.
        shadowOf(home).receiveResult(settings.getIntent(), Activity.RESULT_OK, result);
        final ListView types = (ListView) home.findViewById(R.id.lv_itemTypes);
        waitFor("French home", () -> Jobs.rows(((android.widget.HeaderViewListAdapter) types.getAdapter()).getWrappedAdapter(), types).contains("Sorties"));
    }

    @Test
    public void versionFaqTermsAndSignIn() throws Exception {
        SettingActivity settings = settings(openHome().get());
        View page = page(settings);
        // Only the suffix is checked, so any text before the version number passes.
        assertTrue(((TextView) page.findViewById(R.id.tvVersion)).getText().toString().endsWith("1.5.1"));

        // Jobs.click climbs to the nearest clickable parent, because a label itself may not take
        // clicks.
        Jobs.click(page.findViewById(R.id.tvFaq));
        // FAQ and terms open the same activity and are told apart by config_type 1 and 2. The
        // default 0 would mean the extra is missing.
        assertEquals(1, next(settings, FAQItemActivity.class).getIntExtra("config_type", 0));
        Jobs.click(findByText(page, settings.getString(R.string.str_cgu)));
        assertEquals(2, next(settings, FAQItemActivity.class).getIntExtra("config_type", 0));
        Jobs.click(page.findViewById(R.id.signInMessage));
        // The login screen learns it was opened from settings through its item_id extra.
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

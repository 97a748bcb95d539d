package com.cyvovel;

import android.content.Context;

import com.cyvovel.database.DBHelper;
import com.cyvovel.model.requestModels.RequestFilter;
import com.cyvovel.requests.base.GetRequest;
import com.cyvovel.utility.LocaleUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The rules the data layer carries: settings, the JSON cache, request filters, the persisted language. */
public class DataLayerTest extends AppTestCase {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void settingsAreUpsertedAndLogoutForgetsOnlyTheSession() {
        DBHelper db = DBHelper.getInstance(app);
        assertNull(db.getCurrentUser());
        db.updateSettingValueByKey(DBHelper.SETTING_CURRENT_USER, "{\"id\":1}");
        db.updateSettingValueByKey(DBHelper.SETTING_CURRENT_USER, "{\"id\":2}");
        db.updateSettingValueByKey(DBHelper.SETTINGS_TOKEN_INFO, "{\"access_token\":\"t\"}");
        db.updateSettingValueByKey(DBHelper.SETTING_APP_SETTINGS, "{}");
        assertEquals("{\"id\":2}", db.getCurrentUser());

        db.logoutUser();
        assertNull(db.getCurrentUser());
        assertNull(db.getToken());
        assertEquals("{}", db.SelectSettingValueByKey(DBHelper.SETTING_APP_SETTINGS));
    }

    @Test
    public void cacheIsKeyedByModuleUserAndCategory() {
        GetRequest requests = GetRequest.getInstance(app);
        requests.save("car_washes", "[1]", "7", "fast");
        requests.save("car_washes", "[2]", "7", "reserve");
        requests.save("car_washes", "[3]", "8", "fast");
        requests.save("car_washes", "[4]", "7", "fast");
        assertEquals("[4]", requests.SelectCached("car_washes", "7", "fast"));
        assertEquals("[2]", requests.SelectCached("car_washes", "7", "reserve"));
        assertEquals("[3]", requests.SelectCached("car_washes", "8", "fast"));
        assertNull(requests.SelectCached("notifications", "7", "fast"));
    }

    @Test
    public void requestFilterQueryNamesOnlyTheChosenFilters() {
        RequestFilter filter = new RequestFilter();
        filter.setPage(2);
        filter.setRequest_type("1");
        assertEquals("?page=2&finished=0&request_type=1", filter.generateGetParams());
        filter.setFinished(1);
        filter.setStatus("0");
        filter.setStart_date("2026-12-01");
        filter.setEnd_date("2026-12-09");
        assertEquals("?page=2&finished=1&status=0&request_type=1&start_date=2026-12-01&end_date=2026-12-09",
                filter.generateGetParams());
    }

    @Test
    public void chosenLanguageIsPersistedOverTheDevicesOne() {
        assertEquals("en", LocaleUtils.getLanguage(app));
        LocaleUtils.setLocale(app, "ar");
        assertEquals("ar", LocaleUtils.getPersistedData(app, "en"));
        assertEquals("ar", LocaleUtils.getLanguage(app));
        assertEquals("ar", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
        LocaleUtils.setLocale(app, "en");
    }
}

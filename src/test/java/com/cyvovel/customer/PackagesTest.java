/*
 * Drives the customer's monthly-package screens and checks what the backend records. The first
 * test goes from the packages list through a new package, the city and package choice, and the
 * purchase, then reads the bought row back through backend.customerPackages and backend.packages.
 * The second seeds an owned package and checks that its details screen shows the package's data
 * with no buy button. The assertions name ids and values from the backend's fixture data.
 */
package com.cyvovel.customer;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvovel.R;
import com.cyvovel.ui.activity.customer.NewPackageActivity;
import com.cyvovel.ui.activity.customer.PackagesActivity;
import com.cyvovel.ui.activity.customer.PackagesDetailsActivity;
import com.cyvovel.ui.activity.customer.SelectPackageActivity;
import com.cyvovel.ui.activity.service_provider.EditServiceProviderCityActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C5, C6: monthly packages. */
public class PackagesTest extends CustomerTestCase {

    @Test
    public void packageIsBoughtForTheCityChosenOnTheCityScreen() {
        PackagesActivity packages = launch(PackagesActivity.class);
        click(packages, R.id.new_package);
        NewPackageActivity newPackage = next(NewPackageActivity.class);
        // Pressing next before a city is chosen must show the please_select_city dialog. The
        // dialog is dismissed so the screen can be used again.
        click(newPackage, R.id.next);
        MaterialDialog noCity = dialog();
        assertEquals(string(R.string.please_select_city), content(noCity));
        noCity.dismiss();

        click(newPackage, R.id.jeep);
        click(newPackage, R.id.city_selector);
        EditServiceProviderCityActivity cities = next(EditServiceProviderCityActivity.class);
        row(cities, "Jeddah").performClick();
        ShadowActivity city = shadowOf(cities);
        // Robolectric does not pass results between activities by itself, so the city screen's
        // result code and intent are handed to newPackage here.
        shadowOf(newPackage).receiveResult(cities.getIntent(), city.getResultCode(), city.getResultIntent());
        assertEquals("Jeddah", text(newPackage.findViewById(R.id.cityInput)));
        click(newPackage, R.id.next);

        SelectPackageActivity select = next(SelectPackageActivity.class);
        row(select, "Medium car monthly package").performClick();
        PackagesDetailsActivity details = next(PackagesDetailsActivity.class);
        click(details, R.id.buy_package);
        // The first dialog asks for confirmation, and pressing its positive button leads to a
        // second dialog that carries the success text.
        press(dialog(), DialogAction.POSITIVE);
        assertEquals(string(R.string.buy_package_successfully), content(dialog()));
        assertEquals(1, backend.customerPackages.size());
        JSONObject bought = backend.customerPackages.get(0);
        assertEquals(1, bought.optInt("customer_id"));
        // package_id counts from 1 and backend.packages is read by list index, so an id of n is
        // found at index n - 1.
        JSONObject pkg = backend.packages.get(bought.optInt("package_id") - 1);
        // These are the values the test expects for the Jeddah city and medium-car package chosen
        // above.
        assertEquals(2, pkg.optInt("city_id"));
        assertEquals(2, pkg.optInt("car_size"));
    }

    @Test
    public void myPackageOpensWithItsCityAndCarSize() throws Exception {
        // Seeds one bought package for customer 1 that points at package 6, so the list has it
        // without any purchase flow.
        backend.customerPackages.add(new JSONObject().put("id", 1).put("customer_id", 1).put("package_id", 6)
                .put("status", 1).put("created_at", "2026-01-05 10:00:00"));
        PackagesActivity packages = launch(PackagesActivity.class);
        row(packages, "Big car monthly package").performClick();
        PackagesDetailsActivity details = next(PackagesDetailsActivity.class);
        assertEquals("Jeddah", text(details.findViewById(R.id.city)));
        assertEquals(string(R.string.bigCar), text(details.findViewById(R.id.car_size_name)));
        assertEquals("2026-01-05 10:00:00", text(details.findViewById(R.id.date)));
        // A package the customer already owns must not show the buy button.
        assertTrue(!details.findViewById(R.id.buy_package).isShown());
    }
}

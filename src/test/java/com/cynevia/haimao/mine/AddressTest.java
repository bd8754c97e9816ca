/*
 * Drives the buyer address screens under Robolectric against the in-process test server, and reads
 * the server's JSON sections back to check what was saved. The list activity opens the form by
 * starting an intent, and each form is built from that captured intent. Typed fields and the
 * region wheels feed the save, and the stored province, city and district ids are then checked.
 * One test walks add, edit, set-default and delete in order on the same list, each step relying on
 * the rows the step before left. The other test shows that a bad phone number leaves nothing
 * stored and keeps the form open.
 */
package com.cynevia.haimao.mine;

import android.content.Intent;
import android.widget.ListView;

import com.cynevia.haimao.R;
import com.cynevia.haimao.ui.mine.AddressForBuyerActivity;
import com.cynevia.haimao.ui.mine.EditAddressActivity;
import com.cynevia.haimao.widgets.wheel.WheelView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Add, edit, set default and delete addresses, the region picked on the province/city/district wheels. */
public class AddressTest extends MineTestCase {

    /**
     * Builds the form from the intent the list started, so an edit opens with the extras of the
     * row that was tapped; setup() runs the lifecycle up to resume.
     */
    private AddressForBuyerActivity form(Intent intent) {
        return Robolectric.buildActivity(AddressForBuyerActivity.class, intent).setup().get();
    }

    private static WheelView wheel(AddressForBuyerActivity form, int id) {
        return form.findViewById(id);
    }

    /**
     * Reads the stored address at this index; index 0 is the one saved through the form, and index
     * 1 is the one pushed into the store afterwards.
     */
    private JsonObject stored(int index) {
        return server.section("addresses").get(index).getAsJsonObject();
    }

    @Test
    public void addEditSetDefaultAndDelete() throws Exception {
        login();
        ActivityController<EditAddressActivity> controller = Robolectric.buildActivity(EditAddressActivity.class).setup();
        final EditAddressActivity list = controller.get();
        list.findViewById(R.id.title_bar_text_right).performClick();
        // The right title-bar button on the list starts the form; its intent is captured here
        // instead of being launched.
        final AddressForBuyerActivity add = form(shadowOf(list).getNextStartedActivity());
        type(add.getWindow().getDecorView(), R.id.edit_buyer_name, "李四");
        type(add.getWindow().getDecorView(), R.id.edit_buyer_phone_num, "13900000001");
        type(add.getWindow().getDecorView(), R.id.edit_detail_address, "文三路1号");
        // Tapping the area field brings up the wheels; only province and city are moved, and the
        // district wheel is left where the city change puts it.
        add.findViewById(R.id.edit_buyer_area).performClick();
        wheel(add, R.id.id_province).setCurrentItem(2);
        wheel(add, R.id.id_city).setCurrentItem(1);
        // Province index 2 and city index 1 give this region text, with its three parts joined by
        // single spaces.
        assertEquals("浙江省 宁波市 海曙区", text(add.getWindow().getDecorView(), R.id.edit_buyer_area));
        add.findViewById(R.id.title_bar_text_right).performClick();
        waitFor(add::isFinishing);
        // The stored ids follow the picks: province index 2 is saved as id 3, city index 1 as 302,
        // and the district as 3011.
        JsonObject first = stored(0);
        assertEquals(3, first.get("provinceId").getAsInt());
        assertEquals(302, first.get("cityId").getAsInt());
        assertEquals(3011, first.get("countryId").getAsInt());
        // The only stored address is saved as the default.
        assertEquals(1, first.get("isDefault").getAsInt());
        // A second, non-default address goes straight into the server store, not through the form;
        // the list must later show its '%' unchanged.
        server.section("addresses").add(row("id", 2, "userId", 1, "name", "王五", "mobile", 13900000002L,
                "provinceId", 2, "cityId", 201, "countryId", 2002, "address", "体育西路5%号", "isDefault", 0));

        // Pausing and resuming makes the list fetch again, which picks up the row added on the
        // server.
        controller.pause().resume();
        final ListView rows = list.findViewById(R.id.add_address_list);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        // Lays out the ListView so that getChildAt returns real rows.
        layout(rows);
        // The list joins region and detail with no spaces; the first row may carry more text after
        // them, hence startsWith.
        assertTrue(text(rows.getChildAt(0), R.id.txt_item_address).startsWith("浙江省宁波市海曙区文三路1号"));
        assertEquals("广东省广州市越秀区体育西路5%号", text(rows.getChildAt(1), R.id.txt_item_address));

        // edit the second: the wheels start at its region, so moving the district keeps its city
        rows.getChildAt(1).findViewById(R.id.item_edit_address).performClick();
        AddressForBuyerActivity edit = form(shadowOf(list).getNextStartedActivity());
        // The wheels open at the row's stored ids 2/201/2002: province index 1 and district index
        // 1.
        assertEquals(1, wheel(edit, R.id.id_province).getCurrentItem());
        assertEquals(1, wheel(edit, R.id.id_district).getCurrentItem());
        // Moving the district to index 0 must keep city 201 and store district 2001.
        wheel(edit, R.id.id_district).setCurrentItem(0);
        type(edit.getWindow().getDecorView(), R.id.edit_detail_address, "天河路2号");
        edit.findViewById(R.id.title_bar_text_right).performClick();
        waitFor(edit::isFinishing);
        JsonObject second = stored(1);
        assertEquals("天河路2号", second.get("address").getAsString());
        assertEquals(201, second.get("cityId").getAsInt());
        assertEquals(2001, second.get("countryId").getAsInt());

        // Checking the second row's box makes it the default and clears the first; the wait polls
        // the store until the call has landed.
        rows.getChildAt(1).findViewById(R.id.check_address).performClick();
        waitFor(() -> stored(1).get("isDefault").getAsInt() == 1);
        assertEquals(0, stored(0).get("isDefault").getAsInt());

        // Delete first asks in a dialog; the row is removed only after the positive button is
        // pressed.
        rows.getChildAt(0).findViewById(R.id.item_delete_address).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive).performClick();
        waitFor(() -> rows.getAdapter().getCount() == 1);
        JsonArray left = server.section("addresses");
        assertEquals(1, left.size());
        assertEquals("王五", left.get(0).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void aWrongPhoneIsRefusedAndTheFormStays() throws Exception {
        login();
        // A form with no extras stands for a fresh add.
        AddressForBuyerActivity add = form(new Intent());
        type(add.getWindow().getDecorView(), R.id.edit_buyer_name, "李四");
        // A five-digit number fails the phone check before any request is made.
        type(add.getWindow().getDecorView(), R.id.edit_buyer_phone_num, "12345");
        type(add.getWindow().getDecorView(), R.id.edit_detail_address, "文三路1号");
        add.findViewById(R.id.title_bar_text_right).performClick();
        waitFor(() -> "手机号格式不正确".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // Nothing reached the server, and the activity is not finishing, so the typed fields stay.
        assertEquals(0, server.section("addresses").size());
        assertTrue(!add.isFinishing());
    }
}

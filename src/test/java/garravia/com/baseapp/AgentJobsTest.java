/*
 * Robolectric tests that sign in as the seeded branch agent and drive its screens through taps,
 * checking the text shown, toasts, started intents and the backend objects the tests read and
 * change directly. Helpers read columns of the current order list, switch footer tabs, open the
 * drawer and check the location and call buttons. Several tests chain screens: one screen's click
 * yields the intent the next screen is started from, and the home screen is paused and resumed
 * around a covering screen so its reload on return can be checked.
 */
package garravia.com.baseapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

import garravia.com.baseapp.activity.BranchListActivity;
import garravia.com.baseapp.activity.brandadmin.ScreenHome;
import garravia.com.baseapp.activity.branchuser.BranchUserProductListActivity;
import garravia.com.baseapp.activity.branchuser.OrderScheduleRequestActivity;
import garravia.com.baseapp.activity.branchuser.ScreenHomeBusinessAgent;
import garravia.com.baseapp.activity.branchuser.ScreenOrderHome;
import garravia.com.baseapp.activity.branchuser.StoreCategoryListActivity;
import garravia.com.baseapp.fragment.brandadmin.FragmentFeedContact;
import garravia.com.baseapp.fragment.brandadmin.FragmentOrders;
import garravia.com.baseapp.fragment.brandadmin.FragmentProductFeed;
import garravia.com.baseapp.fragment.branchuser.FragmentCompletedOrders;
import garravia.com.baseapp.fragment.branchuser.FragmentDisabledProductFeedBranchUser;
import garravia.com.baseapp.fragment.branchuser.FragmentOnGoingOrders;
import garravia.com.baseapp.fragment.branchuser.FragmentPendingRequests;
import garravia.com.baseapp.fragment.branchuser.FragmentUpcomingOrders;
import garravia.com.baseapp.supportfiles.PreferenceData;

/** The branch agent's screens, signed in as the seeded agent. */
@Config(shadows = StaticGeocoderShadow.class)
public class AgentJobsTest extends AppTestBase {

    /**
     * Uses the seeded agent's credentials; sign-in lands on ScreenOrderHome, and each test starts
     * from a fresh sign-in.
     */
    private ScreenOrderHome agent() {
        return signIn("agent", "agent123", ScreenOrderHome.class);
    }

    private ListView orders(FragmentActivity activity) {
        // Reads the list of whichever fragment is shown now, so after a tab switch it returns the
        // new tab's list.
        return shown(activity).getView().findViewById(R.id.orders_lv);
    }

    /** The text of view id in every row of the shown order list. */
    private List<String> column(FragmentActivity activity, int id) {
        List<String> texts = new ArrayList<>();
        // Rows are read by position from 0, so the result keeps the adapter's order, e.g.
        // [ORD1001, ORD1002] on the upcoming tab after an accept.
        for (int i = 0; i < orders(activity).getAdapter().getCount(); i++) {
            texts.add(text(orderRow(activity, i), id));
        }
        return texts;
    }

    private List<String> names(RecyclerView list, int id) {
        // Same as column, but for a RecyclerView, counting through its adapter's items instead of
        // a ListView's.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(text(row(list, i), id));
        }
        return texts;
    }

    private boolean selected(Activity activity, int id) {
        // A tab label counts as selected only when its text colour equals Constants.color_selected
        // exactly.
        return ((TextView) activity.findViewById(id)).getCurrentTextColor() == Constants.color_selected;
    }

    /** Taps each tab ({layout, label}) in turn: its fragment shows and only its label is coloured as selected. */
    private void switchTabs(FragmentActivity activity, int[][] tabs, Class<?>... fragments) {
        // tabs and fragments pair by index, so both must have the same length and order; e.g.
        // tapping feed_ly must show FragmentUpcomingOrders and colour only feed_tv.
        for (int i = 0; i < tabs.length; i++) {
            click(activity, tabs[i][0]);
            assertEquals(fragments[i], shown(activity).getClass());
            for (int[] tab : tabs) {
                // The reference comparison picks out the tapped tab's row, so every other label
                // must stay uncoloured.
                assertEquals(tab == tabs[i], selected(activity, tab[1]));
            }
        }
    }

    /** Update location stores the geocoded address; the call button dials the fixed number. */
    private void locationAndCall(Activity activity, int locationId, int callId) {
        // The expected city and latitude text depend on this placement and on the
        // StaticGeocoderShadow set in @Config; change them together.
        placeDevice("12 Lake Road");
        click(activity, locationId);
        assertEquals("User Location Updated Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Bengaluru", PreferenceData.preferencegetDataString("USER_LOCATION_CITY"));
        assertEquals("12.97", PreferenceData.preferencegetDataString("USER_LAT"));
        click(activity, callId);
        // Both home screens dial the same fixed number, so one expected tel: uri serves each
        // caller.
        assertEquals("tel:5550100000", dialed());
    }

    /**
     * Opens the drawer without animation, then lets queued UI work run so its rows exist before
     * getChildAt; position counts the visible child views from the top.
     */
    private View drawerRow(Activity activity, int position) {
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(activity.findViewById(R.id.left_drawer), false);
        settle();
        return ((ListView) activity.findViewById(R.id.left_drawer)).getChildAt(position);
    }

    /** Title, ongoing tab first, four tabs, drawer products row, location, call, cancelled scan. */
    @Test
    public void orderHomeTabsDrawerLocationCallAndCancelledScan() {
        ScreenOrderHome home = agent();
        // The title shows the signed-in agent's name, and the ongoing tab opens first with ORD1003
        // as its only row.
        assertEquals("Arjun Agent", text(home, R.id.title_tv));
        assertTrue(shown(home) instanceof FragmentOnGoingOrders);
        assertTrue(selected(home, R.id.contact_tv));
        assertEquals(Arrays.asList("ORD1003"), column(home, R.id.order_id_tv));
        // The footer ids do not follow the fragment names: feed_ly shows upcoming, profile_ly
        // pending, other_orders_ly completed and contact_ly ongoing; ending on contact_ly restores
        // the start tab.
        switchTabs(home, new int[][]{{R.id.feed_ly, R.id.feed_tv}, {R.id.profile_ly, R.id.profile_tv},
                        {R.id.other_orders_ly, R.id.other_orders_tv}, {R.id.contact_ly, R.id.contact_tv}},
                FragmentUpcomingOrders.class, FragmentPendingRequests.class,
                FragmentCompletedOrders.class, FragmentOnGoingOrders.class);
        // Drawer row 0 is the products entry; it starts the category list.
        click(drawerRow(home, 0));
        assertEquals(StoreCategoryListActivity.class.getName(), nextStarted().getComponent().getClassName());
        locationAndCall(home, R.id.hd_button2_tv, R.id.hd_button1_tv);
        // A cancelled result with no data for the scanner's request code must show the not-found
        // toast rather than fail.
        shadowOf(home).callOnActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertEquals("Result Not Found", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the pending order's request screen from the pending tab, with the home screen paused. */
    private OrderScheduleRequestActivity openPendingRequest(ActivityController<ScreenOrderHome> home) {
        // profile_ly is the pending tab; ORD1001 is listed with its raw status code, not a status
        // text.
        click(home.get(), R.id.profile_ly);
        assertEquals(Arrays.asList("ORD1001"), column(home.get(), R.id.order_id_tv));
        assertEquals("ORD_INITIATED", text(orderRow(home.get(), 0), R.id.status_text));
        click(orderRow(home.get(), 0).findViewById(R.id.parent_ly));
        Intent intent = nextStarted();
        // The extra carries the backend row id 1, not the order number ORD1001.
        assertEquals(1, intent.getIntExtra("order_base_id", 0));
        // Pausing before the request screen starts lets the later resume() run the home screen's
        // return path, as a real covering screen would.
        home.pause();
        OrderScheduleRequestActivity request = start(OrderScheduleRequestActivity.class, intent);
        assertEquals("ORD1001", text(request, R.id.order_id_tv));
        assertEquals("Awaiting approval", text(request, R.id.status_text));
        // The stored time is shown as day, short month and year, then a 12-hour clock with AM/PM.
        assertEquals("10 Jan 2030 at 09:00 AM", text(request, R.id.requested_time_tv));
        ViewGroup items = request.findViewById(R.id.order_items_ly);
        assertEquals("Basmati Rice", text(items.getChildAt(0), R.id.item_name_tv));
        assertEquals("1 Piece", text(items.getChildAt(1), R.id.item_qty_tv));
        return request;
    }

    /** The screen sign-in opens, rebuilt under a controller so it can pause while another screen covers it. */
    private ActivityController<ScreenOrderHome> agentController() {
        ScreenOrderHome signedIn = agent();
        // A second instance with the signed-in intent, set up through a controller so tests can
        // pause and resume it; the original is finished so only one home screen stays live.
        ActivityController<ScreenOrderHome> home = Robolectric.buildActivity(ScreenOrderHome.class, signedIn.getIntent()).setup();
        signedIn.finish();
        settle();
        return home;
    }

    /** Accept shows the backend's message, closes, and the order is then upcoming. */
    @Test
    public void pendingRequestAcceptedMovesToUpcoming() {
        ActivityController<ScreenOrderHome> home = agentController();
        OrderScheduleRequestActivity request = openPendingRequest(home);
        // postitive_ly_bt is the accept button; the toast text comes from the backend's reply.
        click(request, R.id.postitive_ly_bt);
        assertEquals("Order accepted", ShadowToast.getTextOfLatestToast());
        assertTrue(request.isFinishing());
        home.resume();
        settle();
        // On return the pending tab is reloaded and empty, and upcoming lists ORD1001 before the
        // already approved ORD1002.
        assertEquals(0, orders(home.get()).getAdapter().getCount());
        click(home.get(), R.id.feed_ly);
        assertEquals(Arrays.asList("ORD1001", "ORD1002"), column(home.get(), R.id.order_id_tv));
    }

    /** Reject shows the backend's message, closes, and the order leaves the pending list. */
    @Test
    public void pendingRequestRejectedLeavesPendingList() {
        ActivityController<ScreenOrderHome> home = agentController();
        OrderScheduleRequestActivity request = openPendingRequest(home);
        click(request, R.id.reject_ly_bt);
        assertEquals("Order rejected", ShadowToast.getTextOfLatestToast());
        assertTrue(request.isFinishing());
        home.resume();
        settle();
        assertEquals(0, orders(home.get()).getAdapter().getCount());
        // Index 0 of the backend's orders is the request opened above, now REJECTED.
        assertEquals(Backend.REJECTED, backend.orders.get(0).status_code);
    }

    /** Opened without an order id, the screen shows and accepts no order. */
    @Test
    public void requestScreenWithoutOrderIdAcceptsNothing() {
        // A fifth initiated order in branch 1 gives the screen something it could wrongly accept;
        // it must stay INITIATED.
        Backend.Order other = new Backend.Order();
        other.id = 5;
        other.order_id = "ORD1005";
        other.branch_id = 1;
        other.status_code = Backend.INITIATED;
        backend.orders.add(other);
        agent();
        // Started with no extras, so order_base_id is absent; the screen shows an empty order
        // number and stays open after the accept tap.
        OrderScheduleRequestActivity request = start(OrderScheduleRequestActivity.class);
        assertEquals("", text(request, R.id.order_id_tv));
        click(request, R.id.postitive_ly_bt);
        assertEquals(Backend.INITIATED, other.status_code);
        assertFalse(request.isFinishing());
    }

    /** Check in moves the order to the ongoing tab; scan without the scanner offers its install. */
    @Test
    public void upcomingCheckInMovesToOngoingAndScanOffersInstall() {
        ScreenOrderHome home = agent();
        click(home, R.id.feed_ly);
        assertEquals(Arrays.asList("ORD1002"), column(home, R.id.order_id_tv));
        assertEquals("ORD_APPROVED", text(orderRow(home, 0), R.id.status_text));
        // action_ly on an upcoming row checks the order in, moving ORD1002 to ongoing ahead of
        // ORD1003.
        click(orderRow(home, 0).findViewById(R.id.action_ly));
        assertEquals(0, orders(home).getAdapter().getCount());
        click(home, R.id.contact_ly);
        assertEquals(Arrays.asList("ORD1002", "ORD1003"), column(home, R.id.order_id_tv));
        click(home, R.id.feed_ly);
        // No scanner app is installed under Robolectric, so the zxing integrator shows its install
        // prompt instead of starting a scan.
        click(shown(home).getView().findViewById(R.id.scan_booking_receipt_ly));
        android.app.AlertDialog offer = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertEquals("Install Barcode Scanner?", shadowOf(offer).getTitle().toString());
    }

    /** Mark completed removes the order from the ongoing list. */
    @Test
    public void ongoingMarkCompletedRemovesIt() {
        ScreenOrderHome home = agent();
        // The ongoing tab opens first, so row 0 is ORD1003; its action marks it completed.
        assertEquals("ORD_ONGOING", text(orderRow(home, 0), R.id.status_text));
        click(orderRow(home, 0).findViewById(R.id.action_ly));
        assertEquals(0, orders(home).getAdapter().getCount());
        // Index 2 of the backend's orders holds ORD1003.
        assertEquals(Backend.COMPLETED, backend.orders.get(2).status_code);
    }

    /** The other-orders tab lists all the branch's orders with their status texts. */
    @Test
    public void otherOrdersListsBranchOrdersWithStatusTexts() {
        ScreenOrderHome home = agent();
        click(home, R.id.other_orders_ly);
        // Unlike the pending tab's raw codes, this tab maps each status to a text, from initiated
        // as Awaiting approval through Approved and Ongoing to Completed.
        assertEquals(Arrays.asList("ORD1001", "ORD1002", "ORD1003", "ORD1004"), column(home, R.id.order_id_tv));
        assertEquals(Arrays.asList("Awaiting approval", "Approved", "Ongoing", "Completed"),
                column(home, R.id.status_text));
        // Row 3, ORD1004, also shows the order's user name.
        assertEquals("Ravi Kumar", text(orderRow(home, 3), R.id.UserName_tv));
    }

    /** Categories with the fitting action; the action updates and reloads; tap opens products. */
    @Test
    public void categoriesToggleAvailabilityAndOpenProducts() {
        ScreenOrderHome home = agent();
        click(drawerRow(home, 0));
        StoreCategoryListActivity categories = follow(StoreCategoryListActivity.class);
        RecyclerView list = categories.findViewById(R.id.store_branche_rv);
        // Each row's visible action is the opposite of its state: available rows offer
        // mark-as-unavailable, and Vegetables, row 2, starts unavailable.
        assertEquals(Arrays.asList("Grains", "Dairy", "Vegetables"), names(list, R.id.product_name_tv));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.mark_as_unavailable_ly).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.mark_as_available_ly).getVisibility());
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.mark_as_available_ly).getVisibility());
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.mark_as_unavailable_ly).getVisibility());
        click(row(list, 2).findViewById(R.id.mark_as_available_ly));
        // The tap changes the backend's flag, and the reloaded row swaps its action straight away.
        assertTrue(backend.servisableCategories.get(2).is_available);
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.mark_as_unavailable_ly).getVisibility());
        click(row(list, 0).findViewById(R.id.mark_as_unavailable_ly));
        assertFalse(backend.servisableCategories.get(0).is_available);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.mark_as_available_ly).getVisibility());
        click(row(list, 1).findViewById(R.id.parent_ly));
        assertEquals(BranchUserProductListActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Tapping Dairy, row 1, starts the product list and stores 2 under
        // SELECTION_SELECTED_SERVISABLE_CATEGORY.
        assertEquals(2, PreferenceData.preferencegetDataInt("SELECTION_SELECTED_SERVISABLE_CATEGORY"));
    }

    private RecyclerView products(FragmentActivity activity) {
        return shown(activity).getView().findViewById(R.id.product_feed_rv);
    }

    /** Unavailable moves a product to the disabled tab and out of the owner's feed; available brings it back. */
    @Test
    public void productsMoveBetweenTabsAndLeaveOwnerFeed() {
        ScreenOrderHome home = agent();
        click(drawerRow(home, 0));
        StoreCategoryListActivity categories = follow(StoreCategoryListActivity.class);
        click(row(categories.findViewById(R.id.store_branche_rv), 0).findViewById(R.id.parent_ly));
        BranchUserProductListActivity screen = follow(BranchUserProductListActivity.class);
        // These are the enabled products of Grains; prices show as the amount followed by Rs.
        assertEquals(Arrays.asList("Basmati Rice", "Wheat Flour"), names(products(screen), R.id.product_name_tv));
        assertEquals("120 Rs", text(row(products(screen), 0), R.id.product_price_tv));
        click(row(products(screen), 0).findViewById(R.id.mark_as_unavailable_ly));
        assertEquals(Arrays.asList("Wheat Flour"), names(products(screen), R.id.product_name_tv));
        click(screen, R.id.other_orders_ly);
        // On this screen other_orders_ly shows the disabled-products tab, which now holds Basmati
        // Rice.
        assertTrue(shown(screen) instanceof FragmentDisabledProductFeedBranchUser);
        assertTrue(selected(screen, R.id.other_orders_tv));
        assertEquals(Arrays.asList("Basmati Rice"), names(products(screen), R.id.product_name_tv));

        // The owner signs in on the same device; the agent's screen stays and sends only row ids.
        BranchListActivity branches = signIn("owner", "owner123", BranchListActivity.class);
        click(row(branches.findViewById(R.id.store_branche_rv), 0).findViewById(R.id.parent_ly));
        ScreenHome owner = follow(ScreenHome.class);
        click(owner, R.id.feed_ly);
        // The owner's feed for branch row 0 no longer lists Basmati Rice.
        assertEquals(Arrays.asList("Wheat Flour", "Toned Milk"), names(products(owner), R.id.product_name_tv));

        // The agent's screen, left open across the owner's sign-in, still changes the product; the
        // disabled tab then empties and the enabled tab, profile_ly, lists both again.
        click(row(products(screen), 0).findViewById(R.id.mark_as_available_ly));
        assertEquals(0, products(screen).getAdapter().getItemCount());
        click(screen, R.id.profile_ly);
        assertEquals(Arrays.asList("Basmati Rice", "Wheat Flour"), names(products(screen), R.id.product_name_tv));
    }

    /** Agents tab first, footer tabs, location, SOS, and the Logout row opens the logout dialog. */
    @Test
    public void businessAgentHomeTabsLocationSosAndLogoutRow() {
        agent();
        // Started straight after sign-in rather than through a tap; its first tab lists the
        // agents, here only the signed-in one.
        ScreenHomeBusinessAgent home = start(ScreenHomeBusinessAgent.class);
        assertEquals("Arjun Agent", text(home, R.id.user_name_tv));
        assertTrue(shown(home) instanceof FragmentFeedContact);
        RecyclerView agents = shown(home).getView().findViewById(R.id.feed_contact_rv);
        assertEquals(Arrays.asList("Arjun Agent"), names(agents, R.id.name_tv));
        switchTabs(home, new int[][]{{R.id.feed_ly, R.id.feed_tv}, {R.id.profile_ly, R.id.profile_tv},
                {R.id.contact_ly, R.id.contact_tv}}, FragmentProductFeed.class, FragmentOrders.class, FragmentFeedContact.class);
        // On this screen update_address_tv updates the location and sos_tv dials the same fixed
        // number.
        locationAndCall(home, R.id.update_address_tv, R.id.sos_tv);
        // Drawer row 1 is Logout; only the confirmation dialog is checked, not a logout itself.
        click(drawerRow(home, 1));
        assertEquals("Are you sure want Logout ?", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
    }
}

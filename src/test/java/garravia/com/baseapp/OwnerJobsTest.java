/*
 * Exercises the brand owner's screens end to end against the test backend: branch list, home tabs,
 * drawer, location update, agents, product feeds, cart and orders. Most tests start from home(),
 * which signs in as the owner, taps the first branch and follows to ScreenHome. After that, clicks
 * go through AppTestBase.click, which settles the looper after every tap. State passes between
 * screens through PreferenceData, above all the cart JSON under USER_CART_LIST, and the backend's
 * lists of users and orders are checked directly. The class-wide h1000dp qualifier gives a tall
 * screen so rows are laid out without scrolling; one test overrides it with a shorter screen.
 */
package garravia.com.baseapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.location.Address;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.apmem.tools.layouts.FlowLayout;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import backend.Backend;

import garravia.com.baseapp.activity.BranchListActivity;
import garravia.com.baseapp.activity.CartActivity;
import garravia.com.baseapp.activity.brandadmin.AddAgentActivity;
import garravia.com.baseapp.activity.brandadmin.ScreenHome;
import garravia.com.baseapp.activity.branchuser.ScreenOrderHome;
import garravia.com.baseapp.fragment.brandadmin.FragmentFeedContact;
import garravia.com.baseapp.fragment.brandadmin.FragmentOrders;
import garravia.com.baseapp.fragment.brandadmin.FragmentProductFeed;
import garravia.com.baseapp.fragment.brandadmin.FragmentProductFeed1;
import garravia.com.baseapp.supportfiles.PreferenceData;

/** The brand owner's screens, signed in as the seeded owner. */
@Config(shadows = StaticGeocoderShadow.class, qualifiers = "h1000dp")
public class OwnerJobsTest extends AppTestBase {

    /** Signs in as the owner, taps branch 1 and opens the home screen. */
    private ScreenHome home() {
        // Row 0 of the branch list is the first branch the backend returns, with branch id 1, so
        // the home screen and anything added from it belong to that branch.
        BranchListActivity list = signIn("owner", "owner123", BranchListActivity.class);
        click(row(list.findViewById(R.id.store_branche_rv), 0));
        return follow(ScreenHome.class);
    }

    /**
     * The current text color is how the tab bar marks a tab as selected or deselected, compared
     * against Constants.color_selected and color_deselected.
     */
    private int color(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    /**
     * Returns the dialog opened most recently, so a caller must have just tapped something that
     * opens a new dialog, or it gets an older one.
     */
    private Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private void typeIn(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The cart bar's text, or null while the bar is hidden. */
    private String bar(Activity activity) {
        // The count text sits inside the bar, so the parent's visibility decides whether the bar
        // is shown; null stands for a hidden bar, as when the cart is empty.
        TextView count = activity.findViewById(R.id.cart_count_tv);
        return ((View) count.getParent()).getVisibility() == View.VISIBLE ? count.getText().toString() : null;
    }

    /**
     * The raw cart string: a JSON object keyed by product id, "" once an order is placed or the
     * cart is cleared, and "{}" after the last line is deleted.
     */
    private String cart() {
        return PreferenceData.preferencegetDataString("USER_CART_LIST");
    }

    @Test
    public void branchListStoresTheTappedBranchAndOpensHome() {
        BranchListActivity list = signIn("owner", "owner123", BranchListActivity.class);
        RecyclerView rv = list.findViewById(R.id.store_branche_rv);
        // The backend returns two branches for the owner: the first active, the second inactive.
        assertEquals(2, rv.getAdapter().getItemCount());
        View central = row(rv, 0), lake = row(rv, 1);
        assertEquals("Central Branch", text(central, R.id.product_name_tv));
        assertEquals("12 Market Road, Central", text(central, R.id.address_tv));
        assertEquals("ACTIVE", text(central, R.id.active_status_tv));
        assertEquals("Lakeside Branch", text(lake, R.id.product_name_tv));
        assertEquals("INACTIVE", text(lake, R.id.active_status_tv));
        // Tapping the inactive second branch must still store its id 2 and its name as the
        // selected branch before ScreenHome opens.
        click(lake);
        assertEquals(2, PreferenceData.preferencegetDataInt("USER_SELECTED_BRANCH_ID"));
        assertEquals("Lakeside Branch", PreferenceData.preferencegetDataString("USER_SELECTED_BRANCH_NAME"));
        ScreenHome home = follow(ScreenHome.class);
        assertEquals("Olivia Owner", text(home, R.id.user_name_tv));
    }

    @Test
    public void homeTabsDrawerLocationAndSos() {
        ScreenHome home = home();
        // The contacts tab is the first fragment shown; each tab tap below swaps the fragment and
        // recolors the three tab labels.
        assertTrue(shown(home) instanceof FragmentFeedContact);
        click(home, R.id.feed_ly);
        assertTrue(shown(home) instanceof FragmentProductFeed);
        assertEquals(Constants.color_selected, color(home, R.id.feed_tv));
        assertEquals(Constants.color_deselected, color(home, R.id.contact_tv));
        click(home, R.id.profile_ly);
        assertTrue(shown(home) instanceof FragmentOrders);
        assertEquals(Constants.color_selected, color(home, R.id.profile_tv));
        assertEquals(Constants.color_deselected, color(home, R.id.feed_tv));
        click(home, R.id.contact_ly);
        assertTrue(shown(home) instanceof FragmentFeedContact);
        assertEquals(Constants.color_selected, color(home, R.id.contact_tv));

        ListView drawer = home.findViewById(R.id.left_drawer);
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(drawer, false);
        settle();
        click(drawer.getChildAt(0));
        assertEquals(BranchListActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Puts the device at latitude 12.97 with a geocoder address of the given line, Bengaluru
        // and 560001; the update stores each of these as the user's location strings.
        placeDevice("12 Market Road");
        click(home, R.id.update_address_tv);
        assertEquals("User Location Updated Successfully", toast());
        assertEquals("12.97", PreferenceData.preferencegetDataString("USER_LAT"));
        assertEquals("Bengaluru", PreferenceData.preferencegetDataString("USER_LOCATION_CITY"));
        assertEquals("560001", PreferenceData.preferencegetDataString("USER_LOCATION_PINCODE"));
        assertEquals("12 Market Road", PreferenceData.preferencegetDataString("USER_LOCATION_AREA"));

        // The SOS button is expected to open the dialer with tel: followed by the number, which
        // dialed() reads from the started intent.
        click(home, R.id.sos_tv);
        assertEquals("tel:5550100000", dialed());
    }

    @Test
    public void agentsListedAddOpensFormAndNumbersDial() {
        ScreenHome home = home();
        FragmentFeedContact contacts = (FragmentFeedContact) shown(home);
        RecyclerView rv = home.findViewById(R.id.feed_contact_rv);
        // The backend has one agent in branch 1; its address column joins city and pincode with a
        // comma.
        assertEquals(1, rv.getAdapter().getItemCount());
        View agent = row(rv, 0);
        assertEquals("Arjun Agent", text(agent, R.id.name_tv));
        assertEquals("9000000002", text(agent, R.id.phone_tv));
        assertEquals("Bengaluru, 560001", text(agent, R.id.address_tv));
        assertEquals("ACTIVE", text(agent, R.id.isactive_tv));
        click(home, R.id.add_tv);
        assertEquals(AddAgentActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The FlowLayout is built by the test and passed straight in, so setDynamicLayout can be
        // checked apart from any screen layout.
        FlowLayout flow = new FlowLayout(home);
        contacts.setDynamicLayout(new ArrayList<>(Arrays.asList("111", "222")), flow);
        // The second call with one number must leave exactly one child, so each call replaces the
        // numbers shown before rather than adding to them.
        contacts.setDynamicLayout(new ArrayList<>(Arrays.asList("5550100001")), flow);
        assertEquals(1, flow.getChildCount());
        View number = flow.getChildAt(0).findViewById(R.id.phone_tv);
        assertEquals("5550100001", ((TextView) number).getText().toString());
        // Each number view added this way must dial its own number when tapped.
        click(number);
        assertEquals("tel:5550100001", dialed());
    }

    /**
     * Fills every field the form needs except gender and WhatsApp, so callers can set those or
     * blank one field to test validation.
     */
    private AddAgentActivity agentForm(ScreenHome home, String user_name) {
        click(home, R.id.add_tv);
        AddAgentActivity form = follow(AddAgentActivity.class);
        type(form, R.id.full_name_et, "Neha New");
        type(form, R.id.age_et, "30");
        type(form, R.id.mobile_no_et, "9000000009");
        type(form, R.id.username_et, user_name);
        type(form, R.id.password_et, "neha123");
        type(form, R.id.city_et, "Mysuru");
        type(form, R.id.pincode_et, "570001");
        return form;
    }

    @Test
    public void addedAgentIsListedAndCanSignIn() {
        ScreenHome home = home();
        AddAgentActivity form = agentForm(home, "neha");
        ((Spinner) form.findViewById(R.id.gender_sp)).setSelection(1);
        type(form, R.id.whatsapp_et, "9000000010");
        settle();
        click(form, R.id.proceed_ly);
        // The new agent is the last user in the backend list; brand_branch_id 1 comes from the
        // branch chosen in home().
        Backend.User neha = backend.users.get(backend.users.size() - 1);
        assertEquals("neha/Female/1/30/9000000010",
                neha.user_name + "/" + neha.gender + "/" + neha.brand_branch_id + "/" + neha.age + "/" + neha.whatsapp);
        ScreenHome back = follow(ScreenHome.class);
        RecyclerView rv = back.findViewById(R.id.feed_contact_rv);
        assertEquals(2, rv.getAdapter().getItemCount());
        View added = row(rv, 1);
        assertEquals("Neha New", text(added, R.id.name_tv));
        assertEquals("9000000009", text(added, R.id.phone_tv));
        assertEquals("Mysuru, 570001", text(added, R.id.address_tv));
        // The new credentials must work at once, landing the agent on ScreenOrderHome.
        signIn("neha", "neha123", ScreenOrderHome.class);
    }

    /**
     * A blank city must show the address prompt and a taken user name must show the backend's
     * refusal; neither may add a user or close the form.
     */
    @Test
    public void addAgentEmptyFieldAndTakenUserName() {
        ScreenHome home = home();
        int users = backend.users.size();
        AddAgentActivity form = agentForm(home, "neha");
        type(form, R.id.city_et, "");
        click(form, R.id.proceed_ly);
        assertEquals("Please enter Address", toast());
        assertEquals(users, backend.users.size());
        assertFalse(form.isFinishing());

        type(form, R.id.city_et, "Mysuru");
        // The user name agent already belongs to the backend's existing agent, so the backend
        // refuses it.
        type(form, R.id.username_et, "agent");
        click(form, R.id.proceed_ly);
        assertEquals("User name already taken", toast());
        assertEquals(users, backend.users.size());
        assertFalse(form.isFinishing());
    }

    /** Taps add (or edit) on a product row, types the quantity and submits. */
    private void addToCart(View row, int button, String qty) {
        // The button opens a quantity dialog, which dialog() then picks up as the latest one.
        click(row.findViewById(button));
        Dialog d = dialog();
        typeIn(d, R.id.qty_et, qty);
        click(d.findViewById(R.id.submit_tv));
    }

    @Test
    public void productFeedFiltersAndFillsTheCart() {
        ScreenHome home = home();
        click(home, R.id.feed_ly);
        RecyclerView categories = home.findViewById(R.id.category_rv), products = home.findViewById(R.id.product_feed_rv);
        // Two categories and three products show before any filter; tapping the first category,
        // Grains, narrows the list to its two products.
        assertEquals(2, categories.getAdapter().getItemCount());
        assertEquals("Grains", text(row(categories, 0), R.id.category_name_tv));
        assertEquals("Dairy", text(row(categories, 1), R.id.category_name_tv));
        assertEquals(3, products.getAdapter().getItemCount());
        // The cart bar stays hidden while the cart is empty.
        assertNull(bar(home));
        click(row(categories, 0));
        assertEquals(2, products.getAdapter().getItemCount());
        assertEquals("Basmati Rice", text(row(products, 0), R.id.product_name_tv));
        assertEquals("Wheat Flour", text(row(products, 1), R.id.product_name_tv));

        click(row(products, 0).findViewById(R.id.add_item_ly));
        Dialog d = dialog();
        typeIn(d, R.id.qty_et, "2");
        ((Spinner) d.findViewById(R.id.unit_sp)).setSelection(1);
        settle();
        click(d.findViewById(R.id.submit_tv));
        assertEquals("2 Gram", text(row(products, 0), R.id.cart_qty_tv));
        assertEquals("Cart Item: 1", bar(home));

        // A custom item has no catalogue id, so its cart key is its name followed by _id; unit
        // index 2 is stored as Piece.
        click(home, R.id.add_custom_item_ly);
        d = dialog();
        typeIn(d, R.id.product_name_et, "Mango Pickle");
        typeIn(d, R.id.product_qty_et, "1");
        ((Spinner) d.findViewById(R.id.unit_sp)).setSelection(2);
        settle();
        click(d.findViewById(R.id.submit_tv));
        assertEquals("Cart Item: 2", bar(home));
        assertTrue(cart().contains("\"Mango Pickle_id\":{") && cart().contains("\"measurement_unit_final\":\"Piece\""));

        // Deleting the rice line drops the bar count from 2 to 1, removes it from the cart JSON
        // and brings back the row's add button.
        click(row(products, 0).findViewById(R.id.delete_ly));
        assertEquals("Cart Item: 1", bar(home));
        assertFalse(cart().contains("Basmati Rice"));
        assertEquals(View.VISIBLE, row(products, 0).findViewById(R.id.add_item_ly).getVisibility());

        // Submitting the dialog without typing a quantity must leave the cart string unchanged and
        // keep the add button showing.
        String before = cart();
        click(row(products, 1).findViewById(R.id.add_item_ly));
        click(dialog().findViewById(R.id.submit_tv));
        assertEquals(before, cart());
        assertEquals(View.VISIBLE, row(products, 1).findViewById(R.id.add_item_ly).getVisibility());
    }

    @Test
    public void customItemWhenTheCatalogueIsEmpty() {
        // With no product marked available, the feed is empty, yet the custom-item button must
        // still add a line to the cart.
        backend.products.forEach(p -> p.is_available = false);
        ScreenHome home = home();
        click(home, R.id.feed_ly);
        click(home, R.id.add_custom_item_ly);
        Dialog d = dialog();
        typeIn(d, R.id.product_name_et, "Mango Pickle");
        typeIn(d, R.id.product_qty_et, "1");
        settle();
        click(d.findViewById(R.id.submit_tv));
        assertEquals("Cart Item: 1", bar(home));
    }

    /** Puts FragmentProductFeed1 where the home screen shows its tabs, as a hosting activity would. */
    private RecyclerView showProductFeed1(ScreenHome home) {
        // Replacing the fragment in the home screen's container hosts FragmentProductFeed1, which
        // no tab shows.
        home.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_activity, new FragmentProductFeed1()).commit();
        settle();
        return home.findViewById(R.id.product_feed_rv);
    }

    /** A quantity typed in a row that scrolling reused for another product goes to that product alone. */
    @Test
    @Config(qualifiers = "h480dp")
    public void productFeed1ReusedRowKeepsQuantitiesApart() {
        // The method-level h480dp qualifier overrides the class's tall screen, so rows leave the
        // screen and get recycled while scrolling.
        ScreenHome home = home();
        RecyclerView products = showProductFeed1(home);
        View rice = row(products, 0);
        EditText qty = rice.findViewById(R.id.qty_et);
        qty.requestFocus();
        qty.setText("3");
        settle();
        // Scrolls at most five times, one row height each, until the view first bound to row 0
        // reports position 1 or more; position -1 while the view is detached also keeps the loop
        // going.
        for (int i = 0; i < 5 && products.getChildAdapterPosition(rice) < 1; i++) {
            products.scrollBy(0, rice.getHeight());
            settle();
        }
        // The same view now shows Tomato, so the text watcher is bound to another product and the
        // 7 must not reach rice.
        assertEquals("Tomato", text(rice, R.id.product_name_tv));
        qty.requestFocus();
        qty.setText("7");
        settle();
        // Gson reads the cart as nested maps keyed by product id: key 1 is rice and key 6 is
        // Tomato, and quantities are stored as strings.
        Map<?, ?> lines = new Gson().fromJson(cart(), Map.class);
        assertEquals("3", ((Map<?, ?>) lines.get("1")).get("cart_qty"));
        assertEquals("7", ((Map<?, ?>) lines.get("6")).get("cart_qty"));
    }

    @Test
    public void productFeed1TypedQuantityGoesToTheCart() {
        ScreenHome home = home();
        RecyclerView products = showProductFeed1(home);
        // This feed lists five products, where the tab feed showed three.
        assertEquals(5, products.getAdapter().getItemCount());
        View rice = row(products, 0);
        assertEquals("Basmati Rice", text(rice, R.id.product_name_tv));
        EditText qty = rice.findViewById(R.id.qty_et);
        qty.requestFocus();
        qty.setText("3");
        settle();
        // Typing alone, with no dialog, must write the quantity and the product's base unit 1 into
        // the cart; the cart screen then shows it as 3 Kg.
        assertTrue(cart(), cart().contains("\"cart_qty\":\"3\"") && cart().contains("\"base_measurement_unit\":\"1\""));
        assertEquals("Cart Item: 1", bar(home));
        // The bar's container, the parent of the count text, is what opens the cart when tapped.
        click((View) home.findViewById(R.id.cart_count_tv).getParent());
        CartActivity cart = follow(CartActivity.class);
        View line = row(cart.findViewById(R.id.cart_rv), 0);
        assertEquals("Basmati Rice", text(line, R.id.product_name_tv));
        assertEquals("3 Kg", text(line, R.id.cart_qty_tv));
    }

    /** Puts rice and flour into the cart from the products tab and opens the cart. */
    private CartActivity cartWithRiceAndFlour(ScreenHome home) {
        // Uses the unfiltered product list, where rows 0 and 1 are rice and flour, adding 2 and 1
        // of them.
        click(home, R.id.feed_ly);
        RecyclerView products = home.findViewById(R.id.product_feed_rv);
        addToCart(row(products, 0), R.id.add_item_ly, "2");
        addToCart(row(products, 1), R.id.add_item_ly, "1");
        click((View) home.findViewById(R.id.cart_count_tv).getParent());
        return follow(CartActivity.class);
    }

    @Test
    public void cartEditDeleteAndPlaceOrder() {
        ScreenHome home = home();
        CartActivity cart = cartWithRiceAndFlour(home);
        RecyclerView lines = cart.findViewById(R.id.cart_rv);
        assertEquals(2, lines.getAdapter().getItemCount());
        assertEquals("Basmati Rice", text(row(lines, 0), R.id.product_name_tv));
        assertEquals("2 Kg", text(row(lines, 0), R.id.cart_qty_tv));
        assertEquals("1 Kg", text(row(lines, 1), R.id.cart_qty_tv));
        addToCart(row(lines, 0), R.id.edit_ly, "5");
        assertEquals("5 Kg", text(row(lines, 0), R.id.cart_qty_tv));
        assertTrue(cart().contains("\"cart_qty\":\"5\""));
        // Submitting the edit dialog with nothing typed keeps the old quantity of 1 Kg.
        click(row(lines, 1).findViewById(R.id.edit_ly));
        click(dialog().findViewById(R.id.submit_tv));
        assertEquals("1 Kg", text(row(lines, 1), R.id.cart_qty_tv));
        click(row(lines, 1).findViewById(R.id.delete_ly));
        assertEquals(1, lines.getAdapter().getItemCount());
        assertFalse(cart().contains("Wheat Flour"));

        // With no delivery time chosen, the first tap opens the date picker and places no order;
        // the order count stays 4 until the second tap.
        click(cart, R.id.place_order_tv);
        Dialog d = dialog();
        ((DatePicker) d.findViewById(R.id.date_picker)).updateDate(2030, 0, 20);
        click(d.findViewById(R.id.date_time_set));
        d = dialog();
        TimePicker time = d.findViewById(R.id.time_picker);
        time.setHour(14);
        time.setMinute(30);
        click(d.findViewById(R.id.date_time_set));
        assertEquals("20 Jan, 02:30 PM", text(cart, R.id.selected_time_tv));
        assertEquals(4, backend.orders.size());
        click(cart, R.id.place_order_tv);
        // Placing the order adds a fifth backend order and empties the cart string, then returns
        // to ScreenHome on the orders tab.
        assertEquals(5, backend.orders.size());
        assertEquals("", cart());
        ScreenHome orders = follow(ScreenHome.class);
        assertTrue(shown(orders) instanceof FragmentOrders);
        // The placed order is the fifth row, index 4, numbered ORD1005 after the four existing
        // orders, and only the 5 Kg rice line remains in it.
        View placed = orderRow(orders, 4);
        assertEquals("ORD1005", text(placed, R.id.order_id_tv));
        assertEquals("owner", text(placed, R.id.UserName_tv));
        assertEquals("20 Jan 2030 at 02:30 PM", text(placed, R.id.scheduled_at_tv));
        assertEquals("Quantity: 5 Kg", text(placed, R.id.item_qty_tv));
    }

    @Test
    public void cartDeleteLastAndClearCloseIt() {
        ScreenHome home = home();
        CartActivity cart = cartWithRiceAndFlour(home);
        RecyclerView lines = cart.findViewById(R.id.cart_rv);
        // Deleting the last line closes the cart screen and leaves "{}" in preferences, while the
        // clear button below leaves "".
        click(row(lines, 1).findViewById(R.id.delete_ly));
        click(row(lines, 0).findViewById(R.id.delete_ly));
        assertTrue(cart.isFinishing());
        assertEquals("{}", cart());

        // Leaving the products tab and coming back makes it rebuild, so the re-added items and the
        // empty bar reflect the stored cart.
        click(home, R.id.contact_ly);
        cart = cartWithRiceAndFlour(home);
        click(cart, R.id.clear_cart);
        assertTrue(cart.isFinishing());
        assertEquals("", cart());
        click(home, R.id.contact_ly);
        click(home, R.id.feed_ly);
        assertNull(bar(home));
        assertEquals(3, ((RecyclerView) home.findViewById(R.id.product_feed_rv)).getAdapter().getItemCount());
    }

    @Test
    public void ordersListTheBranchOrdersWithItems() {
        ScreenHome home = home();
        click(home, R.id.profile_ly);
        ListView list = home.findViewById(R.id.orders_lv);
        // Branch 1 has four orders; the first shows two item rows inside the list row, and the
        // last is Completed.
        assertEquals(4, list.getAdapter().getCount());
        View first = orderRow(home, 0);
        assertEquals("ORD1001", text(first, R.id.order_id_tv));
        assertEquals("Awaiting approval", text(first, R.id.status_text));
        assertEquals("Ravi Kumar", text(first, R.id.UserName_tv));
        assertEquals("15 Jan 2030 at 10:30 AM", text(first, R.id.scheduled_at_tv));
        ViewGroup items = first.findViewById(R.id.order_items_ly);
        assertEquals(2, items.getChildCount());
        assertEquals("Basmati Rice", text(items.getChildAt(0), R.id.item_name_tv));
        assertEquals("Quantity: 2 Kg", text(items.getChildAt(0), R.id.item_qty_tv));
        assertEquals("Mango Pickle", text(items.getChildAt(1), R.id.item_name_tv));
        assertEquals("Completed", text(orderRow(home, 3), R.id.status_text));
    }
}

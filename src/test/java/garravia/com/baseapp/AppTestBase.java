package garravia.com.baseapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;
import garravia.com.baseapp.activity.LoginActivity;
import garravia.com.baseapp.network.CustomJsonObjectRequest;
import garravia.com.baseapp.utils.ValueUtils;

/**
 * Test helper: a fresh backend replacement per test, the app pointed at it, and ways to let the
 * main looper run until every request has been answered and handled.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Backend backend;
    private final AtomicInteger pending = new AtomicInteger();
    /** Urls the app asked for without TLS. */
    private final List<String> plainUrls = new ArrayList<>();

    @Before
    public void startBackend() {
        backend = new Backend(0);
        System.setProperty("backend.url", backend.url());
        Constants.msCookieManager.getCookieStore().removeAll();
        ValueUtils.SHOW_PLACE_ORDER = false;
        CustomJsonObjectRequest.getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                pending.incrementAndGet();
                if (!request.getUrl().startsWith("https://")) {
                    plainUrls.add(request.getUrl());
                }
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                pending.decrementAndGet();
            }
        });
    }

    @After
    public void stopBackend() {
        backend.stop();
        System.clearProperty("backend.url");
        assertEquals(new ArrayList<String>(), plainUrls);
    }

    /** Runs the main looper until no request is in flight, then lets layout happen. */
    protected void settle() {
        long end = System.currentTimeMillis() + 10_000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (System.currentTimeMillis() > end) {
                fail("no answer within 10 s");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (pending.get() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    protected <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    /** The intent of the activity the app started last, taken off the list. */
    protected Intent nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        return intent;
    }

    /** Starts the activity the app asked for, as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Class<T> expected) {
        Intent intent = nextStarted();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return start(expected, intent);
    }

    /** Signs in through the login screen and returns the screen it opens. */
    protected <T extends Activity> T signIn(String user_name, String password, Class<T> expected) {
        LoginActivity login = start(LoginActivity.class);
        click(login, user_name.equals("owner") ? R.id.parent_ly_bo : R.id.parent_ly_ba);
        type(login, R.id.name_et, user_name);
        type(login, R.id.password_et, password);
        click(login, R.id.proceed_ly);
        return follow(expected);
    }

    protected void click(View view) {
        view.performClick();
        settle();
    }

    protected void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The fragment shown in the screen's fragment container. */
    protected Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_activity);
    }

    /** A row of the shown order list, as its adapter makes it. */
    protected View orderRow(FragmentActivity activity, int position) {
        ListView list = activity.findViewById(R.id.orders_lv);
        return list.getAdapter().getView(position, null, list);
    }

    /** The number the app last opened the dialer with. */
    protected String dialed() {
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        return intent.getDataString();
    }

    /** Location allowed, GPS on at a position that the geocoder (StaticGeocoderShadow) names. */
    protected void placeDevice(String address_line) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(12.97);
        location.setLongitude(77.59);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        Address address = new Address(Locale.US);
        address.setAddressLine(0, address_line);
        address.setLocality("Bengaluru");
        address.setPostalCode("560001");
        StaticGeocoderShadow.addresses.clear();
        StaticGeocoderShadow.addresses.add(address);
    }

    /** The row view of a recycler's item. */
    protected View row(RecyclerView recyclerView, int position) {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }
}

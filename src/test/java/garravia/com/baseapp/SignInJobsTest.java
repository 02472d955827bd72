/*
 * Covers the sign-in side of the app against the test backend: the login screen, registration with
 * a located address, location permission refusal, the symptom screen, logging out from each home
 * screen's drawer and the database helper. Tests set PreferenceData values to act as a signed-in
 * user and then start screens directly, or they sign in through the form. They check results
 * through preferences, started intents, toasts, drawable resource ids and the backend's recorded
 * users and symptom submissions. StaticGeocoderShadow answers geocoding with the address that
 * placeDevice stores.
 */
package garravia.com.baseapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import garravia.com.baseapp.activity.BranchListActivity;
import garravia.com.baseapp.activity.LoginActivity;
import garravia.com.baseapp.activity.RegisterActivity;
import garravia.com.baseapp.activity.ScreenLanding;
import garravia.com.baseapp.activity.SymptomBaseActivity;
import garravia.com.baseapp.activity.brandadmin.ScreenHome;
import garravia.com.baseapp.activity.branchuser.ScreenHomeBusinessAgent;
import garravia.com.baseapp.activity.branchuser.ScreenOrderHome;
import garravia.com.baseapp.ormfiles.DbSupport;
import garravia.com.baseapp.supportfiles.PreferenceData;

/** Login, register, symptom set, logout, database helper. */
@Config(shadows = StaticGeocoderShadow.class)
public class SignInJobsTest extends AppTestBase {

    /**
     * Shadows of drawables record the resource they were created from, which tells selected_on
     * apart from selected_off.
     */
    private int backgroundOf(Activity activity, int id) {
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void ownerSignsInAndTheChoiceShows() {
        LoginActivity login = start(LoginActivity.class);
        // The agent choice starts selected; tapping the owner choice must swap both icons.
        assertEquals(R.drawable.selected_on, backgroundOf(login, R.id.iv_ba));
        click(login, R.id.parent_ly_bo);
        assertEquals(R.drawable.selected_on, backgroundOf(login, R.id.iv_bo));
        assertEquals(R.drawable.selected_off, backgroundOf(login, R.id.iv_ba));
        type(login, R.id.name_et, "owner");
        type(login, R.id.password_et, "owner123");
        click(login, R.id.proceed_ly);
        // After the owner signs in, the user's name, type, brand 5, branch 1 and user id 1 are
        // stored, and the login screen finishes.
        follow(BranchListActivity.class);
        assertEquals("Olivia Owner", PreferenceData.preferencegetDataString("USER_NAME"));
        assertEquals("USR_BOWNER", PreferenceData.preferencegetDataString("APP_USER_TYPE"));
        assertEquals(5, PreferenceData.preferencegetDataInt("BRAND_ID"));
        assertEquals(1, PreferenceData.preferencegetDataInt("BRAND_BRANCH_ID"));
        assertEquals(1, PreferenceData.preferencegetDataInt("USER_ID"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void agentSignsInToTheOrderHome() {
        signIn("agent", "agent123", ScreenOrderHome.class);
        assertEquals("USR_BAGENT", PreferenceData.preferencegetDataString("APP_USER_TYPE"));
        assertEquals(2, PreferenceData.preferencegetDataInt("USER_ID"));
        assertEquals(1, PreferenceData.preferencegetDataInt("USER_SELECTED_BRANCH_ID"));
        // The agent is the second backend user, id 2, and sign-in must send the stored device
        // token to the backend.
        assertEquals(PreferenceData.preferencegetDataString("APP_FIREBASE_DEVICE_TOKEN"), backend.users.get(1).device_token);
    }

    @Test
    public void wrongPasswordStaysOnLogin() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.name_et, "owner");
        type(login, R.id.password_et, "nope");
        click(login, R.id.proceed_ly);
        assertFalse(login.isFinishing());
        assertFalse(PreferenceData.preferencegetDataBoolean("USER_STATUS"));
        assertEquals("", PreferenceData.preferencegetDataString("USER_NAME"));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private RegisterActivity registerScreen(String phone) {
        // The device is placed before the screen starts, so the location lookup on start finds the
        // geocoder address and pincode 560001.
        placeDevice("1 MG Road, Bengaluru");
        // The phone number reaches the register screen only as the phone extra and is sent to the
        // backend with the form.
        return start(RegisterActivity.class, new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("phone", phone));
    }

    @Test
    public void registerWithAddressOpensHome() {
        RegisterActivity register = registerScreen("9111111111");
        assertEquals("1 MG Road, Bengaluru", text(register.getWindow().getDecorView(), R.id.address_tv));
        type(register, R.id.full_name_et, "Neha");
        type(register, R.id.age_et, "30");
        type(register, R.id.whatsapp_et, "9222222222");
        click(register, R.id.proceed_ly);
        follow(ScreenHome.class);
        assertEquals("9111111111", backend.users.get(backend.users.size() - 1).phone);
        assertEquals("9222222222", backend.users.get(backend.users.size() - 1).whatsapp);
        assertEquals("560001", backend.users.get(backend.users.size() - 1).pincode);
        assertTrue(PreferenceData.preferencegetDataBoolean("USER_STATUS"));
    }

    @Test
    public void registerRefusals() {
        // The missing age is caught on the device first; after that, phone 9000000003 belongs to
        // an existing user, so the backend refuses it and no user is added.
        int users = backend.users.size();
        RegisterActivity register = registerScreen("9000000003");
        type(register, R.id.full_name_et, "Neha");
        click(register, R.id.proceed_ly);
        assertEquals("Please enter Age", ShadowToast.getTextOfLatestToast());
        assertEquals(users, backend.users.size());
        type(register, R.id.age_et, "30");
        click(register, R.id.proceed_ly);
        assertEquals("Phone number already registered", ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
    }

    @Test
    public void registerAsksForLocationPermission() {
        RegisterActivity register = start(RegisterActivity.class);
        // Starting without permissions asks for fine and coarse location, with coarse second in
        // the request.
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(register).getLastRequestedPermission().requestedPermissions[1]);
        // Robolectric does not answer permission requests, so the test calls the result callback
        // itself with both permissions denied.
        register.onRequestPermissionsResult(RegisterActivity.REQUEST_CODE_PERMISSION,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied by user.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void symptomsAreMarkedAndSubmitted() {
        PreferenceData.preferencePutData("USER_STATUS", true);
        PreferenceData.preferencePutData("USER_PHONE", "9000000003");
        SymptomBaseActivity screen = start(SymptomBaseActivity.class);
        RecyclerView list = screen.findViewById(R.id.symptom_rv);
        // Tapping row 2 twice turns it back off, so rows 0 and 1 remain selected and submit ids 1
        // and 2 with the stored phone.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Fever", text(row(list, 0), R.id.symptom_tv));
        click(row(list, 0).findViewById(R.id.parent_ly));
        click(row(list, 2).findViewById(R.id.parent_ly));
        click(row(list, 2).findViewById(R.id.parent_ly));
        click(row(list, 1).findViewById(R.id.parent_ly));
        assertEquals(R.drawable.selected_on, shadowOf(row(list, 0).findViewById(R.id.iv).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.selected_off, shadowOf(row(list, 2).findViewById(R.id.iv).getBackground()).getCreatedFromResId());
        click(screen, R.id.submit_tv);
        assertEquals(java.util.Arrays.asList(1, 2), backend.symptomSubmissions.get(0).symptom_ids);
        assertEquals("9000000003", backend.symptomSubmissions.get(0).phone);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void symptomsAnswerAfterLeavingTheScreen() {
        PreferenceData.preferencePutData("USER_STATUS", true);
        // Built with a controller instead of start() so the screen can be destroyed while its
        // submit request is still in flight.
        ActivityController<SymptomBaseActivity> screen = Robolectric.buildActivity(SymptomBaseActivity.class).setup();
        settle();
        screen.get().findViewById(R.id.submit_tv).performClick();
        // The response then arrives after destroy; the backend must still record one submission,
        // and the late response must not throw.
        screen.pause().stop().destroy();
        settle();
        assertEquals(1, backend.symptomSubmissions.size());
    }

    @Test
    public void symptomsNeedSignIn() {
        // Without USER_STATUS set, the symptom screen closes itself and sends the user to login.
        SymptomBaseActivity screen = start(SymptomBaseActivity.class);
        assertTrue(screen.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Row 1 of the drawer must be Logout; any answer other than Yes presses the dialog's negative
     * button.
     */
    private void logout(Activity home, String answer) {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        ListView rows = home.findViewById(R.id.left_drawer);
        drawer.openDrawer(rows, false);
        settle();
        View logout_row = rows.getChildAt(1);
        assertEquals("Logout", text(logout_row, R.id.nav_title_tv));
        click(logout_row);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        click(dialog.getButton(answer.equals("Yes") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE));
    }

    @Test
    public void logoutFromEachDrawer() {
        // USER_STATUS is set again on each pass, because the Yes answer in the pass before cleared
        // it.
        for (Class<? extends Activity> cls : java.util.Arrays.asList(ScreenHome.class, ScreenOrderHome.class, ScreenHomeBusinessAgent.class)) {
            PreferenceData.preferencePutData("USER_STATUS", true);
            Activity home = start(cls);
            logout(home, "NO");
            assertTrue(PreferenceData.preferencegetDataBoolean("USER_STATUS"));
            assertFalse(home.isFinishing());
            logout(home, "Yes");
            assertFalse(cls.getSimpleName(), PreferenceData.preferencegetDataBoolean("USER_STATUS"));
            // A confirmed logout clears USER_STATUS, restarts from the landing screen and finishes
            // the home screen; declining changes nothing.
            assertEquals(ScreenLanding.class.getName(), nextStarted().getComponent().getClassName());
            assertTrue(home.isFinishing());
        }
    }

    @Test
    public void databaseHelperKeepsExampleRows() {
        // Writes a row through DbSupport's helper and reads it back, which checks that the example
        // table exists with an ex_name column.
        SQLiteDatabase db = new DbSupport().getDbModel().getWritableDatabase();
        db.execSQL("INSERT INTO " + Constants.TBL_EXAMPLE + " (ex_name) VALUES (?)", new Object[]{"first"});
        try (Cursor cursor = db.rawQuery("SELECT ex_name FROM " + Constants.TBL_EXAMPLE, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("first", cursor.getString(0));
        }
    }
}

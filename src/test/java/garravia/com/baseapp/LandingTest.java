/*
 * Drives the launcher screen through Robolectric and checks where it routes, depending on sign-in
 * preferences and the backend's version check. launch() takes the package's launch intent,
 * confirms it targets ScreenLanding and starts it. It then advances the main looper two seconds
 * and settles, so delayed work and any requests it sends finish before a test reads the next
 * started activity. Preferences written before launch() choose the route, and backend.minVersion
 * set before it produces the refused-version case.
 */
package garravia.com.baseapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import garravia.com.baseapp.activity.BranchListActivity;
import garravia.com.baseapp.activity.CommonWebViewActivity;
import garravia.com.baseapp.activity.LoginActivity;
import garravia.com.baseapp.activity.ScreenLanding;
import garravia.com.baseapp.activity.branchuser.ScreenOrderHome;
import garravia.com.baseapp.supportfiles.PreferenceData;

/** The launcher screen checks the version, then routes. */
public class LandingTest extends AppTestBase {

    /**
     * Returns the landing activity itself so a test can check later whether it finished.
     */
    private Activity launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // A null launch intent means the manifest declares no launcher activity for the package.
        assertNotNull(launcher);
        assertEquals(ScreenLanding.class.getName(), launcher.getComponent().getClassName());
        Activity landing = start(ScreenLanding.class, launcher);
        assertNotNull(landing.findViewById(android.R.id.content));
        // Runs any work the screen posted with a delay of up to two seconds; the settle() after it
        // then waits for requests that this work queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle();
        return landing;
    }

    @Test
    public void notSignedInGoesToLogin() throws Exception {
        launch();
        follow(LoginActivity.class);
    }

    @Test
    public void signedInOwnerGoesToBranchList() throws Exception {
        // Both values must be set: USER_STATUS marks the user as signed in, and APP_USER_TYPE
        // picks the owner route.
        PreferenceData.preferencePutData("USER_STATUS", true);
        PreferenceData.preferencePutData("APP_USER_TYPE", "USR_BOWNER");
        launch();
        assertEquals(BranchListActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void signedInAgentGoesToOrderHomeOfOwnBranch() throws Exception {
        PreferenceData.preferencePutData("USER_STATUS", true);
        PreferenceData.preferencePutData("APP_USER_TYPE", "USR_BAGENT");
        // BRAND_BRANCH_ID 3 is the value the landing screen is expected to copy into
        // USER_SELECTED_BRANCH_ID for an agent.
        PreferenceData.preferencePutData("BRAND_ID", 7);
        PreferenceData.preferencePutData("BRAND_BRANCH_ID", 3);
        launch();
        assertEquals(ScreenOrderHome.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(3, PreferenceData.preferencegetDataInt("USER_SELECTED_BRANCH_ID"));
    }

    @Test
    public void refusedVersionShowsTheReturnedPage() throws Exception {
        // A minimum version of 2 makes the backend refuse the app, so the landing screen should
        // open the page at backend.updateUrl in the web view.
        backend.minVersion = 2;
        Activity landing = launch();
        CommonWebViewActivity web = follow(CommonWebViewActivity.class);
        assertEquals(backend.updateUrl, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        // The landing screen must finish itself after sending the user to the update page.
        assertEquals(true, landing.isFinishing());
    }
}

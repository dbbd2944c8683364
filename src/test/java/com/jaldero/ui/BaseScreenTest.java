/*
 * Checks the logged-in base screen: moving between screens through the bottom bar and the drawer,
 * showing the chat tab and floating button only to an account with a chat session, and returning
 * to login after a time-out. Each test logs in through AppDriver, and the setup method only makes
 * sure the server is running.
 */
package com.jaldero.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.jaldero.AppDriver;
import com.jaldero.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The base screen's bottom bar with its chat tab, drawer and time-out. */
@RunWith(RobolectricTestRunner.class)
public class BaseScreenTest {

    @Before
    public void server() {
        // The returned server is not kept, because these tests check only the screens.
        AppDriver.server();
    }

    @Test
    public void theBottomBarAndTheDrawerOpenTheirScreens() {
        MainActivity main = AppDriver.logIn(AppDriver.newAccount("tabs"), AppDriver.PASSWORD);
        // Each bottomTab call returns the next screen, so the chain runs dashboard, then tracking,
        // then circle of care.
        MedicationTrackingActivity tracking = AppDriver.bottomTab(main, R.id.action_bottom_medication_tracking, MedicationTrackingActivity.class);
        CircleOfCareActivity circle = AppDriver.bottomTab(tracking, R.id.action_bottom_circle_of_care, CircleOfCareActivity.class);

        circle.findViewById(R.id.action_bottom_more).performClick();
        NavigationView drawer = circle.findViewById(R.id.navigation_view);
        DrawerLayout drawerLayout = circle.findViewById(R.id.drawerLayout);
        // The drawer slides in as frames are drawn, which the host does not do on its own.
        for (int frame = 0; frame < 60 && !drawerLayout.isDrawerOpen(drawer); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawerLayout.computeScroll();
        }
        assertTrue(drawerLayout.isDrawerOpen(drawer));
        // Runs the menu item's handler as a tap would, without hit-testing the animated drawer.
        drawer.getMenu().performIdentifierAction(R.id.nav_action_settings, 0);
        AppDriver.next(circle, SettingsActivity.class);

        // The circle screen can also go back to the dashboard through the bar.
        AppDriver.bottomTab(circle, R.id.action_bottom_dashboard, MainActivity.class);
    }

    @Test
    public void theChatTabShowsOnlyForAnAccountWithAChatSession() {
        // The demo account logs in with its own password and holds a chat session, so the floating
        // button shows and the chat tab opens the messages screen.
        MainActivity demo = AppDriver.logIn("demo@jaldero.example", "Demo1234");
        assertEquals(View.VISIBLE, demo.findViewById(R.id.fab).getVisibility());
        AppDriver.bottomTab(demo, R.id.i_empty, MessagesActivity.class);

        MainActivity main = AppDriver.logIn(AppDriver.newAccount("nochat"), AppDriver.PASSWORD);
        assertNotEquals(View.VISIBLE, main.findViewById(R.id.fab).getVisibility());
        // For an account without a chat session, the chat item is taken out of the menu rather
        // than hidden, so findItem returns null.
        assertNull(((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).getMenu().findItem(R.id.i_empty));
    }

    @Test
    public void afterTheTimeOutAUserWithoutPinLogsInAgain() {
        MainActivity main = AppDriver.logIn(AppDriver.newAccount("timeout"), AppDriver.PASSWORD);
        // After the time-out, an account without a PIN lands on the login screen with the time-out
        // message.
        AppDriver.timeOut(main);
        LoginActivity login = AppDriver.next(main, LoginActivity.class);
        assertEquals(login.getString(R.string.session_timeout_text),
                ((TextView) login.findViewById(R.id.txtErrorMessage)).getText().toString());
        // The default is true, so the check passes only when the flag is stored and is false.
        assertFalse(login.getSharedPreferences("SP_to_remember_credentials", 0).getBoolean("isLoggedIn", true));
    }
}

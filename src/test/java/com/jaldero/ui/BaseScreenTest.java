package com.jaldero.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.jaldero.AppDriver;
import com.jaldero.JaldeRoApplication;
import com.jaldero.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** account.md section 0: the base screen's bottom bar, drawer, time-out and premium prompt. */
@RunWith(RobolectricTestRunner.class)
public class BaseScreenTest {

    @Before
    public void server() {
        AppDriver.server();
    }

    @Test
    public void theBottomBarAndTheDrawerOpenTheirScreens() {
        MainActivity main = AppDriver.logIn(AppDriver.newAccount("tabs"), AppDriver.PASSWORD);
        tab(main, R.id.action_bottom_medication_tracking);
        MedicationTrackingActivity tracking = AppDriver.next(main, MedicationTrackingActivity.class);
        tab(tracking, R.id.action_bottom_circle_of_care);
        CircleOfCareActivity circle = AppDriver.next(tracking, CircleOfCareActivity.class);

        tab(circle, R.id.action_bottom_more);
        NavigationView drawer = circle.findViewById(R.id.navigation_view);
        DrawerLayout drawerLayout = circle.findViewById(R.id.drawerLayout);
        // The drawer slides in as frames are drawn, which the host does not do on its own.
        for (int frame = 0; frame < 60 && !drawerLayout.isDrawerOpen(drawer); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawerLayout.computeScroll();
        }
        assertTrue(drawerLayout.isDrawerOpen(drawer));
        drawer.getMenu().performIdentifierAction(R.id.nav_action_settings, 0);
        AppDriver.next(circle, SettingsActivity.class);

        tab(circle, R.id.action_bottom_dashboard);
        AppDriver.next(circle, MainActivity.class);
    }

    @Test
    public void afterTheTimeOutAUserWithoutPinLogsInAgain() {
        MainActivity main = AppDriver.logIn(AppDriver.newAccount("timeout"), AppDriver.PASSWORD);
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(main);
        JaldeRoApplication.resetAfkTime();
        instrumentation.callActivityOnResume(main);

        LoginActivity login = AppDriver.next(main, LoginActivity.class);
        assertEquals(login.getString(R.string.session_timeout_text),
                ((TextView) login.findViewById(R.id.txtErrorMessage)).getText().toString());
        assertFalse(login.getSharedPreferences("SP_to_remember_credentials", 0).getBoolean("isLoggedIn", true));
    }

    @Test
    public void thePremiumPromptOpensUpgradeWhereBillingIsUnavailable() {
        // The demo account has one medication, so adding a second one asks for Premium.
        MainActivity main = AppDriver.logIn("demo@jaldero.example", "Demo1234");
        AppDriver.waitUntil(() -> main.getAppPreferences().getInt("medicationsCount", 0) >= 1);
        shadowOf(main).clickMenuItem(R.id.action_add_button);
        Intent add = shadowOf(main).getNextStartedActivity();
        AddButtonActivity addButton = Robolectric.buildActivity(AddButtonActivity.class, add).setup().get();
        RecyclerView items = addButton.findViewById(R.id.menuRecyclerView);
        items.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(addButton.isFinishing());
        shadowOf(main).receiveResult(add, shadowOf(addButton).getResultCode(), shadowOf(addButton).getResultIntent());

        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.dialog_upgrade_text_meds), ((TextView) prompt.findViewById(R.id.txt_normal)).getText().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        UpgradeActivity upgrade = AppDriver.next(main, UpgradeActivity.class);
        TextView message = upgrade.findViewById(R.id.txtUpgradeMessage);
        AppDriver.waitUntil(() -> message.getText().toString().equals(upgrade.getString(R.string.billing_unavailable)));
        assertFalse(upgrade.findViewById(R.id.btnUpgrade).isEnabled());
        assertFalse(upgrade.isPremium());
    }

    private static void tab(BaseActivity screen, int item) {
        ((BottomNavigationView) screen.findViewById(R.id.bottom_navigation)).setSelectedItemId(item);
    }
}

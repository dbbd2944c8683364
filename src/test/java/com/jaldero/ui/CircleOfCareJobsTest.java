/*
 * Exercises the circle-of-care screen's two lists, the people the account helps and the people
 * helping it, against data written straight into the server's Store before login. After login,
 * each test acts through the screen and checks both what the lists show and what the store now
 * holds. caregiver, header, openCircle and jpeg are shared helpers, and other test classes in this
 * package can use them. The last test empties the store behind the app's back to see how a delete
 * of something already gone is handled.
 */
package com.jaldero.ui;

import static com.jaldero.AppDriver.addHub;
import static com.jaldero.AppDriver.bottomTab;
import static com.jaldero.AppDriver.dependent;
import static com.jaldero.AppDriver.expandAndSee;
import static com.jaldero.AppDriver.informationDialog;
import static com.jaldero.AppDriver.medication;
import static com.jaldero.AppDriver.openProfile;
import static com.jaldero.AppDriver.ownerId;
import static com.jaldero.AppDriver.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.jaldero.AppDriver;
import com.jaldero.R;
import com.jaldero.entity.circleOfCare.RCaringFor;
import com.jaldero.standin.Store;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * The circle-of-care jobs, each from the app's start: log in, then the bottom bar. The
 * screen stacks two lists, so it runs on a phone tall enough to show a row of each.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class CircleOfCareJobsTest {

    @Test
    public void showsThePeopleIHelpWithTheirPhotosAndThePeopleHelpingMe() throws IOException {
        String email = AppDriver.newAccount("circle");
        // The account's own profile id. Dependents and caregivers are attached to it.
        long me = ownerId(email);
        // A dependent with a small generated JPEG as photo, to check that the image loader
        // displays it.
        dependent(me, "Kid").image = jpeg();
        caregiver(me, "Nurse Joy", "Friend");

        CircleOfCareActivity circle = openCircle(AppDriver.logIn(email, AppDriver.PASSWORD));
        ExpandableListView iHelp = circle.findViewById(R.id.listICaringFor);
        // The waits poll until the asynchronous list load has shown the dependent's name followed
        // by its permission line.
        AppDriver.waitUntil(() -> AppDriver.visibleText(iHelp).contains("Kid Tester\nI can manage"));
        ImageView photo = row(iHelp, "Kid Tester").findViewById(R.id.imgGiverPicture);
        // The loader's rounded drawable shows that the photo bytes were fetched and decoded.
        AppDriver.waitUntil(() -> photo.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);

        ExpandableListView helpingMe = circle.findViewById(R.id.listCaringforMe);
        // The second list starts collapsed, so its group is opened before its rows can show.
        helpingMe.expandGroup(0);
        AppDriver.waitUntil(() -> AppDriver.visibleText(helpingMe).contains("Nurse Joy\nFriend\nCan only view my information"));
        // Once the second list is expanded, the dependent's row is no longer visible in the first
        // list.
        assertFalse(AppDriver.visibleText(iHelp).contains("Kid Tester"));
    }

    @Test
    public void switchesToADependentsProfileAndBackToMine() {
        String email = AppDriver.newAccount("parent");
        long me = ownerId(email);
        Store.Profile kid = dependent(me, "Kid");
        medication(kid.id, "Amoxicillin");
        medication(me, "Lisinopril");

        CircleOfCareActivity circle = openCircle(AppDriver.logIn(email, AppDriver.PASSWORD));
        ExpandableListView iHelp = circle.findViewById(R.id.listICaringFor);
        AppDriver.waitUntil(() -> AppDriver.visibleText(iHelp).contains("Kid Tester"));
        // Tapping a dependent's row switches the app into that profile and opens its dashboard.
        row(iHelp, "Kid Tester").performClick();
        MainActivity kidsDashboard = AppDriver.next(circle, MainActivity.class);
        assertEquals("Kid Tester", kidsDashboard.getActionBar().getTitle());
        Menu drawer = ((NavigationView) kidsDashboard.findViewById(R.id.navigation_view)).getMenu();
        // While acting for a dependent, the drawer offers the way back and hides Settings.
        assertEquals("Return to My Profile", drawer.findItem(R.id.nav_action_profile_quit_coc_mode).getTitle());
        assertFalse(drawer.findItem(R.id.nav_action_settings).isVisible());

        ProfileActivity kidsProfile = openProfile(kidsDashboard);
        assertEquals("Profile", header(kidsProfile));
        ExpandableListView list = kidsProfile.findViewById(R.id.listProfile);
        // Group 1 of the profile list shows the dependent's medication, not the owner's.
        expandAndSee(list, 1, "Amoxicillin");

        ((NavigationView) kidsProfile.findViewById(R.id.navigation_view)).getMenu()
                .performIdentifierAction(R.id.nav_action_profile_quit_coc_mode, 0);
        // Quitting the dependent's mode turns the same screen back into the owner's profile, with
        // the owner's name in the action bar.
        assertEquals("My Profile", header(kidsProfile));
        assertEquals("parent Tester", kidsProfile.getActionBar().getTitle());
        expandAndSee(list, 1, "Lisinopril");
        assertFalse(AppDriver.visibleText(list).contains("Amoxicillin"));
    }

    @Test
    public void invitesAndEditsCaregiversAndRemovesACaregiverAndADependent() {
        String email = AppDriver.newAccount("host");
        long me = ownerId(email);
        dependent(me, "Kid");
        caregiver(me, "Nurse Joy", "Friend");
        // The store is kept to check what the server received from each save and delete.
        Store store = AppDriver.server().store();

        CircleOfCareActivity circle = openCircle(AppDriver.logIn(email, AppDriver.PASSWORD));
        ExpandableListView helpingMe = circle.findViewById(R.id.listCaringforMe);
        // expandGroup needs an adapter, which is set only after the list loads.
        AppDriver.waitUntil(() -> helpingMe.getExpandableListAdapter() != null);
        helpingMe.expandGroup(0);
        AppDriver.waitUntil(() -> AppDriver.visibleText(helpingMe).contains("Nurse Joy"));

        circle.findViewById(R.id.btnInviteCaregiver).performClick();
        InviteEditCaregiverActivity invite = AppDriver.next(circle, InviteEditCaregiverActivity.class);
        ((EditText) invite.findViewById(R.id.editName)).setText("Dr Quinn");
        ((EditText) invite.findViewById(R.id.editMail)).setText("quinn@");
        // An address with nothing after the @ is refused in an alert before anything is sent.
        invite.findViewById(R.id.btnSaveOrInvite).performClick();
        assertEquals("Please enter a valid email address.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((EditText) invite.findViewById(R.id.editMail)).setText("quinn@jaldero.example");
        ((Spinner) invite.findViewById(R.id.spnRelation)).setSelection(2); // Parent, after the "nothing selected" row
        ((RadioButton) invite.findViewById(R.id.radioPermissionManage)).setChecked(true);
        invite.findViewById(R.id.btnSaveOrInvite).performClick();
        // Dismissing the confirmation returns to the circle screen.
        informationDialog().dismiss();
        // The seeded caregiver is at index 0, so the new invite is appended at index 1. The manage
        // choice stores permissions 1, where the seeded view-only caregiver has 0. The three
        // fields are joined so that one assertion shows them all.
        JsonObject quinn = store.listOf(store.caregivers, me).get(1);
        assertEquals("quinn@jaldero.example|Parent|1", quinn.get("email").getAsString() + "|"
                + quinn.get("relation").getAsString() + "|" + quinn.get("permissions").getAsInt());

        row(helpingMe, "Nurse Joy").findViewById(R.id.btnEdit).performClick();
        InviteEditCaregiverActivity edit = AppDriver.next(circle, InviteEditCaregiverActivity.class);
        EditText name = edit.findViewById(R.id.editName);
        assertEquals("Nurse Joy", name.getText().toString());
        name.setText("Nurse Joy Smith");
        // Runs queued main-thread work from setText before Save is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        edit.findViewById(R.id.btnSaveOrInvite).performClick();
        // The edit screen finishes once the save has completed.
        AppDriver.waitUntil(edit::isFinishing);
        // Only the name changed. The relation stays as seeded.
        assertEquals("Nurse Joy Smith|Friend", store.listOf(store.caregivers, me).get(0).get("name").getAsString() + "|"
                + store.listOf(store.caregivers, me).get(0).get("relation").getAsString());

        row(helpingMe, "Nurse Joy").findViewById(R.id.btnDelete).performClick();
        // The delete confirmation's neutral button is the one that carries out the removal.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // The remaining invitee showing marks the reloaded list.
        AppDriver.waitUntil(() -> AppDriver.visibleText(helpingMe).contains("Dr Quinn"));
        assertFalse(AppDriver.visibleText(helpingMe).contains("Nurse Joy"));

        ExpandableListView iHelp = circle.findViewById(R.id.listICaringFor);
        // The first list's group is expanded again here before its dependent row is looked for.
        iHelp.expandGroup(0);
        AppDriver.waitUntil(() -> AppDriver.visibleText(iHelp).contains("Kid Tester"));
        row(iHelp, "Kid Tester").findViewById(R.id.btnDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        AppDriver.waitUntil(() -> !AppDriver.visibleText(iHelp).contains("Kid Tester"));
        // After the dependent is deleted, the store holds one profile for this account.
        assertEquals(1, store.profilesOf(me).size());
        assertEquals("Item deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addsDependentsFromTheCircleAndTheAddHubAndEditsOne() {
        String email = AppDriver.newAccount("family");
        long me = ownerId(email);
        dependent(me, "Kid");

        CircleOfCareActivity circle = openCircle(AppDriver.logIn(email, AppDriver.PASSWORD));
        ExpandableListView iHelp = circle.findViewById(R.id.listICaringFor);
        AppDriver.waitUntil(() -> AppDriver.visibleText(iHelp).contains("Kid Tester"));
        circle.findViewById(R.id.btnAddNewAccount).performClick();
        AddDependentAccountActivity add = AppDriver.next(circle, AddDependentAccountActivity.class);
        // Saving with the names empty shows the error box and keeps the screen open.
        add.findViewById(R.id.btnSave).performClick();
        assertTrue(add.findViewById(R.id.llErrorBox).isShown());
        ((EditText) add.findViewById(R.id.edtFirstName)).setText("Baby");
        ((EditText) add.findViewById(R.id.edtLastName)).setText("Tester");
        add.findViewById(R.id.btnSave).performClick();
        informationDialog().dismiss();
        // The add screen finishes after its confirmation is dismissed.
        AppDriver.waitUntil(add::isFinishing);

        row(iHelp, "Kid Tester").findViewById(R.id.btnEdit).performClick();
        AddDependentAccountActivity edit = AppDriver.next(circle, AddDependentAccountActivity.class);
        EditText firstName = edit.findViewById(R.id.edtFirstName);
        assertEquals("Kid", firstName.getText().toString());
        firstName.setText("Kiddo");
        edit.findViewById(R.id.btnSave).performClick();
        AppDriver.waitUntil(edit::isFinishing);

        // addHub opens the add menu from the circle screen and picks the entry with that label.
        AddDependentAccountActivity fromHub = addHub(circle, "Add Dependent", AddDependentAccountActivity.class);
        ((EditText) fromHub.findViewById(R.id.edtFirstName)).setText("Teen");
        ((EditText) fromHub.findViewById(R.id.edtLastName)).setText("Tester");
        fromHub.findViewById(R.id.btnSave).performClick();
        informationDialog().dismiss();

        // Going to the profile and back makes the circle screen load its lists again, so the check
        // sees the server's state.
        ExpandableListView reopened = openCircle(openProfile(circle)).findViewById(R.id.listICaringFor);
        AppDriver.waitUntil(() -> AppDriver.visibleText(reopened).contains("Kiddo Tester"));
        StringBuilder listed = new StringBuilder();
        // Reads the adapter's items rather than rows, so every child counts, shown or not. The
        // expected order puts the edited dependent first, then the two added ones in the order
        // they were added. Each name is followed by a space, which explains the trailing space.
        for (int i = 0; i < reopened.getExpandableListAdapter().getChildrenCount(0); i++) {
            listed.append(((RCaringFor) reopened.getExpandableListAdapter().getChild(0, i)).getFirstName()).append(' ');
        }
        assertEquals("Kiddo Baby Teen ", listed.toString());
    }

    /** Removing a caregiver someone else already removed shows the server's message and keeps me signed in. */
    @Test
    public void removingACaregiverAlreadyGoneShowsTheMessageAndKeepsMeSignedIn() {
        // Only a caregiver is seeded, so the list reflects just that entry.
        String email = AppDriver.newAccount("stale");
        long me = ownerId(email);
        caregiver(me, "Nurse Joy", "Friend");
        Store store = AppDriver.server().store();

        CircleOfCareActivity circle = openCircle(AppDriver.logIn(email, AppDriver.PASSWORD));
        ExpandableListView helpingMe = circle.findViewById(R.id.listCaringforMe);
        AppDriver.waitUntil(() -> helpingMe.getExpandableListAdapter() != null);
        helpingMe.expandGroup(0);
        AppDriver.waitUntil(() -> AppDriver.visibleText(helpingMe).contains("Nurse Joy"));
        // The list is cleared under the store's lock, as the helpers here do, so the server still
        // answers with a delete of an id it no longer has.
        synchronized (store) {
            store.listOf(store.caregivers, me).clear();
        }

        row(helpingMe, "Nurse Joy").findViewById(R.id.btnDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        AppDriver.waitUntil(() -> "This item no longer exists.".equals(ShadowToast.getTextOfLatestToast()));
        // No activity was started, such as a login screen, and the circle screen stays open, so
        // the user is still signed in.
        assertNull(shadowOf(circle).getNextStartedActivity());
        assertFalse(circle.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    static String header(BaseActivity screen) {
        // Reads the title strip, which reads "Profile" for a dependent and "My Profile" for the
        // owner.
        return ((TextView) screen.findViewById(R.id.txtBlueHeader)).getText().toString();
    }

    static CircleOfCareActivity openCircle(BaseActivity from) {
        // The circle screen is always reached through the bottom bar, as a user would reach it.
        return bottomTab(from, R.id.action_bottom_circle_of_care, CircleOfCareActivity.class);
    }

    /** A caregiver who may only view the profile. */
    static long caregiver(long profileId, String name, String relation) {
        Store store = AppDriver.server().store();
        synchronized (store) {
            JsonObject o = new JsonObject();
            o.addProperty("id", store.nextId());
            o.addProperty("name", name);
            o.addProperty("email", name.replace(' ', '.') + "@jaldero.example");
            o.addProperty("relation", relation);
            o.addProperty("permissions", 0);
            o.addProperty("isEditable", true);
            store.listOf(store.caregivers, profileId).add(o);
            return o.get("id").getAsLong();
        }
    }

    static byte[] jpeg() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank 64x48 RGB image encoded as JPEG, used as photo bytes.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }
}

/*
 * Tests for the screen that sends a canned message to the passengers of a work order. open()
 * starts the screen for a work order id and waits until its root view is shown, and tap() clicks
 * one row's message text. The send button either posts the picked message to the test server,
 * which records it in passengerMessages(), or, when nothing is picked, only shows a prompt and
 * sends nothing.
 */
package com.melreno.araciste.driver.ui.message;

import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.melreno.araciste.driver.AppTestBase;
import com.melreno.araciste.driver.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.melreno.araciste.driver.ui.trip.SelectablePickersTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MessageDialogActivityTest extends AppTestBase {

    @Test
    public void sendsThePickedMessageAndClosesAfterTheSuccessDialog() throws Exception {
        // The message list is fetched from the server, so the test signs in before the screen
        // opens.
        signIn();
        MessageDialogActivity_ activity = open(5211);
        // Work order 5211 yields four messages.
        assertEquals(4, activity.adapter.getItemCount());

        // One message at a time: picking another replaces the first choice.
        tap(activity, 2);
        tap(activity, 1);
        // Row 1 holds message value 2; row 2, picked first, must now be unselected.
        assertEquals(2, activity.adapter.getSelectedMessage().getValue());
        assertFalse(activity.adapter.getItems().get(2).isSelected());
        click(activity, R.id.pbSendMessage);

        // Sending is asynchronous, so the test polls for the success dialog's text instead of
        // checking right after the click.
        waitFor("success dialog", () -> "Sent successfully".equals(latestDialogText()));
        List<JsonObject> sent = server.passengerMessages();
        assertEquals(1, sent.size());
        // The request body carries the work order id, the picked message's value and its text.
        assertEquals(5211, sent.get(0).get("workOrderId").getAsInt());
        assertEquals(2, sent.get(0).get("messageId").getAsInt());
        assertEquals("Alış noktasına vardım.", sent.get(0).get("text").getAsString());

        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sendingWithoutAPickedMessageOnlyPrompts() throws Exception {
        signIn();
        MessageDialogActivity_ activity = open(5211);
        tap(activity, 0);
        // A second tap on the same row unpicks it, so nothing is selected when send is pressed.
        tap(activity, 0);
        click(activity, R.id.pbSendMessage);

        assertEquals("Please select a message.", latestDialogText());
        // Each logged request is checked on its own, so a failure names the request that reached
        // the send endpoint.
        for (String request : server.requestLog()) {
            assertFalse(request, request.contains("DriverSendMessagePassengers"));
        }
        assertTrue(server.passengerMessages().isEmpty());
        assertFalse(activity.isFinishing());
    }

    private MessageDialogActivity_ open(int workOrderId) {
        final MessageDialogActivity_ activity = Robolectric.buildActivity(MessageDialogActivity_.class,
                MessageDialogActivity_.intent(RuntimeEnvironment.getApplication()).workOrderId(workOrderId).get()).setup().get();
        // The root view becomes visible only once the messages have loaded, so the rows exist when
        // this returns.
        waitFor("messages", () -> activity.findViewById(R.id.llRootView).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static void tap(MessageDialogActivity activity, int position) {
        // row() lays the list out first so that the holder at the position exists; idle() applies
        // the click before the next step.
        row(activity.findViewById(R.id.rvMessages), position).findViewById(R.id.tvMessage).performClick();
        idle();
    }
}

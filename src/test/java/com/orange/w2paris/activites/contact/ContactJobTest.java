/*
 * Drives the two-step contact flow through Robolectric: the subject screen takes a subject, a
 * message and an order id, and its Next starts the contact form, which is prefilled from the
 * signed-in user and sends the message. Each test first signs in as Marie and only reads the Home
 * intent off the queue. It then reads what reached the backend through `StandInServers.backend()`,
 * re-parsing each record with `json`. The validation test checks that each refusal lands as an
 * error on its own field and that nothing is posted. The back test checks that the subject screen
 * survives a cancelled contact form.
 */
package com.orange.w2paris.activites.contact;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orange.w2paris.AppTestCase;
import com.orange.w2paris.R;

import org.junit.Test;
import java.util.List;
import org.robolectric.Robolectric;

import standin.StandInServers;

import static com.orange.w2paris.Screens.signInAsMarie;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContactJobTest extends AppTestCase {

    @Test
    public void theMessageIsPostedWithTheFormAndTheUserUpdatedWhenAsked() throws Exception {
        shadowOf(signInAsMarie()).getNextStartedActivity(); // Home, left closed
        // `setup()` runs create, start and resume, so the views exist and can be filled before
        // Next is pressed.
        WtpSubjectEditActivity subject = Robolectric.buildActivity(WtpSubjectEditActivity.class).setup().get();
        ((Spinner) subject.findViewById(R.id.spinnerSubject)).setSelection(1);
        ((EditText) subject.findViewById(R.id.etMessage)).setText("The coupon was refused at the checkout.");
        ((EditText) subject.findViewById(R.id.etOrderId)).setText("A-1234");
        // Spinner selection callbacks are posted to the main looper, so idling here lets the
        // chosen subject be seen before Next reads it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Clicks the button found by its `str_next` text, so the layout's click binding is
        // exercised, unlike the direct `onNextClick` calls in the other tests.
        findByText(subject.getWindow().getDecorView(), subject.getString(R.string.str_next)).performClick();

        // Builds the activity the subject screen started, which is the contact form carrying the
        // subject, message and order id posted below.
        final WtpContactEditActivity contact = launchNext(subject);
        EditText lastName = (EditText) contact.findViewById(R.id.tvLastName);
        // The names and the female radio come from the signed-in user's record, not from anything
        // typed on the subject screen.
        assertEquals("Marie", ((EditText) contact.findViewById(R.id.tvFirstName)).getText().toString());
        assertEquals("Dupont", lastName.getText().toString());
        assertTrue(((RadioButton) contact.findViewById(R.id.rdFemale)).isChecked());
        // Changing the last name and ticking `cbSaveInfo` is what makes the user record in the
        // backend change too, as checked on the last line.
        lastName.setText("Martin");
        ((EditText) contact.findViewById(R.id.et_tel)).setText("06 98 76 54 32");
        ((CheckBox) contact.findViewById(R.id.cbSaveInfo)).setChecked(true);
        contact.onSendMessageClick(null);
        // Finishing is the signal that sending is done; the backend reads below would race the
        // requests without this wait.
        waitFor("message and user update", () -> contact.isFinishing());

        List<?> messages = StandInServers.backend().contactMessages();
        // Takes the newest record, which is the one this send produced, whatever the backend held
        // before.
        JsonObject message = json(messages.get(messages.size() - 1));
        assertEquals("coupon", message.get("about").getAsString());
        assertEquals("The coupon was refused at the checkout.", message.get("comment").getAsString());
        assertEquals("A-1234", message.get("booking_code").getAsString());
        assertEquals("Martin", message.get("lastName").getAsString());
        assertEquals("+33698765432", message.get("phone").getAsString());
        // Gender 2 is what the female radio checked above posts; the profile test shows that the
        // male radio posts 1.
        assertEquals(2, message.get("gender").getAsInt());
        // User "42" is Marie's record; its last name changed only because the save box was ticked.
        assertEquals("Martin", json(StandInServers.backend().users().get("42")).get("lastName").getAsString());
    }

    @Test
    public void emptyOrBadFieldsAreRefusedOnTheirFieldAndTheUserIsLeftAsHeIsUnlessAsked() throws Exception {
        shadowOf(signInAsMarie()).getNextStartedActivity(); // Home, left closed
        // The count is taken first so the later checks compare deltas, not absolute sizes.
        int sent = StandInServers.backend().contactMessages().size();
        WtpSubjectEditActivity subject = Robolectric.buildActivity(WtpSubjectEditActivity.class).setup().get();
        EditText message = (EditText) subject.findViewById(R.id.etMessage);
        // With an empty message, Next puts `error_field_required` on the message field and starts
        // no activity.
        subject.onNextClick(null);
        assertEquals(subject.getString(R.string.error_field_required), message.getError().toString());
        assertNull(shadowOf(subject).peekNextStartedActivity());

        message.setText("Where is the Louvre entrance?");
        subject.onNextClick(null);
        final WtpContactEditActivity contact = launchNext(subject);
        EditText firstName = (EditText) contact.findViewById(R.id.tvFirstName), email = (EditText) contact.findViewById(R.id.tvEmail);
        // A cleared first name is refused before the email is even looked at.
        firstName.setText("");
        contact.onSendMessageClick(null);
        assertEquals(contact.getString(R.string.error_field_required), firstName.getError().toString());
        firstName.setText("Marie");
        // "marie.dupont@" has no domain, so it is refused with `email_not_correct`.
        email.setText("marie.dupont@");
        contact.onSendMessageClick(null);
        assertEquals(contact.getString(R.string.email_not_correct), email.getError().toString());
        // Idling lets any posted send run, so an unchanged count proves that neither refusal sent
        // anything.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(sent, StandInServers.backend().contactMessages().size());

        email.setText("marie@example.org");
        contact.onSendMessageClick(null);
        waitFor("message", () -> contact.isFinishing());
        assertEquals(sent + 1, StandInServers.backend().contactMessages().size());
        // A successful send hands `RESULT_OK` back to the subject screen.
        assertEquals(Activity.RESULT_OK, shadowOf(contact).getResultCode());
        assertEquals("marie.dupont@example.org", json(StandInServers.backend().users().get("42")).get("email").getAsString());
        assertFalse(((CheckBox) contact.findViewById(R.id.cbSaveInfo)).isChecked());
    }

    @Test
    public void backFromTheContactFormKeepsTheSubjectScreenAndItsMessage() throws Exception {
        WtpSubjectEditActivity subject = signedInSubjectSent("Is the Louvre open on Tuesdays?");
        WtpContactEditActivity contact = launchNext(subject);
        // Back on the contact form cancels it instead of sending.
        contact.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(contact).getResultCode());
        // The subject screen started the form for a result, so the cancellation is fed back to it
        // the way the system would.
        shadowOf(subject).receiveResult(shadowOf(subject).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // On a cancelled result the subject screen stays open with its message, so the user can
        // edit and send again.
        assertFalse(subject.isFinishing());
        assertEquals("Is the Louvre open on Tuesdays?", ((EditText) subject.findViewById(R.id.etMessage)).getText().toString());
    }

    /** Signed in, the subject screen with the message typed and Next pressed: the contact form is the next screen. */
    private static WtpSubjectEditActivity signedInSubjectSent(String message) throws Exception {
        shadowOf(signInAsMarie()).getNextStartedActivity(); // Home, left closed
        WtpSubjectEditActivity subject = Robolectric.buildActivity(WtpSubjectEditActivity.class).setup().get();
        ((EditText) subject.findViewById(R.id.etMessage)).setText(message);
        // Only the message is set; the subject spinner keeps its default entry, which Next
        // accepts.
        subject.onNextClick(null);
        return subject;
    }

    /** The stand-in's records are outside the sandbox: read them again as its JSON. */
    static JsonObject json(Object record) {
        // A record whose text is not a JSON object makes `getAsJsonObject` throw, failing the test
        // at the read.
        return new JsonParser().parse(String.valueOf(record)).getAsJsonObject();
    }

    @Test
    public void thePhoneNumberTypedKeepsTheCursorAtItsEndOnceValid() throws Exception {
        WtpContactEditActivity contact = launchNext(signedInSubjectSent("Where is the Louvre entrance?"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        EditText tel = (EditText) contact.findViewById(R.id.et_tel);
        tel.setText("");
        // `KEYCODE_0 + digit - '0'` turns each character into its key, e.g. '6' gives `KEYCODE_6`,
        // so the digits arrive as keystrokes and not through `setText`.
        for (char digit : "0698765432".toCharArray()) tel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + digit - '0'));
        // Typing "0698765432" leaves "698765432": the field drops the leading 0 once the number is
        // valid.
        assertEquals("698765432", tel.getText().toString());
        // The cursor stays at 9, the length of what is left, and not where the dropped 0 would
        // have shifted it.
        assertEquals(9, tel.getSelectionStart());
    }
}

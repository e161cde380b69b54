/*
 * Tests NappaliFragment's controls against the home server started by RunApp. Each test starts on
 * page 1 with the status already shown. The tests check the status display and the disabling of
 * controls while disconnected. They also check the set-point bar and buttons pausing refresh and
 * polling until the Beállítás button sends. Further tests check the confirm dialog on the heating
 * switch and the rule that a light pin is sent only after a long, still hold.
 */
package info.calrivan.ihome.vaszihome1;

import static ihome.RunApp.idle;
import static ihome.RunApp.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import ihome.RunApp;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NappaliFragmentTest {
    private NappaliFragment nappali;

    @Before
    public void setUp() throws IOException {
        nappali = (NappaliFragment) RunApp.page(RunApp.start(), 1);
        // Two polls reach the status, and one page refresh puts it on the views.
        idle(2 * Globals.getWWWref() + Globals.getPageRef());
    }

    /**
     * Only x varies because the tests move along the bar and test light-button drift horizontally.
     */
    private static void touch(View view, int action, float x) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 0, 0));
    }

    /**
     * A 100 ms press is well under getPushtime, so it counts as a short tap. idle(0) runs the work
     * that the release posted.
     */
    private static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 0);
        idle(100);
        touch(view, MotionEvent.ACTION_UP, 0);
        idle(0);
    }

    @Test
    public void showsTheStatusAndDisablesItsControlsWhileDisconnected() throws IOException {
        assertEquals("Hőmérséklet: 22.5 ˚C", nappali.Temptxt.getText().toString());
        assertEquals("21 ºC", nappali.Settemptxt.getText().toString());
        assertEquals(21, nappali.Bar.getProgress());
        // The switch is checked because the server's heating field is "1".
        assertTrue(nappali.Futes.isChecked());
        assertEquals(View.INVISIBLE, nappali.Conn.getVisibility());
        server.stop();
        idle(Globals.getWWWref() + Globals.getPageRef());
        // A poll and a refresh after the server stops, both the bar and the light buttons are
        // disabled.
        assertFalse(nappali.Bar.isEnabled());
        assertFalse(NappaliFragment.Buttons[0].isEnabled());
        assertEquals(View.VISIBLE, nappali.Conn.getVisibility());
        server.sensors[1] = "23.0";
        server.start();
        idle(Globals.getWWWref() + Globals.getPageRef());
        assertTrue(nappali.Futes.isEnabled());
        assertEquals(View.INVISIBLE, nappali.Conn.getVisibility());
        assertEquals("Hőmérséklet: 23.0 ˚C", nappali.Temptxt.getText().toString());
    }

    @Test
    public void setPointChangesPauseRefreshAndPollingUntilBeallitasSendsThem() {
        // The value the drag gives depends on the bar's width, so it is read back rather than
        // assumed. Dragging sets timerReset, which pauses polling.
        touch(nappali.Bar, MotionEvent.ACTION_DOWN, 0);
        touch(nappali.Bar, MotionEvent.ACTION_MOVE, 150);
        int dragged = nappali.Bar.getProgress();
        assertEquals(dragged + " ºC", nappali.Settemptxt.getText().toString());
        assertTrue(Globals.isTimerReset());
        tap(NappaliFragment.Buttons[3]);
        tap(NappaliFragment.Buttons[4]);
        tap(NappaliFragment.Buttons[4]);
        // One tap on Buttons[3] and two on Buttons[4] give dragged + 1 − 1 − 1 = dragged − 1, so
        // Buttons[3] raises the set-point by one and Buttons[4] lowers it by one.
        assertEquals((dragged - 1) + " ºC", nappali.Settemptxt.getText().toString());
        // At 4500 ms, just inside getPagefreez, refresh has not overwritten the bar and the server
        // still has its old set-point of 21.
        idle(Globals.getPagefreez() - 500);
        assertEquals(dragged - 1, nappali.Bar.getProgress());
        assertEquals(21, server.setpoint);
        tap(NappaliFragment.Buttons[5]);
        // Beállítás sends the new set-point together with the current heating value "1".
        assertEquals(dragged - 1, server.setpoint);
        assertEquals("1", server.heating);
        idle(Globals.getPagefreez());
        // After getPagefreez the pause ends. Refresh then shows the set-point the server now
        // reports, which is the sent value.
        assertFalse(Globals.isTimerReset());
        assertEquals((dragged - 1) + " ºC", nappali.Settemptxt.getText().toString());
        // A long hold on Beállítás, with its sync still waiting to run, sends the set-point too.
        List<Runnable> tasks = new ArrayList<>();
        // Queued tasks are held in the list instead of running, so the tap's sync is still waiting
        // when Beállítás is held. Running them afterwards sends dragged − 1 + 1 = dragged.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        tap(NappaliFragment.Buttons[3]);
        touch(NappaliFragment.Buttons[5], MotionEvent.ACTION_DOWN, 0);
        idle(Globals.getPushtime() + 100);
        touch(NappaliFragment.Buttons[5], MotionEvent.ACTION_UP, 0);
        tasks.forEach(Runnable::run);
        assertEquals(dragged, server.setpoint);
    }

    @Test
    public void heatingSwitchAsksFirstAndSendsOnlyOnIgen() {
        // The click only asks; the switch stays checked until the dialog is answered.
        nappali.Futes.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Biztos, hogy átkapcsol hűtésre?", shadowOf(dialog).getMessage().toString());
        assertTrue(nappali.Futes.isChecked());
        // The negative button sends nothing, so the server keeps heating "1".
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertEquals("1", server.heating);
        assertTrue(nappali.Futes.isChecked());
        nappali.Futes.performClick();
        // The positive button sends heating "0" and leaves the switch unchecked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals("0", server.heating);
        assertFalse(nappali.Futes.isChecked());
    }

    @Test
    public void holdingALightShowsTheCueAndSendsItsPinOnRelease() {
        // Buttons 0, 1 and 2 toggle pins D8, D6 and D7 on the server.
        String[] pins = {"D8", "D6", "D7"};
        for (int i = 0; i < pins.length; i++) {
            touch(NappaliFragment.Buttons[i], MotionEvent.ACTION_DOWN, 0);
            // Holding past getPushtime shows the Oktxt cue. Releasing hides it and sends the pin.
            idle(Globals.getPushtime() + 100);
            assertEquals(View.VISIBLE, nappali.Oktxt.getVisibility());
            touch(NappaliFragment.Buttons[i], MotionEvent.ACTION_UP, 0);
            idle(0);
            assertEquals(View.INVISIBLE, nappali.Oktxt.getVisibility());
            assertTrue(pins[i], server.lights.contains(pins[i]));
        }
        assertEquals("Beállítás megtörtént", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aShortTapOrAMoveSendsNoLightCommand() {
        View light = NappaliFragment.Buttons[0];
        // A 100 ms tap is under getPushtime.
        tap(light);
        touch(light, MotionEvent.ACTION_DOWN, 0);
        idle(Globals.getPushtime() / 2);
        // Halfway through the hold, the finger moves 30 px, past getTouchdist's 20 px. The cue
        // then never appears and the release sends nothing.
        touch(light, MotionEvent.ACTION_MOVE, Globals.getTouchdist() + 10);
        idle(Globals.getPushtime() / 2 + 100);
        assertEquals(View.INVISIBLE, nappali.Oktxt.getVisibility());
        touch(light, MotionEvent.ACTION_UP, Globals.getTouchdist() + 10);
        idle(Globals.getPushtime());
        assertTrue(server.lights.isEmpty());
    }
}

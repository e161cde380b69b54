/*
 * Runs MainActivity under Robolectric against the home server that RunApp starts. idle moves the
 * main looper's clock so the app's poll and page timers fire. The first poll interval only looks
 * up the server address; later polls fetch the status, send any queued WWWData command and report
 * the reply as a toast. Page tests check that each display page copies the status and shows Noconn
 * once the server stops answering.
 */
package info.calrivan.ihome.vaszihome1;

import static ihome.RunApp.idle;
import static ihome.RunApp.page;
import static ihome.RunApp.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import com.sun.net.httpserver.HttpServer;
import ihome.RunApp;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    /**
     * RunApp.start restarts the server and resets Globals, so each test begins disconnected with
     * no address and no queued command.
     */
    @Before
    public void setUp() throws IOException {
        activity = RunApp.start();
    }

    @Test
    public void startsWithFourPagesAndTheIndicatorFollowsASwipe() {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        final List<Integer> selected = new ArrayList<>();
        ((PageIndicator) activity.findViewById(R.id.indicator)).setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });
        // Moving the pager to page 1 makes the indicator forward onPageSelected, so the list holds
        // exactly that one position.
        assertNotNull(page(activity, 1).getView().findViewById(R.id.Beallitas));
        assertEquals(Arrays.asList(1), selected);
    }

    @Test
    public void firstPollLooksUpTheAddressAndTheNextStoresTheStatus() {
        // After one interval only the look-up has run: WWW is set, but the connection stays down
        // until a status poll answers.
        idle(Globals.getWWWref());
        assertEquals("http://localhost:670/ihome/ihome.php", Globals.getWWW());
        assertFalse(Globals.isConnectstate());
        idle(Globals.getWWWref());
        assertTrue(Globals.isConnectstate());
        // The second poll stores the status: the Nappali sensor 22.5 gets its label and unit, and
        // the Foldszint row gives set-point 21 and heating "1".
        assertEquals("Hőmérséklet: 22.5 ˚C", Globals.getNappalitmp());
        assertEquals("21", Globals.getNappalisettmp());
        assertEquals("1", Globals.getNappaliFutes());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void pausedPollFetchesNothingAndNoAnswerMarksTheConnectionDown() {
        // Two intervals reach a connected status. With timerReset set, the next two intervals
        // fetch nothing, so the changed sensor stays unseen until polling resumes.
        idle(2 * Globals.getWWWref());
        server.sensors[1] = "25.0";
        Globals.setTimerReset(true);
        idle(2 * Globals.getWWWref());
        assertEquals("Hőmérséklet: 22.5 ˚C", Globals.getNappalitmp());
        Globals.setTimerReset(false);
        idle(Globals.getWWWref());
        assertEquals("Hőmérséklet: 25.0 ˚C", Globals.getNappalitmp());
        server.stop();
        // With the server stopped, postJsonData returns null and the poll marks the connection
        // down.
        idle(Globals.getWWWref());
        assertFalse(Globals.isConnectstate());
    }

    @Test
    public void commandAnswersShowAsToasts() {
        // One interval covers only the look-up, so the queued command goes out with the next poll.
        idle(Globals.getWWWref());
        Globals.setWWWData("?dt=light:D8");
        idle(Globals.getWWWref());
        assertEquals("Beállítás megtörtént", ShadowToast.getTextOfLatestToast());
        // WWWData is cleared once its command has been answered.
        assertEquals("", Globals.getWWWData());
        Globals.setWWWData("?dt=fan:on");
        idle(Globals.getWWWref());
        // For an unknown command the server answers HIBA with its message, which follows
        // "Beállítás hiba: " in the toast.
        assertEquals("Beállítás hiba: Ismeretlen parancs: dt=fan:on", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCommandQueuedDuringARequestGoesOutWithTheNextPoll() throws IOException {
        idle(Globals.getWWWref());
        HttpServer slow = HttpServer.create(new InetSocketAddress(0), 0);
        // While the request is in flight, this handler queues a second command and answers 200
        // with no body.
        slow.createContext("/", exchange -> {
            Globals.setWWWData("?dt=light:D6");
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        slow.start();
        String www = Globals.getWWW();
        Globals.setWWW("http://localhost:" + slow.getAddress().getPort() + "/");
        Globals.setWWWData("?dt=light:D8");
        // RunApp.start set AsyncTask work to run on the calling thread, so this request has
        // finished by the next line.
        new MainActivity.synctemps().execute();
        slow.stop(0);
        Globals.setWWW(www);
        idle(Globals.getWWWref());
        // The D6 command queued during the request reached the real server on the next poll, so it
        // was not dropped when the earlier request finished.
        assertTrue(server.lights.contains("D6"));
    }

    @Test
    public void kulsoPageShowsOutdoorTemperatureAndPressure() {
        // Pages 0, 2 and 3 hold the outdoor, Balázs and shared-room fragments. Their texts come
        // from the server's sensor values.
        assertPage(0, new int[] {R.id.Temptxt, R.id.Presstxt}, "Hőmérséklet: 3.5 ˚C", "Légnyomás: 1013 hPa");
    }

    @Test
    public void balazsPageShowsItsTemperature() {
        assertPage(2, new int[] {R.id.Temptxt}, "Hőmérséklet: 21.0 ˚C");
    }

    @Test
    public void kozosPageShowsHaloAndDolgozo() {
        assertPage(3, new int[] {R.id.Halotxt, R.id.Dolgozotxt}, "Háló: 19.5 ˚C", "Dolgozó: 20.5 ˚C");
    }

    /** The page shows the server's values after a poll, and Noconn once the server stops answering. */
    private void assertPage(int position, int[] ids, String... texts) {
        View view = page(activity, position).getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.Noconn).getVisibility());
        // Two poll intervals reach the status, and one page refresh then copies it onto the views.
        idle(2 * Globals.getWWWref() + Globals.getPageRef());
        for (int i = 0; i < ids.length; i++) {
            assertEquals(texts[i], ((TextView) view.findViewById(ids[i])).getText().toString());
        }
        assertEquals(View.INVISIBLE, view.findViewById(R.id.Noconn).getVisibility());
        server.stop();
        // One poll notices that the server is gone, and one refresh then shows Noconn.
        idle(Globals.getWWWref() + Globals.getPageRef());
        assertEquals(View.VISIBLE, view.findViewById(R.id.Noconn).getVisibility());
    }
}

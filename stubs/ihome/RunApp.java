/*
 * Stand-in for the Android host: starts the stand-in home server, then MainActivity under
 * Robolectric as a device would, lets the app's own poll loop run and prints what each page shows.
 * Run it with: mvn test -Dtest=RunApp
 */
package ihome;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import info.calrivan.ihome.vaszihome1.Globals;
import info.calrivan.ihome.vaszihome1.MainActivity;
import info.calrivan.ihome.vaszihome1.R;
import java.io.IOException;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class RunApp {
    public static HomeServer server;

    /** Starts a fresh stand-in server and MainActivity, with Globals as at the app's start. */
    public static MainActivity start() throws IOException {
        if (server != null) {
            server.stop();
        }
        server = new HomeServer();
        server.start();
        Globals.setWWW("");
        Globals.setWWWData("");
        Globals.setTimerReset(false);
        Globals.setConnectstate(false);
        Globals.setNappalisettmp("0");
        Globals.setNappaliFutes("0");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Moves the pager to a page and gives back that page's fragment. */
    public static Fragment page(MainActivity activity, int position) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        pager.setCurrentItem(position);
        idle(0);
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    @Test
    public void run() throws IOException {
        MainActivity activity = start();
        for (int poll = 1; poll <= 3; poll++) {
            idle(Globals.getWWWref());
            System.out.println("poll " + poll + ": " + Globals.getWWW() + (Globals.isConnectstate() ? "" : " (no connection)"));
        }
        for (int position = 0; position < 4; position++) {
            StringBuilder shown = new StringBuilder();
            print(page(activity, position).getView(), shown);
            System.out.println("page " + position + ":" + shown);
        }
    }

    private static void print(View view, StringBuilder shown) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), shown);
            }
        } else if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            shown.append(" [").append(((TextView) view).getText()).append(']');
        } else if (view.getId() == R.id.Noconn && view.getVisibility() == View.VISIBLE) {
            shown.append(" [Noconn]");
        }
    }
}

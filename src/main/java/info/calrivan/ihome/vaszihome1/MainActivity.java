/*
 * Hosts a four-page swipe pager with a circle indicator and runs the app's server poll. A Handler
 * loop fires every Globals.getWWWref() ms and starts a synctemps task unless
 * Globals.isTimerReset() is set. The task sends the Globals address plus any queued query string
 * on a worker thread. On the main thread, tolt unpacks the JSON reply into Globals fields that the
 * pages read on their own refresh, and a null reply marks the connection as down. The loop is
 * posted in onResume and removed in onStop and onDestroy.
 */
package info.calrivan.ihome.vaszihome1;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import org.json.JSONArray;

public class MainActivity extends FragmentActivity {
    /**
     * The application context is kept in a static field so the static tolt can show toasts without
     * an activity reference.
     */
    static Context cnt;
    private static final int NUM_PAGES = 4;
    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;
    private PageIndicator mIndicator;
    Handler timerHandler;
    /**
     * The runnable reposts itself on every run, so one post keeps it looping until
     * removeCallbacks. While the timer reset is set, only the fetch is skipped, not the repost.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (Globals.isTimerReset() == false) {
                new synctemps().execute();
            }
            // The delay is read again on each run, so a changed refresh value takes effect from
            // the next tick.
            timerHandler.postDelayed(mRunnable, Globals.getWWWref());
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        timerHandler.removeCallbacks(mRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a pause without a stop the loop still runs: removed first, so only one runs.
        timerHandler.removeCallbacks(mRunnable);
        timerHandler.postDelayed(mRunnable, Globals.getWWWref());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cnt = this.getApplication().getApplicationContext();
        setContentView(R.layout.activity_main);
        mPager = (ViewPager) findViewById(R.id.pager);
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        mIndicator.setViewPager(mPager);
        // The handler is created on the main thread here, before onResume first posts to it.
        timerHandler = new Handler();
      }

    @Override
    protected void onDestroy() {
        timerHandler.removeCallbacks(mRunnable);
        // Ends the whole process, so the static Globals state and any pending task do not outlive
        // the activity.
        android.os.Process.killProcess(android.os.Process.myPid());
        super.onDestroy();
    }

    /**
     * A two-element reply is read as an address reply. Any other reply is a full status reply,
     * using elements 0 to 4 and 6. Each element is re-read from its string form as a nested array.
     * A parse error, a missing index or a non-number is caught below, and Globals fields set
     * before the error keep their new values.
     */
    private static void tolt(String writeAsString) {
        try {
            JSONArray jaws = new JSONArray(writeAsString);
            if (jaws.length() == 2) {
                JSONArray jaws0 = new JSONArray(jaws.getString(0));
                String url = jaws0.getString(0);
                Globals.setWWW(url + ":670/ihome/ihome.php");
            } else {
                // Only a full reply marks the connection as up. The address reply leaves the state
                // as it was.
                Globals.setConnectstate(true);
                JSONArray jaws0 = new JSONArray(jaws.getString(0));
                String[] getIhome = new String[jaws0.length()];
                String[] getTmps1 = new String[jaws0.length()];
                // Column 1 of each row is a reading. The fixed indices below need at least nine
                // rows, and fewer throws before any label is set.
                for (int i = 0; i < jaws0.length(); i++) {
                    JSONArray ja0 = new JSONArray(jaws0.getString(i));
                    getIhome[i] = ja0.getString(1);
                    getTmps1[i] = ja0.getString(2);
                }
                Globals.setKulsotmp("Hőmérséklet: " + getIhome[0] + " ˚C");
                Globals.setNappalitmp("Hőmérséklet: " + getIhome[1] + " ˚C");
                Globals.setBalazstmp("Hőmérséklet: " + getIhome[2] + " ˚C");
                Globals.setHalotmp("Háló: " + getIhome[3] + " ˚C");
                Globals.setDolgozotmp("Dolgozó: " + getIhome[4] + " ˚C");
                Globals.setLegnyomas("Légnyomás: " + getIhome[5] + " hPa");
                Globals.setGarazs(getIhome[6]);
                Globals.setRiasztoArmed(getIhome[7]);
                Globals.setRiasztoFault(getIhome[8]);

                // Element 1 may be the string "null". The sprinkler list then keeps its previous
                // value. Otherwise each row becomes "a-b-c" from columns 0 to 2.
                if (!jaws.getString(1).equals("null")) {
                    JSONArray jaws1 = new JSONArray(jaws.getString(1));
                    String[] getSprinkl = new String[jaws1.length()];
                    for (int i = 0; i < jaws1.length(); i++) {
                        JSONArray ja1 = new JSONArray(jaws1.getString(i));
                        getSprinkl[i] = ja1.getString(0) + "-" + ja1.getString(1) + "-" + ja1.getString(2);
                    }
                    Globals.setOntozoidok(getSprinkl);
                }
                // Row 0 of element 2 holds the other zone's values and row 1 holds this zone's
                // values. Column 1 is the set point and column 3 is the heating flag.
                JSONArray jaws2 = new JSONArray(jaws.getString(2));
                JSONArray ja2 = new JSONArray(jaws2.getString(0));
                Globals.setHalosettmp(ja2.getString(1));
                Globals.setHaloFutes(ja2.getString(3));

                JSONArray ja3 = new JSONArray(jaws2.getString(1));
                Globals.setNappalisettmp(ja3.getString(1));
                Globals.setNappaliFutes(ja3.getString(3));
                JSONArray jaws3 = new JSONArray(jaws.getString(3));
                // Row 0 of element 3 holds the radio state, so the array is one shorter than the
                // row count. For example, 5 rows fill indices 0 to 3 from rows 1 to 4. An empty
                // element 3 gives a negative size, which is caught.
                Integer[] getOntozok = new Integer[jaws3.length()-1];
                for (int i = 0; i < jaws3.length(); i++) {
                    JSONArray ja4 = new JSONArray(jaws3.getString(i));
                    if (i == 0 ) {
                        Globals.setVolume(ja4.getString(0));
                        Globals.setAdo(ja4.getString(1));
                        Globals.setRadioon(ja4.getString(2));
                    } else {
                    getOntozok[i-1] = Integer.parseInt(ja4.getString(2));
                    }
                }
                Globals.setOntozok(getOntozok);
                JSONArray jaws4 = new JSONArray(jaws.getString(4));
                String[] getRadiok = new String[jaws4.length()];
                for (int i = 0; i < jaws4.length(); i++) {
                    JSONArray ja5 = new JSONArray(jaws4.getString(i));
                    getRadiok[i] = ja5.getString(1);
                }
                Globals.setRadiok(getRadiok);

                // Element 6 is a pair of status and message. An empty message shows no toast.
                // Status "OK" shows the success toast, and any other status shows the message.
                JSONArray jaws6 = new JSONArray(jaws.getString(6));
                String jaw1 = jaws6.getString(0);
                String jaw2 = jaws6.getString(1);
                if (!jaw2.equals("")){
                if (jaw1.equals("OK")) {
                    Toast.makeText(cnt, "Beállítás megtörtént", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(cnt, "Beállítás hiba: " + jaw2, Toast.LENGTH_LONG).show();
                }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
          }
    }

    /**
     * Positions 0 to 3 map to the four page fragments. getCount keeps the pager within that range,
     * so the null default is never returned.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            Fragment returnPageFragment = null;

            switch (position) {
                case 0:
                    returnPageFragment = new KulsoFragment();
                    break;
                case 1:
                    returnPageFragment = new NappaliFragment();
                    break;
                case 2:
                    returnPageFragment = new BalazsFragment();
                    break;
                case 3:
                    returnPageFragment = new KozosFragment();
                    break;
            }
            return returnPageFragment;
        }
        @Override
        public int getCount() {
            return NUM_PAGES;
        }
    }
    /**
     * The class is static so that a running task holds no reference to the activity.
     * doInBackground runs on a worker thread, and onPostExecute runs on the main thread.
     */
    static public class synctemps extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // On a null result only the connection flag changes. The other Globals keep their last
            // values, and the pages disable their controls.
            if (result != null) {
             tolt(result);
            } else {
                Globals.setConnectstate(false);
            }
        }
        @Override
        protected String doInBackground(String... params) {
            HttpClient httpClient = new HttpClient();

            // An empty address falls back to the getiHome value. An address reply can replace it
            // later.
            if (Globals.getWWW().equals("")) {
                Globals.setWWW(Globals.getiHome());
            }
            // WWWData is a pending query string from a page, e.g. "?dt=light:D8", appended to this
            // one request. It is taken and cleared before sending, so the command goes out once
            // and one that a page queues during the request waits for the next sync.
            String wwwdata;
            synchronized (Globals.class) {
                wwwdata = Globals.getWWWData();
                if (!wwwdata.equals("")){
                    Globals.setWWWData("");
                }
            }
            // The string returned here goes to onPostExecute, where null counts as a lost
            // connection.
            return httpClient.postJsonData(Globals.getWWW()+wwwdata);
        } }
}

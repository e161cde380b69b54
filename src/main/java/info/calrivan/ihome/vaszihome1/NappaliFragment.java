/*
 * This pager page shows the zone's readings and heating set point from Globals and sends commands.
 * mRunnable re-runs Init every getPageRef ms, copying Globals into the views and enabling the
 * controls only while connected. Changing the set point by dragging, +, or − starts a freeze:
 * TimerReset stops MainActivity's poll from fetching, page refresh stops so Init cannot overwrite
 * the edited value, and freezrun resumes both after getPagefreez ms. Commands go through
 * beallitas, which queues a query string in Globals and starts a sync at once. Light buttons send
 * only when held longer than getPushtime without moving beyond getTouchdist.
 */
package info.calrivan.ihome.vaszihome1;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

public class NappaliFragment extends android.support.v4.app.Fragment implements View.OnTouchListener {
    /**
     * The array is static, so it is shared by every instance, and each onCreateView overwrites all
     * six slots. Init loops over every slot, so all six must be filled before Init runs.
     */
    public static Button[] Buttons = new Button[6];
    TextView Temptxt;
    TextView Humtxt;
    TextView Oktxt;
    ImageView Conn;
    TextView Settemptxt;
    Switch Futes;
    SeekBar Bar;
    CountDownTimer cdt;

    /**
     * This holds the time of the press, or of the last large move. The hold time on release counts
     * from it.
     */
    long lastDown;
    android.os.Handler timerHandler;
    android.os.Handler freezhandler;
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            Init();
            timerHandler.postDelayed(mRunnable, Globals.getPageRef());
        }
    };

    /**
     * Runs when a freeze ends. It lets the poll loop fetch again and restarts page refresh, unless
     * the page has stopped meanwhile: onResume restarts it then.
     */
    private Runnable freezrun = new Runnable() {
        @Override
        public void run() {
            Globals.setTimerReset(false);
            timerHandler.removeCallbacks(mRunnable);
            if (isResumed()) {
                timerHandler.postDelayed(mRunnable, Globals.getPageRef());
            }
        }
    };

    /**
     * The bar position is the set point in whole degrees, parsed from Globals. The switch is
     * checked unless the heating flag is "0".
     */
    private void Init() {
        Temptxt.setEnabled(Globals.isConnectstate());
        Humtxt.setEnabled(Globals.isConnectstate());
        for (int i = 0; i < Buttons.length; i++) {
            NappaliFragment.Buttons[i].setEnabled(Globals.isConnectstate());
        }
        Futes.setEnabled(Globals.isConnectstate());
        Bar.setEnabled(Globals.isConnectstate());
        if (!Globals.isConnectstate()) {
            Conn.setVisibility(View.VISIBLE);
        } else {
            Conn.setVisibility(View.INVISIBLE);
        }
        Temptxt.setText(Globals.getNappalitmp());
        Settemptxt.setText(Globals.getNappalisettmp() + " ºC");
        // Setting the progress from code reports fromUser as false, so a refresh never starts a
        // freeze.
        Bar.setProgress(Integer.parseInt(Globals.getNappalisettmp()));
        if(Globals.getNappaliFutes().equals("0")) {
            Futes.setChecked(false);
        } else {
            Futes.setChecked(true);
        }
    }


    Point p1;
    Point p2;
    long lastDuration;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_nappali, container, false);
        Oktxt = (TextView) rootView.findViewById(R.id.Oktxt);
        Temptxt = (TextView) rootView.findViewById(R.id.Temptxt);
        Humtxt = (TextView) rootView.findViewById(R.id.Presstxt);
        Settemptxt = (TextView) rootView.findViewById(R.id.settemp);
        Conn = (ImageView) rootView.findViewById(R.id.Noconn);
        Futes = (Switch) rootView.findViewById(R.id.futes);
        Bar = (SeekBar) rootView.findViewById(R.id.seekBar);
        Buttons[0] = (Button) rootView.findViewById(R.id.Light);
        Buttons[1] = (Button) rootView.findViewById(R.id.Light2);
        Buttons[2] = (Button) rootView.findViewById(R.id.Light3);
        Buttons[3] = (Button) rootView.findViewById(R.id.Plussz);
        Buttons[4] = (Button) rootView.findViewById(R.id.Minusz);
        Buttons[5] = (Button) rootView.findViewById(R.id.Beallitas);

        // onTouch returns false, so the buttons still get their normal press handling after this
        // listener.
        for (int i = 0; i < Buttons.length; i++) {
            Buttons[i].setOnTouchListener(this);
        }

        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(0xFFFFFFFF);
        shape.setStroke(5, 0xFF000000);
        shape.setCornerRadius(10);

        GradientDrawable shape2 = new GradientDrawable();
        shape2.setShape(GradientDrawable.RECTANGLE);
        shape2.setColor(0xFFFFFFFF);
        shape2.setStroke(5, 0xFF000000);
        shape2.setCornerRadius(10);

        Temptxt.setBackground(shape);
        Humtxt.setBackground(shape);
        Oktxt.setBackground(shape);
        Settemptxt.setBackground(shape2);
        Init();
        // Both handlers are created before onResume posts to them. Init above does not use them.
        timerHandler = new android.os.Handler();
        freezhandler = new android.os.Handler();

        Bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only a drag starts a freeze: Init, + and − set the progress themselves.
                if (!fromUser) {
                    return;
                }
                Settemptxt.setText(String.valueOf(Bar.getProgress()) + " ºC");
                // Removing the pending freezrun first moves the freeze end with every drag step.
                // For example, with a 5000 ms freeze and the last change at t=2 s, refresh resumes
                // at t=7 s.
                timerHandler.removeCallbacks(freezrun);
                Globals.setTimerReset(true);
                timerHandler.removeCallbacks(mRunnable);
                timerHandler.postDelayed(freezrun, Globals.getPagefreez());
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // By the time onClick runs, the switch has already toggled. switchChecked keeps the
        // requested state. The switch is reverted at once and set again only on the positive
        // button, so cancelling leaves it unchanged.
        Futes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final Switch btn = (Switch) v;
                final boolean switchChecked = btn.isChecked();
                // Undo the toggle until the user confirms it
                if(btn.isChecked()) {
                    btn.setChecked(false);
                } else {
                    btn.setChecked(true);
                }
                String msg = !btn.isChecked() ? "Biztos, hogy átkapcsol fűtésre?" : "Biztos, hogy átkapcsol hűtésre?";
                new AlertDialog.Builder(getActivity()).setMessage(msg)
                        .setPositiveButton("Igen", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                if (switchChecked) {
                                    // The command carries the current bar value and the requested
                                    // mode as a trailing 1 or 0.
                                    beallitas("?dt=temp:Foldszint:"+String.valueOf(Bar.getProgress())+":0:1");
                                    btn.setChecked(true);
                                } else {
                                    beallitas("?dt=temp:Foldszint:"+String.valueOf(Bar.getProgress())+":0:0");
                                    btn.setChecked(false);
                                }


                            }})
                        .setNegativeButton("Nem, mégsem", null).show();
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing the callback before posting keeps a single refresh loop after a resume.
        timerHandler.removeCallbacks(mRunnable);
        timerHandler.postDelayed(mRunnable, Globals.getPageRef());
    }

    @Override
    public void onStop() {
        super.onStop();
        // A pending freezrun can still fire after the stop. Its isResumed check then keeps it from
        // restarting refresh.
        timerHandler.removeCallbacks(mRunnable);
    }

    @Override
    public void onDestroy() {
        timerHandler.removeCallbacks(mRunnable);
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        String send = "";
        // This looks up the same view as Oktxt.
        final TextView OKtxt = (TextView) getView().findViewById(R.id.Oktxt);

        // Only the three light buttons set a command. For +, − and the set button, send stays
        // empty, so a long hold calls beallitas with nothing to queue, which still starts a sync
        // and a freeze.
        switch (v.getId()) {
            case R.id.Light:
                send = "?dt=light:D8";
                break;
            case R.id.Light2:
                send = "?dt=light:D6";
                break;
            case R.id.Light3:
                send = "?dt=light:D7";
                break;
        }

        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            p1 = new Point((int) event.getX(), (int) event.getY());
            lastDown = System.currentTimeMillis();

            // The timer does nothing on its 10 ms ticks. After getPushtime ms it shows the OK
            // label as a cue that releasing now will send.
            cdt = new CountDownTimer(Globals.getPushtime(),10) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    GradientDrawable shape = new GradientDrawable();
                    shape.setShape(GradientDrawable.RECTANGLE);
                    OKtxt.setVisibility(View.VISIBLE);
                    shape.setColor(0xFFFFFFFF);
                    shape.setStroke(5, 0xFF000000);
                    shape.setCornerRadius(10);
                    OKtxt.setBackground(shape);
                }
            }.start();
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (v.getId()) {
               case R.id.Beallitas:
                   if (Futes.isChecked()) {
                       beallitas("?dt=temp:Foldszint:" + String.valueOf(Bar.getProgress()) + ":0:1");
                   }else {
                       beallitas("?dt=temp:Foldszint:" + String.valueOf(Bar.getProgress()) + ":0:0");
                   }
                   break;
                case R.id.Minusz:
                    // The step is kept within 0 to getMax, and + and − do nothing at a bound.
                    if (Bar.getProgress() > 0) {
                        timerHandler.removeCallbacks(freezrun);
                        Bar.setProgress(Bar.getProgress() - 1);
                        Settemptxt.setText(String.valueOf(Bar.getProgress()) + " ºC");
                        Globals.setTimerReset(true);
                        timerHandler.removeCallbacks(mRunnable);
                        timerHandler.postDelayed(freezrun, Globals.getPagefreez());
                    }
                    break;
                case R.id.Plussz:
                    if (Bar.getProgress() < Bar.getMax()) {
                        timerHandler.removeCallbacks(freezrun);
                        Bar.setProgress(Bar.getProgress() + 1);
                        Settemptxt.setText(String.valueOf(Bar.getProgress()) + " ºC");
                        Globals.setTimerReset(true);
                        timerHandler.removeCallbacks(mRunnable);
                        timerHandler.postDelayed(freezrun, Globals.getPagefreez());
                    }
                    break;
            }

            // For example, with getPushtime 1000, a release 1200 ms after lastDown sends. A
            // release at 800 ms cancels the timer before the label appears.
            lastDuration = System.currentTimeMillis() - lastDown;
            if (lastDuration > Globals.getPushtime()) {
                OKtxt.setVisibility(View.INVISIBLE);
                beallitas(send);
            } else {
                cdt.cancel();
            }

        }

        if(event.getAction() == MotionEvent.ACTION_MOVE) {
            p2 = new Point((int) event.getX(), (int) event.getY());
            // The distance is measured from the press point, which stays fixed. For example, a
            // move from (0,0) to (30,40) is 50 px, which exceeds a getTouchdist of 20.
            double dist = Math.sqrt(Math.pow(p1.x - p2.x, 2) + Math.pow(p1.y - p2.y, 2));
            if (dist > Globals.getTouchdist()) {
                // The timer is cancelled and not restarted, so the label stays hidden. Because
                // lastDown is reset, a release more than getPushtime after the move still sends.
                cdt.cancel();
                OKtxt.setVisibility(View.INVISIBLE);
                lastDown = System.currentTimeMillis();

            }
        }
        return false;
    }
    /**
     * Queues send for the next sync and starts that sync now; an empty send queues nothing, so it
     * leaves a command that still waits. Page refresh pauses for getPagefreez ms until freezrun
     * resumes it, while polling is re-enabled at once.
     */
    public void beallitas(String send) {
        timerHandler.removeCallbacks(freezrun);
        timerHandler.removeCallbacks(mRunnable);
        // Page refresh stays off until freezrun runs.
        timerHandler.postDelayed(freezrun, Globals.getPagefreez());
        if (!send.equals("")) {
            Globals.setWWWData(send);
        }
        Globals.setTimerReset(false);
        // doInBackground takes and clears the queued data. If MainActivity's loop syncs first,
        // that sync carries the command instead, and this one sends none.
        new MainActivity.synctemps().execute();
    }
}

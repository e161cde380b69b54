package info.calrivan.ihome.vaszihome1;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A page that only shows Globals texts, refreshed every getPageRef ms as NappaliFragment does.
 * Each subclass names its layout, its text views and the texts that go on them.
 */
public abstract class DisplayFragment extends Fragment {
    private final int layout;
    private final int[] textIds;
    private View rootView;
    android.os.Handler timerHandler = new android.os.Handler();

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            Init();
            timerHandler.postDelayed(mRunnable, Globals.getPageRef());
        }
    };

    DisplayFragment(int layout, int... textIds) {
        this.layout = layout;
        this.textIds = textIds;
    }

    /** The texts for the text views, in the order of textIds. */
    abstract String[] texts();

    /** Copies Globals onto the views; the Noconn image shows while disconnected. */
    private void Init() {
        String[] texts = texts();
        for (int i = 0; i < textIds.length; i++) {
            TextView text = (TextView) rootView.findViewById(textIds[i]);
            text.setEnabled(Globals.isConnectstate());
            text.setText(texts[i]);
        }
        rootView.findViewById(R.id.Noconn).setVisibility(Globals.isConnectstate() ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layout, container, false);
        for (int id : textIds) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);
            shape.setColor(0xFFFFFFFF);
            shape.setStroke(5, 0xFF000000);
            shape.setCornerRadius(10);
            rootView.findViewById(id).setBackground(shape);
        }
        Init();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        timerHandler.removeCallbacks(mRunnable);
        timerHandler.postDelayed(mRunnable, Globals.getPageRef());
    }

    @Override
    public void onStop() {
        super.onStop();
        timerHandler.removeCallbacks(mRunnable);
    }
}

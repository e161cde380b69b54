/*
 * Gives DisplayFragment one text, the stored Balázs temperature, shown on Temptxt and refreshed by
 * the base class's timer.
 */
package info.calrivan.ihome.vaszihome1;

/**
 * Balázs's room: its temperature.
 */
public class BalazsFragment extends DisplayFragment {
    public BalazsFragment() {
        super(R.layout.fragment_balazs, R.id.Temptxt);
    }

    @Override
    String[] texts() {
        return new String[] {Globals.getBalazstmp()};
    }
}

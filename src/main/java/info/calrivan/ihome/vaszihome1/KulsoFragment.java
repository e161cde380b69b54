/*
 * Gives DisplayFragment two texts from Globals, the outdoor temperature and then the air pressure,
 * matching the order of Temptxt and Presstxt.
 */
package info.calrivan.ihome.vaszihome1;

/**
 * Outdoor page: temperature and air pressure.
 */
public class KulsoFragment extends DisplayFragment {
    public KulsoFragment() {
        super(R.layout.fragment_kulso, R.id.Temptxt, R.id.Presstxt);
    }

    @Override
    String[] texts() {
        return new String[] {Globals.getKulsotmp(), Globals.getLegnyomas()};
    }
}

package info.calrivan.ihome.vaszihome1;

/**
 * Shared rooms: the bedroom (Háló) and study (Dolgozó) temperatures.
 */
public class KozosFragment extends DisplayFragment {
    public KozosFragment() {
        super(R.layout.fragment_kozos, R.id.Halotxt, R.id.Dolgozotxt);
    }

    @Override
    String[] texts() {
        return new String[] {Globals.getHalotmp(), Globals.getDolgozotmp()};
    }
}

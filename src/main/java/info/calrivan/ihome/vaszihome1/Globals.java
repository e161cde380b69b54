package info.calrivan.ihome.vaszihome1;

/**
 * Static state shared by MainActivity, its poll task and the pages: the server's address, the
 * command waiting to be sent, the last status that tolt stored and the timing settings.
 */
public class Globals {
    private static String WWW = "";
    private static String WWWData = "";
    private static boolean timerReset;
    private static boolean connectstate;
    private static String kulsotmp = "";
    private static String nappalitmp = "";
    private static String balazstmp = "";
    private static String halotmp = "";
    private static String dolgozotmp = "";
    private static String legnyomas = "";
    private static String nappalisettmp = "0";
    private static String nappaliFutes = "0";
    private static String garazs, riasztoArmed, riasztoFault, halosettmp, haloFutes, volume, ado, radioon;
    private static String[] ontozoidok, radiok;
    private static Integer[] ontozok;

    /** The look-up address that answers with the home server's address; this machine by default. */
    public static String getiHome() { return System.getProperty("ihome.lookup", "http://localhost:670/ihome/address"); }

    /** Poll interval, ms. */
    public static long getWWWref() { return 2000; }
    /** Page refresh interval, ms. */
    public static long getPageRef() { return 1000; }
    /** How long a set-point change pauses refresh and polling, ms. */
    public static long getPagefreez() { return 5000; }
    /** How long a light button must be held before its release sends, ms. */
    public static long getPushtime() { return 1000; }
    /** How far a held finger may move, px. */
    public static int getTouchdist() { return 20; }

    public static String getWWW() { return WWW; }
    public static void setWWW(String WWW) { Globals.WWW = WWW; }
    public static String getWWWData() { return WWWData; }
    public static synchronized void setWWWData(String WWWData) { Globals.WWWData = WWWData; }
    public static boolean isTimerReset() { return timerReset; }
    public static void setTimerReset(boolean timerReset) { Globals.timerReset = timerReset; }
    public static boolean isConnectstate() { return connectstate; }
    public static void setConnectstate(boolean connectstate) { Globals.connectstate = connectstate; }

    public static String getKulsotmp() { return kulsotmp; }
    public static void setKulsotmp(String kulsotmp) { Globals.kulsotmp = kulsotmp; }
    public static String getNappalitmp() { return nappalitmp; }
    public static void setNappalitmp(String nappalitmp) { Globals.nappalitmp = nappalitmp; }
    public static String getBalazstmp() { return balazstmp; }
    public static void setBalazstmp(String balazstmp) { Globals.balazstmp = balazstmp; }
    public static String getHalotmp() { return halotmp; }
    public static void setHalotmp(String halotmp) { Globals.halotmp = halotmp; }
    public static String getDolgozotmp() { return dolgozotmp; }
    public static void setDolgozotmp(String dolgozotmp) { Globals.dolgozotmp = dolgozotmp; }
    public static String getLegnyomas() { return legnyomas; }
    public static void setLegnyomas(String legnyomas) { Globals.legnyomas = legnyomas; }
    public static String getNappalisettmp() { return nappalisettmp; }
    public static void setNappalisettmp(String nappalisettmp) { Globals.nappalisettmp = nappalisettmp; }
    public static String getNappaliFutes() { return nappaliFutes; }
    public static void setNappaliFutes(String nappaliFutes) { Globals.nappaliFutes = nappaliFutes; }

    // Stored from each status reply; no page reads them yet.
    public static void setGarazs(String garazs) { Globals.garazs = garazs; }
    public static void setRiasztoArmed(String riasztoArmed) { Globals.riasztoArmed = riasztoArmed; }
    public static void setRiasztoFault(String riasztoFault) { Globals.riasztoFault = riasztoFault; }
    public static void setHalosettmp(String halosettmp) { Globals.halosettmp = halosettmp; }
    public static void setHaloFutes(String haloFutes) { Globals.haloFutes = haloFutes; }
    public static void setVolume(String volume) { Globals.volume = volume; }
    public static void setAdo(String ado) { Globals.ado = ado; }
    public static void setRadioon(String radioon) { Globals.radioon = radioon; }
    public static void setOntozoidok(String[] ontozoidok) { Globals.ontozoidok = ontozoidok; }
    public static void setOntozok(Integer[] ontozok) { Globals.ontozok = ontozok; }
    public static void setRadiok(String[] radiok) { Globals.radiok = radiok; }
}

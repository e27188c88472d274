package HPRTAndroidSDKA300;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the HPRT A300 label printer's SDK (HPRTAndroidSDKA300), a device whose SDK no
 * Maven registry serves. It prints nothing: PortOpen opens the port it is given (answer 0),
 * PortClose closes it, and each command sent to the printer is recorded, one line of the
 * command's name and its arguments, so that a test can read what was sent (sent()).
 */
public class HPRTPrinterHelper {

    public static final String TEXT = "TEXT";
    public static final String BARCODE = "BARCODE";

    private static String port;
    private static final List<String> SENT = new ArrayList<String>();

    public HPRTPrinterHelper() {
    }

    public HPRTPrinterHelper(Context context, String printerName) {
    }

    /** Opens the port, e.g. "Bluetooth,00:11:22:33:44:55"; 0 when it is open. */
    public static synchronized int PortOpen(String portSetting) {
        port = portSetting;
        SENT.clear();
        return 0;
    }

    public static boolean PortClose() {
        port = null;
        return true;
    }

    public static boolean IsOpened() {
        return port != null;
    }

    /** The commands sent since the last PortOpen, oldest first. */
    public static synchronized List<String> sent() {
        return new ArrayList<String>(SENT);
    }

    private static synchronized int send(String command, Object... args) {
        SENT.add(command + " " + Arrays.toString(args));
        return 0;
    }

    public static int printAreaSize(String offset, String horizontal, String vertical, String height, String qty) {
        return send("printAreaSize", offset, horizontal, vertical, height, qty);
    }

    public static int Text(String command, String font, String size, String x, String y, String data) {
        return send("Text", command, font, size, x, y, data);
    }

    public static int Line(String x0, String y0, String x1, String y1, String width) {
        return send("Line", x0, y0, x1, y1, width);
    }

    public static int AutLine(String x, String y, int width, int size, boolean isBold, boolean isReverse, String data) {
        return send("AutLine", x, y, width, size, isBold, isReverse, data);
    }

    public static int PrintQR(String command, String x, String y, String model, String unitWidth, String data) {
        return send("PrintQR", command, x, y, model, unitWidth, data);
    }

    public static int Expanded(String x, String y, String filePath) {
        return send("Expanded", x, y, filePath);
    }

    public static int PrintBinaryFile(String fileName) {
        return send("PrintBinaryFile", fileName);
    }

    public static int Form() {
        return send("Form");
    }

    public static int Print() {
        return send("Print");
    }
}

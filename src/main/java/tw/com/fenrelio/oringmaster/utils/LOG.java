/*
 * Logging facade whose methods all discard their message, so calls produce no output.
 */
package tw.com.fenrelio.oringmaster.utils;

public class LOG {
    private static final boolean DEBUG = false;

    public static void v(String msg) {
    }

    public static void d(String msg) {
    }

    public static void i(String msg) {
    }

    public static void e(String msg) {
    }
}

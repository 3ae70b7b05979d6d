package tw.com.fenrelio.oringmaster;

import android.app.Application;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import tw.com.fenrelio.oringmaster.model.Unit;

/**
 * Holds the state the screens share for the life of the process: the active unit and the saved
 * states of the fragments.
 */
public class App extends Application {
    public static final double INCH_TO_MM_FACTOR = 25.4;

    public static Unit mActiveUnit = Unit.MM;

    public static Map<String, Bundle> VIEW_STATE = new HashMap<>();
}

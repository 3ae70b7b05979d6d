/*
 * Drives MainActivity under Robolectric through four screens and saves each one as a PNG: the
 * opening search view, the view after the scroll-mode button, the second navigation tab after
 * typing a bore of 50 and a groove width of 4.3, and the third navigation tab. Each shot draws the
 * decor view as it stands, so every click or typing step must come before the shot that shows it.
 */
package tw.com.fenrelio.oringmaster;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The way to start the app here: `mvn test -Dtest=StartApp` launches MainActivity under
 * Robolectric and writes what a user sees to target/screens/*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = Screens.start(true).get();
        View root = activity.getWindow().getDecorView();
        shoot(root, "1-search-oring-type");
        Screens.click(root, R.id.btn_mode_scroll);
        shoot(root, "2-search-oring-scroll");
        ((android.view.ViewGroup) root.findViewById(R.id.navigation)).getChildAt(1).performClick();
        Screens.idle();
        Screens.type(root, R.id.bore_value, "50");
        Screens.type(root, R.id.groove_w_value, "4.3");
        shoot(root, "3-housing-piston");
        ((android.view.ViewGroup) root.findViewById(R.id.navigation)).getChildAt(2).performClick();
        Screens.idle();
        shoot(root, "4-about");
    }

    /**
     * Draws the view into a bitmap of its current size, so root must already be laid out, because
     * createBitmap throws on a zero width or height; mkdirs creates target/screens when it is
     * missing, and a later shot with the same name overwrites the file.
     */
    private static void shoot(View root, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

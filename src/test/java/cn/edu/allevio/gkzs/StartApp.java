/*
 * Opens MainActivity under Robolectric with native graphics at a 360 by 640 dp size and waits
 * until the college list holds more than one row. It then draws the activity's window into one
 * bitmap and lays each dialog still showing over it, so the picture stacks them the way a user
 * sees them. The texts of the screen and of each dialog are printed in that same order.
 */
package cn.edu.allevio.gkzs;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import cn.edu.allevio.gkzs.activity.MainActivity;

/**
 * The start, not a test: with the backend replacement on loopback, opens the app as a user opens
 * it, lets the first screen load, prints the texts it shows and writes target/start.png.
 * Run it with the README's start command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("Backend replacement: " + backend.url());
        System.out.println("Ad server stand-in: " + adServer.url());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = (ListView) main.findViewById(R.id.collegeList);
        // A list with one row does not end the wait; the check needs an adapter and a count of at
        // least two.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);

        View screen = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        System.out.println("== " + main.getClass().getSimpleName());
        for (String text : texts(main)) {
            System.out.println(text);
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing()) {
                continue;
            }
            View window = dialog.getWindow().getDecorView();
            // Each showing dialog first dims everything drawn so far with half-transparent black,
            // then is drawn centred: a 300-pixel-wide dialog on a 720-pixel screen is shifted by
            // (720 - 300) / 2 = 210.
            canvas.drawColor(0x80000000);
            canvas.save();
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            // Restoring undoes the translation, so the next dialog is again centred from the
            // canvas origin rather than from the previous shift.
            canvas.restore();
            System.out.println("== dialog");
            for (String text : texts(window)) {
                System.out.println(text);
            }
        }
        // FileOutputStream throws if the target directory does not exist; an existing file is
        // overwritten on each run, and PNG output ignores the quality argument.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }
}

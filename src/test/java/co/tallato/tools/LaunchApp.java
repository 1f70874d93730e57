package co.tallato.tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import co.tallato.testing.TestBackend;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: "start the app as a user would". Surefire skips it (its name matches no *Test pattern);
 * run it on its own with
 *   mvn -B test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false [-Dlaunch.window=true -Dlaunch.seconds=20]
 * It starts the backend stand-in on this machine, resolves the MAIN/LAUNCHER activity from the merged
 * manifest, starts it, and follows the activities each screen starts (up to launch.hops), drawing every
 * screen reached into target/screenshots/NN-Name.png; with -Dlaunch.window=true (and a DISPLAY, e.g.
 * Xvfb) it shows the last picture in a Swing window for a while.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

  @Test
  public void launch() throws Exception {
    TestBackend.get();
    Context context = ApplicationProvider.getApplicationContext();
    Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    if (intent == null) throw new AssertionError("no MAIN/LAUNCHER activity in the manifest of " + context.getPackageName());
    File out = null;
    for (int hop = 1; intent != null && hop <= Integer.getInteger("launch.hops", 5); hop++) {
      String name = intent.getComponent().getClassName();
      System.out.println("[launch] " + hop + ": " + name);
      @SuppressWarnings("unchecked")
      Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
      ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
      shadowOf(Looper.getMainLooper()).idle();
      Activity activity = controller.get();
      out = screenshot(activity, String.format("%02d-%s.png", hop, cls.getSimpleName()));
      intent = shadowOf(activity).getNextStartedActivity();
    }
    if (out != null && Boolean.getBoolean("launch.window")) {
      showWindow(out, out.getName(), Integer.getInteger("launch.seconds", 15));
    }
  }

  private static File screenshot(Activity activity, String fileName) throws Exception {
    View decor = activity.getWindow().getDecorView();
    Bitmap bmp = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
    decor.draw(new Canvas(bmp));
    File out = new File("target/screenshots", fileName).getAbsoluteFile();
    out.getParentFile().mkdirs();
    try (FileOutputStream fos = new FileOutputStream(out)) {
      bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
    }
    System.out.println("[launch] screenshot " + out + " (" + bmp.getWidth() + "x" + bmp.getHeight() + ")");
    return out;
  }

  /** Plain AWT/Swing on the host JVM (not Android UI): a view of the picture, not an interactive app. */
  private static void showWindow(File png, String title, int seconds) throws Exception {
    System.setProperty("java.awt.headless", "false"); // Robolectric sets it to true
    java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(png);
    javax.swing.JFrame[] frame = new javax.swing.JFrame[1];
    javax.swing.SwingUtilities.invokeAndWait(() -> {
      frame[0] = new javax.swing.JFrame(title);
      frame[0].add(new javax.swing.JLabel(new javax.swing.ImageIcon(img)));
      frame[0].pack();
      frame[0].setLocation(0, 0);
      frame[0].setVisible(true);
    });
    System.out.println("[launch] window open for " + seconds + " s");
    Thread.sleep(seconds * 1000L);
    javax.swing.SwingUtilities.invokeAndWait(() -> frame[0].dispose());
  }
}

package book;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs book.Main in headless MicroEmulator, as the phone runs it, presses keys on its screens and
 * reads what they hold.
 */
final class Host {

  private Host() { }

  /**
   * Ends the running MIDlet, if any (this app, or the launcher MicroEmulator shows after Keluar),
   * starts a new one and waits for the menu's first paint. An event thread paints whatever MIDlet
   * is current, so the old one's thread has stopped before the new MIDlet starts.
   */
  static MenuCanvas start() throws Exception {
    MIDlet running = MIDletBridge.getCurrentMIDlet();
    if (running != null) {
      Thread[] events = new Thread[1];
      Display.getDisplay(running).callSerially(() -> events[0] = Thread.currentThread());
      waitFor(() -> events[0] != null);
      MIDletBridge.getMIDletAccess(running).destroyApp(true);
      events[0].join();
    }
    System.setProperty("java.awt.headless", "true");
    Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "book.Main"});
    MenuCanvas menu = screen(MenuCanvas.class);
    waitFor(() -> !(Boolean) field(menu, "needsInit"));
    return menu;
  }

  /** Waits until the current screen is of the given type and returns it. */
  static <T> T screen(Class<T> type) {
    waitFor(() -> Main.instance != null && Main.instance.display != null
        && type.isInstance(Main.instance.display.getCurrent()));
    return type.cast(Main.instance.display.getCurrent());
  }

  static Object field(Object owner, String name) {
    try {
      Field f = owner.getClass().getDeclaredField(name);
      f.setAccessible(true);
      return f.get(owner);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  /** The data file as it ships, read without the app's code. */
  static String data(String name) throws Exception {
    return new String(Files.readAllBytes(Paths.get("src/main/resources" + name)), "US-ASCII");
  }

  static void waitFor(BooleanSupplier done) {
    long end = System.currentTimeMillis() + 10000;
    while (!done.getAsBoolean()) {
      if (System.currentTimeMillis() > end)
        throw new AssertionError("the screen did not get there in time");
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }
}

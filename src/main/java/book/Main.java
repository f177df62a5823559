/*
 * Starts the application: the constructor stores the instance that other screens use to reach the
 * display and builds the menu, startApp shows it, and exit destroys and releases it.
 */
package book;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet {

  static Main instance;
  private MenuCanvas menu;
  Display display;

  public Main() {
    instance = this;
    menu = new MenuCanvas();
    display = Display.getDisplay(this);
  }

  public void startApp() {
    display.setCurrent(menu);
    
    if(menu==null) menu = new MenuCanvas();
    menu.setFullScreenMode(true);
  }

  public void pauseApp() { }

  public void destroyApp(boolean unconditional) { }
  
  public static void exit() {
    instance.destroyApp(true);
    instance.notifyDestroyed();
    instance = null;
  }
}

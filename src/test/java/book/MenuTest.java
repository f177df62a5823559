/*
 * Checks the main menu of a newly started app through key presses and a painted screenshot,
 * reading private fields such as selected and state by reflection. The menu has three entries,
 * indexed 0 to 2: entry 1 is Perihal and entry 2 is Keluar.
 */
package book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** Jobs 1 to 4: the main menu, its keys, Perihal and Keluar. */
public class MenuTest {

  private MenuCanvas menu;

  @Before
  public void start() throws Exception {
    menu = Host.start();
  }

  private int selected() {
    return (Integer) Host.field(menu, "selected");
  }

  private int pixel(Image shot, int x, int y) {
    int[] rgb = new int[1];
    shot.getRGB(rgb, 0, 1, x, y, 1, 1);
    // Masking off alpha lets colours compare as 0xRRGGBB.
    return rgb[0] & 0xffffff;
  }

  @Test
  public void startShowsTheMenuAndLoadsTheIndex() throws Exception {
    assertEquals(Host.data("/index"), menu.text);
    assertEquals(11, menu.itemCount);
    assertEquals(0, selected());

    Image shot = Image.createImage(menu.width, menu.height);
    menu.paint(shot.getGraphics());
    // Each area is sampled at one point: near the top-left corner, at the left edge halfway down,
    // and just above the footer's text line.
    assertEquals("title bar", 0xff0000, pixel(shot, 4, 4));
    assertEquals("side label", 0xffff00, pixel(shot, 3, menu.height / 2));
    assertEquals("footer line", 0xffffff, pixel(shot, menu.width / 2, menu.height - menu.lineHeight - 4));
  }

  @Test
  public void downAndUpMoveTheHighlightAndWrap() {
    menu.keyPressed(-2);
    menu.keyPressed('8');
    // -2 and '8' each move down one, reaching 2; one more wraps to 0, and -1 from 0 wraps back to
    // 2.
    assertEquals(2, selected());
    menu.keyPressed(-2);
    assertEquals(0, selected());
    menu.keyPressed(-1);
    assertEquals(2, selected());
    menu.keyPressed('2');
    assertEquals(1, selected());
  }

  @Test
  public void perihalShowsTheAboutTextAndAnyKeyGoesBack() {
    menu.keyPressed(-2);
    // '5' fires on Perihal, setting state 1.
    menu.keyPressed('5');
    assertEquals(1, Host.field(menu, "state"));
    menu.keyPressed(-2);
    assertEquals(0, Host.field(menu, "state"));
    assertEquals(1, selected());
  }

  @Test
  public void keluarEndsTheMidlet() {
    menu.keyPressed(-2);
    menu.keyPressed(-2);
    // Fire on entry 2, Keluar, must clear Main.instance and end the MIDlet.
    menu.keyPressed(-5);
    assertNull(Main.instance);
    assertFalse(MIDletBridge.getCurrentMIDlet() instanceof Main);
  }
}

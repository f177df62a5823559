/*
 * Main menu screen that also holds the fonts, sizes, images and index text that IndexCanvas and
 * the list screens read. Its first paint sizes every image from the canvas and loads the index, so
 * those screens rely on that paint having run. Up and down keys move the selection with
 * wrap-around; select opens the index, shows the about text by setting state 1, or exits, and any
 * key in that state returns to the menu.
 */
package book;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class MenuCanvas extends Canvas {
  
  private TextLoader loader;
  
  public int width;
  
  public int height;

  private int selected = 0;
  
  int lineHeight;
  
  Font font;
  
  private Font boldFont;
  
  public Image frame;
  
  private Image menuBuffer;
  
  public Image selectorImage;
  
  private Image labelImage;
  
  public String text;
  
  private static String TITLE = "SHAHIH ALBUKHARI 1";
  
  private static String WEBSITE = "hadith-reader.example";

  private String[] menuItems = {"Index", "Perihal", "Keluar"};
  
  private int perihalWidth;
  
  public int itemCount;
  
  private int state = 0;
  
  private boolean needsInit = true;
  
  private Sprite labelSprite;
  
  MenuCanvas() {
    setFullScreenMode(true);
    font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    boldFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    lineHeight = font.getHeight();
    // The padded label width sets the width of the highlight box for every menu item.
    perihalWidth = boldFont.stringWidth("      Perihal");
    loader = new TextLoader();
  }
  
  // Display Perihal 
  private void drawAbout(Graphics g) {
    g.drawImage(frame, 0, 0, g.TOP|g.LEFT);
    g.setFont(font);
    g.setColor(0xffff);
    // Each line is centered horizontally and placed one font height below the previous one.
    String[] about = {"Terjemah Shahih Al-Bukhari", "***", "Maaf jika masih ada", "kesalahan dan kekurangan", "***", "http://hadith-reader", ".example"};
 
    int start = 5;
    for (int i=0; i < about.length; i++) {
      int xpos = (width-font.stringWidth(about[i]))/2;
      g.drawString(about[i], xpos, start, g.TOP|g.LEFT);
      start += font.getHeight();
    }
  }
  
  // Draw menu with highlighting
  private void drawMenu(Graphics g)  {
    g.setFont(boldFont);
      
      // The rotated label occupies a strip as wide as labelImage is tall, so the items are
      // centered in the remaining width; with width 176, label height 25 and perihalWidth 91, left
      // is 25 + 30 = 55.
      int left = labelImage.getHeight() + (width-labelImage.getHeight()-perihalWidth)/2;
    int menuHeight = (menuItems.length * (boldFont.getHeight()+8));
    // The three items, each a bold line plus 8 px, are centered vertically.
    int top = (height - menuHeight)/2;
    
    for (int i=0; i < menuItems.length; i++) {    
      if (selected == i) {  // highlighted menu
        g.setColor(0xffffff);
        g.drawRect(left, top-4, perihalWidth, boldFont.getHeight()+8);
        g.setColor(0xAAFFFF);
        g.fillRect(left+1, top-3, perihalWidth-2, boldFont.getHeight()+6);
        g.setColor(0x0000FF);
        g.drawString(menuItems[i], left+15, top, g.TOP|g.LEFT);
        top = top + (boldFont.getHeight()+8);
      } else {  // normal menu
        g.setColor(0xffffff);
        g.drawString(menuItems[i], left+15, top, g.TOP|g.LEFT);
        top = top + (boldFont.getHeight()+8);
      }
    }
  }

  // Draw images on the frame with highlighting
  public final void paint(Graphics g)  {
    if (needsInit) { 
      height = getHeight();
      width = getWidth();
   
      frame = Image.createImage(width, height); 
      menuBuffer = Image.createImage(width, height);
      selectorImage = Image.createImage(width-10, lineHeight+8);
      // Its width becomes the label's vertical length after the 270 degree rotation, leaving room
      // for the title and footer.
      labelImage = Image.createImage(height-(2*lineHeight+20), boldFont.getHeight()+10);
      
      // Create the language label shown rotated at the side
      Graphics gt = labelImage.getGraphics();
      gt.setColor(0xFFFF00);
      gt.fillRect(0, 0, labelImage.getWidth(), labelImage.getHeight());
      gt.setFont(font);
      gt.setColor(0x0000FF);
      gt.drawString("Bahasa Indonesia", (labelImage.getWidth()-font.stringWidth("Bahasa Indonesia"))/2, 5, gt.TOP|gt.LEFT);
      // The frame size equals the image size, so the sprite has a single frame.
      labelSprite = new Sprite(labelImage, labelImage.getWidth(), labelImage.getHeight());
      
      Graphics gf = frame.getGraphics();  
      
      // draw the bound frame
      gf.setColor(0x107163);
      gf.fillRect(0, 0, width, height); 
      gf.setColor(0xffffff);
      gf.drawRect(0, 0, width-1, height-1);
    
      Graphics gm = menuBuffer.getGraphics();   
      gm.drawImage(frame, 0, 0, gm.TOP|gm.LEFT);      
      gm.setFont(boldFont);
      gm.setColor(0xff0000);
      gm.fillRect(2, 2, width-4, boldFont.getHeight()+8);
      gm.setColor(0xffffff);
      gm.drawString(TITLE, (width-boldFont.stringWidth(TITLE))/2, 6, gm.TOP|gm.LEFT);      
      gm.setFont(font);
      gm.drawLine(2, height-font.getHeight()-4, width-4, height-font.getHeight()-4);
      gm.drawString(WEBSITE, (width-font.stringWidth(WEBSITE))/2, height-font.getHeight()-2, gm.TOP|gm.LEFT);
      labelSprite.setTransform(Sprite.TRANS_ROT270);
      // Set after the transform, so (x, y) is the rotated label's top-left corner on every host.
      labelSprite.setPosition(2, height - boldFont.getHeight() - 5 - labelImage.getWidth());
      labelSprite.paint(gm);
      
      // Create the selector image
      Graphics gs = selectorImage.getGraphics();
      gs.setColor(0xAAFFFF);
      gs.fillRect(0, 0, selectorImage.getWidth(), selectorImage.getHeight());
      
      // Build the index
      text = loader.load("/index");
      // itemCount is the number of newlines in the index; IndexCanvas stops its cursor there.
      itemCount = loader.lineCount;
      
      needsInit = false;
    }
    
    // Draw menu
    if (state == 0) {       
      g.drawImage(menuBuffer, 0, 0, g.TOP|g.LEFT);
      drawMenu(g);  
    } else
      drawAbout(g);  // draw perihal

  }
  
  // Handle key events
  public final void keyPressed (int keyCode)  {    
    if (state == 0) {
      if (keyCode==-2 || keyCode=='8') {  // DOWN
        selected++;
        // Moving down from the last item wraps to the first; moving up from the first wraps to the
        // last.
        if (selected == menuItems.length)
          selected = 0;
        repaint();
      } else if (keyCode== -1 || keyCode=='2') {  // UP
        selected--;
        if (selected < 0)
          selected = menuItems.length - 1;
        repaint();
      } else if (keyCode==-5 || keyCode=='5') {  // FIRE/SELECT
        switch (selected) {
          case 0:  // Index
            Main.instance.display.setCurrent(new IndexCanvas(this));              
            break;
          case 1:  // Perihal
            state = 1;
            repaint();
            break;
          case 2:  // Exit
            Main.exit();
        }           
      }
    } else if (state == 1) {  // in Perihal, key for returning to the main menu
      state = 0;
      repaint();
    }
  }
}

package book;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Paged list of the index text, with one item per newline-terminated line of app.text. Only the
 * current page's items are held in memory.
 */
public final class IndexCanvas extends Canvas {
  
  private MenuCanvas app;
  
  Vector items;
  
  private Vector pageStarts;  // start index for each page
  
  private int linesPerPage;
  
  private int pageIndex = 0;
  
  public int itemNumber = 1;

  public int cursor = 0;  // highlighted index in the current page
  
  private int numberWidth;
  
  private int lineGap = 0;
  
  private boolean wentBack = false;  // whether scrolling up has occured
  
  private boolean endReached = false;  // whether last text is reached
   
  private Image buffer;
  
  IndexCanvas(MenuCanvas app) {
    setFullScreenMode(true);
    
    this.app = app;
    // Item numbers are right-aligned to this width, so the dots line up for numbers of up to two
    // digits.
    numberWidth = app.font.stringWidth("55.");
    items = new Vector();  
    pageStarts = new Vector();
    pageStarts.addElement(new Integer(0));
    // The buffer is drawn at (3, 22+lineHeight), below the title. Needs app.width and app.height,
    // which MenuCanvas fills on its first paint.
    buffer = Image.createImage(app.width-6, app.height-(25+app.lineHeight));  // area for drawing list items
    // Example: a buffer height of 200 and a lineHeight of 14 give 198/22 = 9 lines.
    linesPerPage = (buffer.getHeight() - 2)/(app.lineHeight + 8);  // 2 px margin, 8 px padding per line
    // Spreads the leftover pixels between rows. Example: a height of 208 with 9 lines of 22 leaves
    // 10 px, and 10/8 = 1 px gap. Needs at least two lines per page, or the divisor is zero.
    lineGap = (buffer.getHeight() - 2 - linesPerPage*(app.lineHeight+8)) / (linesPerPage - 1);
    loadPage(0);
  }
  
  // Draw items at current page with highlighting
  public final void paint(Graphics g)  {
    g.drawImage(app.frame, 0, 0, g.TOP|g.LEFT);
    
    g.setFont(app.font);
    g.setColor(0xFFFF00);
    String title = "DAFTAR ISI";
    g.drawString(title, (app.width-app.font.stringWidth(title))/2, 10, g.TOP|g.LEFT);
    
    Graphics gb = buffer.getGraphics();
    gb.setColor(0xe7fdf7);
    gb.setFont(app.font);
    gb.fillRect(0, 0, buffer.getWidth(), buffer.getHeight());
    
    int itemWidth;
    int top = 6;
    for (int i=0; i < items.size(); i++) {
      // The integer sum is computed before the string concatenation. Page 2 with 9 lines per page
      // and i=0 gives "19".
      String digit = pageIndex*linesPerPage+1 + i + "";
      itemWidth = app.font.stringWidth(digit);
      if (i==cursor) {  // highlighted item
        // The selector sits 4 px above the text baseline position, which starts at top=6.
        gb.drawImage(app.selectorImage, 2, 2+i*(app.lineHeight+8+lineGap), gb.TOP|gb.LEFT);
        gb.setColor(0x00FF);
        gb.drawString(digit+".", numberWidth-itemWidth, top, gb.TOP|gb.LEFT);
        gb.drawString((String)items.elementAt(i), numberWidth+6, top, gb.TOP|gb.LEFT);
        top = top + (app.lineHeight+8) + lineGap;
      } else {  // normal item
        gb.setColor(0x000000);
        gb.drawString(digit+".", numberWidth-itemWidth, top, gb.TOP|gb.LEFT);
        gb.drawString((String)items.elementAt(i), numberWidth+6, top, gb.TOP|gb.LEFT);
        top = top + (app.lineHeight+8) + lineGap;
      }
    }  
    g.drawImage(buffer, 3, 22+app.lineHeight, g.TOP|g.LEFT);
  }  

  // Handle key events
  public final void keyPressed(int keyCode)  {    
    // Exit current screen
    if (keyCode == -7 || keyCode=='P' || keyCode=='p') 
      Main.instance.display.setCurrent(app);
    else if (keyCode== getKeyCode(Canvas.DOWN) || keyCode=='8' || keyCode == -2 || keyCode=='V' || keyCode=='v') {
      // itemCount is the number of newlines in the index, so the cursor stops on the last item.
      if (itemNumber < app.itemCount) {
        cursor++;  // cursor is the relative cursor position for each page
      
        if (cursor > linesPerPage-1) {  // scroll down
          cursor = 0;
          pageIndex++;
          
          if (!endReached) {
            wentBack = false;
            // The last entry of pageStarts is the next page's start, appended by the previous
            // loadPage. pageIndex must already be incremented, because loadPage uses it.
            loadPage(((Integer)pageStarts.elementAt(pageStarts.size()-1)).intValue());
          } else
            wentBack = false;  // reset 
        }
        
        itemNumber = pageIndex*linesPerPage + cursor +1;  // itemNumber is the absolute cursor position for all items, starting at 1
      }
      repaint();
    } else if (keyCode== getKeyCode(Canvas.UP) || keyCode=='2' || keyCode == -1 || keyCode=='T' || keyCode=='t') {
      if (pageIndex == 0 && itemNumber == 1)  // first page and first item, cannot go up any further
        return;
        
      cursor--;  // cursor is the relative cursor position for each page
      itemNumber = pageIndex*linesPerPage + cursor +1;  // itemNumber is the absolute cursor position for all items, starting at 1
      
      // The cursor has gone to -1. Example: with pageIndex 1 and 9 lines per page, itemNumber
      // becomes 9, which equals 1*9.
      if ((itemNumber) == pageIndex*linesPerPage) {  // scroll up
        pageIndex--;  // point to previous page
        cursor = linesPerPage-1;
        wentBack = true;
        
        // Unless endReached, the last entry is the next page's start and the second-to-last is the
        // current page's. On the last page no next start was stored, so nothing is removed.
        if (pageStarts.size() > 2) {  // more than one back
          if (!endReached) 
            pageStarts.removeElementAt(pageStarts.size()-1);  // remove last page start because it will be replaced
          else
            endReached = false;  // reset and keep page start because it will not be replaced
          loadPage(((Integer)pageStarts.elementAt(pageStarts.size()-2)).intValue());  
        } else if (pageStarts.size() == 2) {  // only one behind, get back to initial condition
          endReached = false;  // reset
          loadPage(((Integer)pageStarts.elementAt(pageStarts.size()-2)).intValue());
        }
      }
      repaint();
    } else if (keyCode==-5 || keyCode=='5' || keyCode=='g' || keyCode=='G')  // select menu
      Main.instance.display.setCurrent(new HadithListCanvas(app, this)); 
  }
  
  private void loadPage(int pageStart) {   
    items.removeAllElements();
    
    String content = "";
    int lineCount = 0;
    for (int i=pageStart; i < app.text.length(); i++) {
      if (app.text.charAt(i) == '\n') {  
        items.addElement(content);  // one item
        content = "";
        lineCount++;  // one line read
        // Without this check, a last page that is exactly full would store a start past the end.
        // Example: itemCount 18, 9 lines, pageIndex 1 gives 9+9 = 18, so the loop runs on and sets
        // endReached instead.
        if (linesPerPage*pageIndex + lineCount != app.itemCount && lineCount == linesPerPage) {  // prevent extra newline when the last item fits exactly in the page
          if (!wentBack)  // store the page start if there is no rollback
            pageStarts.addElement(new Integer(i+1));  
          break;
        }
      } else 
        content = content + app.text.charAt(i);
      
      // Only forward loads mark the end, so paging back leaves endReached to keyPressed.
      if (wentBack == false && i == app.text.length()-1) // if last text is reached
        endReached = true;      
    } 
  }
}

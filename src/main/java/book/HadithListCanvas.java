package book;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Lists the entries of one index item. Each line has the form "<start>|<count>@<title>".
 */
public final class HadithListCanvas extends Canvas {
  
  private MenuCanvas app;
  
  private IndexCanvas index;
  
  private TextLoader loader;
  
  Vector lines;
  
  private Vector pageStarts;  // start index for each page
  
  private int linesPerPage;
  
  private int pageIndex = 0;
  
  private int selectedAbs = 1;

  public int cursor = 0;  // highlighted index in the current page
  
  private int count;
  
  private int numberWidth;
  
  private int lineGap = 0;
  
  private boolean wentBack = false;  // whether scrolling up has occured
  
  private boolean endReached = false;  // whether last text is reached
   
  private Image buffer;
  
  private String text = "";
  
  HadithListCanvas(MenuCanvas app, IndexCanvas index) {
    setFullScreenMode(true);
    
    this.app = app;
    this.index = index;
    
    // Right-aligns item numbers of up to three digits.
    numberWidth = app.font.stringWidth("555.");
    
    lines = new Vector();  
    pageStarts = new Vector();
    pageStarts.addElement(new Integer(0));
    
    buffer = Image.createImage(app.width-6, app.height-(25+app.lineHeight));  // area for drawing list items
    linesPerPage = (buffer.getHeight() - 2)/(app.lineHeight + 8);  // 2 px margin, 8 px padding per line
    // Example: a height of 208 with lineHeight 14 gives 9 lines and a (208-2-198)/8 = 1 px gap.
    // Fewer than two lines gives a zero divisor.
    lineGap = (buffer.getHeight() - 2 - linesPerPage*(app.lineHeight+8)) / (linesPerPage - 1);
    
    // load resets lineCount, so count covers this file only.
    loader = new TextLoader();
    // itemNumber is 1-based and absolute, so index item 19 reads resource "/a19".
    text = loader.load("/a"+index.itemNumber);
    count = loader.lineCount;
    
    loadPage(0);
  }
  
  // Draw items at current page with highlighting
  public final void paint(Graphics g)  {
    g.drawImage(app.frame, 0, 0, g.TOP|g.LEFT);
    
    g.setFont(app.font);
    g.setColor(0xFFFF00);
    // index.cursor is relative to the index page still loaded in index.items, so this is the title
    // that was selected.
    String title = (String)index.items.elementAt(index.cursor);
    g.drawString(title, (app.width-app.font.stringWidth(title))/2, 10, g.TOP|g.LEFT);
    
    Graphics gb = buffer.getGraphics();
    gb.setColor(0xe7fdf7);
    gb.setFont(app.font);
    gb.fillRect(0, 0, buffer.getWidth(), buffer.getHeight());
    // Keeps long titles 3 px clear of the buffer's right edge.
    gb.setClip(0, 0, buffer.getWidth()-3, buffer.getHeight());
    
    int itemWidth;
    int top = 6;
    for (int i=0; i < lines.size(); i++) {
      String digit = pageIndex*linesPerPage+1 + i + "";
      String entry = (String)lines.elementAt(i);
      // With no '@', indexOf gives -1 and si gives 0, so the whole line is shown.
      int si = entry.indexOf("@", 0) + 1;
      entry = entry.substring(si, entry.length());
      itemWidth = app.font.stringWidth(digit);
      if (i==cursor) {  // highlighted item
        gb.drawImage(app.selectorImage, 2, 2+i*(app.lineHeight+8+lineGap), gb.TOP|gb.LEFT);
        gb.setColor(0x00FF);
        gb.drawString(digit+".", numberWidth-itemWidth, top, gb.TOP|gb.LEFT);
        gb.drawString(entry, numberWidth+6, top, gb.TOP|gb.LEFT);
        top = top + (app.lineHeight+8) + lineGap;
      } else {  // normal item
        gb.setColor(0x0f0f0f);
        gb.drawString(digit+".", numberWidth-itemWidth, top, gb.TOP|gb.LEFT);
        gb.drawString(entry, numberWidth+6, top, gb.TOP|gb.LEFT);
        top = top + (app.lineHeight+8) + lineGap;
      }
    }  
    g.drawImage(buffer, 3, 22+app.lineHeight, g.TOP|g.LEFT);
  }  

  // Handle key events
  public final void keyPressed (int keyCode)  {    
    // Exit current screen
    if (keyCode == -7 || keyCode=='P' || keyCode=='p') 
      Main.instance.display.setCurrent(app);
    else if (keyCode== getKeyCode(Canvas.DOWN) || keyCode=='8' || keyCode == -2 || keyCode=='V' || keyCode=='v') {
      // count is the number of newlines in the loaded file, one per entry.
      if (selectedAbs < count) {
        cursor++;  // cursor is the relative cursor position for each page
      
        if (cursor > linesPerPage-1) {  // scroll down
          cursor = 0;
          pageIndex++;
          
          if (!endReached) {
            wentBack = false;
            // pageIndex is incremented first because loadPage reads it.
            loadPage(((Integer)pageStarts.elementAt(pageStarts.size()-1)).intValue());
          } else
            wentBack = false;  // reset 
        }
        
        selectedAbs = pageIndex*linesPerPage + cursor +1;  // selectedAbs is the absolute cursor position for all items, starting at 1
      }
      repaint();
    } else if (keyCode== getKeyCode(Canvas.UP) || keyCode=='2' || keyCode == -1 || keyCode=='T' || keyCode=='t') {
      if (pageIndex == 0 && selectedAbs == 1)  // first page and first item, cannot go up any further
        return;
        
      cursor--;  // cursor is the relative cursor position for each page
      selectedAbs = pageIndex*linesPerPage + cursor +1;  // selectedAbs is the absolute cursor position for all items, starting at 1
      
      // The cursor has moved above the page's first row, so the previous page is loaded.
      if ((selectedAbs) == pageIndex*linesPerPage) {  // scroll up
        pageIndex--;  // point to previous page
        cursor = linesPerPage-1;
        wentBack = true;
        
        // pageStarts holds the current page's start second-to-last and the next page's start last,
        // except on the final page, where only the current start was added.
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
    } else if (keyCode==-5 || keyCode=='5' || keyCode=='g' || keyCode=='G')  // select subitem
      Main.instance.display.setCurrent(new HadithTextCanvas(app, this)); 
  }
  
  private void loadPage(int pageStart) { 
    lines.removeAllElements();
    
    String content = "";
    int lineCount = 0;
    for (int i=pageStart; i < text.length(); i++) {
      if (text.charAt(i) == '\n') {  
        lines.addElement(content);  // one item
        content = "";
        lineCount++;  // one line read
        // Stops at a full page unless its last line is the file's last entry. That case runs to
        // the end and sets endReached, so no start beyond the text is stored.
        if (linesPerPage*pageIndex + lineCount != count && lineCount == linesPerPage) {  // prevent extra newline when the last item fits exactly in the page
        	if (!wentBack)  // store the page start if there is no rollback
        		pageStarts.addElement(new Integer(i+1));  
          break;
        }
      } else 
        content = content + text.charAt(i);
      
      // Only forward loads set endReached.
      if (wentBack == false && i == text.length()-1) // if last text is reached
        endReached = true;
    }
  }
}

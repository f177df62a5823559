/*
 * Shows one hadith at a time, split into pages, for the entry highlighted in HadithListCanvas,
 * whose line has the form start|count@title. Layout waits for the first paint, when the canvas
 * size is known. loadVerse reads a body, layoutLines word-wraps one page of it and records where
 * the next page starts, and drawFrame draws into an off-screen image that paint copies. A header
 * wider than the screen is scrolled by a background thread running run.
 */
package book;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HadithTextCanvas extends Canvas implements Runnable {
    
    private MenuCanvas app;
    
    private HadithListCanvas listCanvas;
    
    private TextLoader loader;
    
    private String body;
    
    private String header = "";
    
    /**
     * Character offsets into body, with element 0 always 0; after a forward layout the last
     * element is the start of the next page, so the page on screen starts at the second-to-last.
     */
    private Vector pageStarts;  // start index for each page
    
    private Vector lines;
    
    private boolean reverse = false;  // prevent appending to page start
    
    /**
     * Set when the page just built holds the body's last word; no next-page start was appended
     * then, which both page keys check.
     */
    private boolean lastPage = false;  // last page
    
    private int firstLineY;  // vertical offset that centers the text lines
    
    private int headerWidth = 0;
    
    private int areaHeight;
    
    private int lineHeight;
    
    private int linesPerPage;
    
    private int startIndex;
    
    private int hadithCount;
    
    private int currentIndex;
    
    /**
     * Static, so all instances share it; run loops while it is true.
     */
    private static boolean scrolling = false;
    
    private Image buffer;
    
    private boolean needsLayout = true;
    
    private int scrollX;
    
    private int topMargin;
    
    private Thread scrollThread;
    
    HadithTextCanvas(MenuCanvas app, HadithListCanvas listCanvas)  {
      setFullScreenMode(true);
      pageStarts = new Vector();
      lines = new Vector();
      
      this.app = app;
      this.listCanvas = listCanvas;
      loader = new TextLoader();
      
      header = (String)listCanvas.lines.elementAt(listCanvas.cursor);
      int titleStart = header.indexOf("@", 0) + 1;
      header = header.substring(titleStart, header.length());
      header = header + " (" + parseCount((String)listCanvas.lines.elementAt(listCanvas.cursor)) + " Hadits)";
      
      headerWidth = app.font.stringWidth(header);
      
      if (headerWidth > getWidth() - 10) {
        stopScroll();
        if (scrollThread == null) {
          scrollThread = new Thread(this);
          scrolling = true;
          scrollThread.start();
        }
        scrolling = true;
        scrollX = getWidth()-6;
      } else 
        stopScroll();
    }

    public final void keyPressed (int keyCode)  {
      // Next page: lay out from the start stored last in pageStarts; on the last page the same
      // page is only redrawn.
      if (keyCode == 'T' || keyCode == 't' || keyCode == '8' || keyCode == -2) {
        if (!lastPage) {
          reverse = false;
          layoutLines(((Integer)pageStarts.elementAt(pageStarts.size()-1)).intValue());
        } else
          reverse = false;  // reset
        drawFrame(false);
      } else if (keyCode == 'V' || keyCode == 'v' || keyCode == '2' || keyCode == -1) {
        // reverse stops layoutLines from recording starts. Trace from 0, s1, s2 with page s1
        // shown: s2 is removed and page 0 is laid out from the new second-to-last element; on the
        // last page no start was added, so none is removed.
        reverse = true;
        if (pageStarts.size() > 2) {  // more than one back
          if (!lastPage) 
            pageStarts.removeElementAt(pageStarts.size()-1);  // remove last page start because it will be replaced
          else
              lastPage = false;  // reset and keep page start because it will not be replaced
          layoutLines(((Integer)pageStarts.elementAt(pageStarts.size()-2)).intValue());  
        } else if (pageStarts.size() == 2) {  // only one behind, get back to initial condition
          lastPage = false;  // reset
          layoutLines(((Integer)pageStarts.elementAt(pageStarts.size()-2)).intValue());
        }
        drawFrame(false);
      } else if (keyCode == -3 || keyCode == '4')  { // previous
        // currentIndex stays within startIndex to startIndex+hadithCount-1. Example: start 12 and
        // count 7 give 12 to 18.
        if ((currentIndex - startIndex) > 0) {
          currentIndex--;
          loadVerse(currentIndex);
          layoutLines(0);
          drawFrame(false);
        }
      } else if (keyCode == -4 || keyCode == '6') { // next
        if (hadithCount > 1 && currentIndex - startIndex < hadithCount-1) {
          currentIndex++;
          loadVerse(currentIndex);
          layoutLines(0);
          drawFrame(false);
        }
      } else if (keyCode==-7 || keyCode=='P' || keyCode=='p') { // exit current screen
        stopScroll();
        Main.instance.display.setCurrent(listCanvas);
      }
    }

    public final void run() {
        while(scrolling) {
            try  {
                // Every 100 ms the header moves 3 px left and only its strip is redrawn; with
                // headerWidth 200 it restarts at the right once scrollX drops below -200.
                Thread.sleep(100);
                
                scrollX = scrollX - 3;
                drawFrame(true);
                repaint(3, 3, getWidth()-6, lineHeight+2);
                
                if (scrollX < -headerWidth)
                    scrollX = getWidth()-6;

            } catch (Exception ex) {}
        }
        scrollThread = null;
    }

    public final void paint(Graphics g)  {
        // Runs once; with entry 40|3@X it sets startIndex 40, loads /h/h40 and sets hadithCount 3.
        if(needsLayout) {
            areaHeight = getHeight();
            lineHeight = app.lineHeight; 
            topMargin = lineHeight + 6;
            scrollX = getWidth()-10;
            computeLayout();
            buffer = Image.createImage(getWidth(), areaHeight);
            String entry = (String)listCanvas.lines.elementAt(listCanvas.cursor);
            startIndex = Integer.parseInt(entry.substring(0, entry.indexOf("|", 0)));
            loadVerse(startIndex);
            currentIndex = startIndex;
            hadithCount = parseCount(entry);
            
            layoutLines(0);
            drawFrame(false);
            needsLayout = false;
        }
        
        g.setColor(0xffffff);
        g.fillRect(0, 0, getWidth(), areaHeight);
        g.drawImage(buffer, 0, 0, g.TOP|g.LEFT);    
    }
    
    /**
     * With scroll true only the border and header are redrawn over the current page, and the
     * method returns before the body lines and repaint.
     */
    private void drawFrame(boolean scroll) {
      Graphics g = buffer.getGraphics();
        
      if (!scroll) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, getWidth(), areaHeight);
        g.setColor(0xe7fdf7);
        g.fillRect(0, 0, getWidth(), areaHeight);
      }
    
      g.setColor(0x107163);
      g.drawRect(1, 1, getWidth()-3, areaHeight-3);
      // draw header
      if (topMargin != 0) {
        g.fillRect(3, 3, getWidth()-6, lineHeight+4);
        g.setFont(app.font);
        g.setColor(0xffffff);
                
        if (!scrolling)
          g.drawString(header, (getWidth()-headerWidth)/2, 5, Graphics.TOP|Graphics.LEFT);
        else
          g.drawString(header, scrollX, 5, Graphics.TOP|Graphics.LEFT);
        g.drawRect(0, 0, getWidth()-1, areaHeight-1);
        
        if (scroll) return;
        
        int startY = firstLineY+lineHeight+5;
        for (int i = 0; i < lines.size(); i++) {
          g.setColor(0x000000);
          g.setFont(app.font);
          g.drawString((String)lines.elementAt(i), 5, startY, Graphics.TOP | Graphics.LEFT);
          startY = startY + lineHeight;
        }
      }
      repaint();
    }
    
    private void loadVerse(int index) {
      lastPage = false;
      reverse = false;
      pageStarts.removeAllElements();
      pageStarts.addElement(new Integer(0));
      body = loader.load("/h/h" + index);
      // The trailing space makes the last word end in a space, so indexOf finds it and
      // layoutLines knows the last word once it is placed.
      body = body + " ";
      loader.content = null;
    }
        
    /**
     * Greedy word wrap from firstCharIndex: each word runs up to and including its next space, and
     * its width is added to the line until the sum passes the screen width minus 10 or a word
     * starting with a newline, indented by three spaces, forces a new line.
     */
    private void layoutLines(int firstCharIndex) {
      computeLayout();
      
      lines.removeAllElements();
      
      // line width in pixel as it is added
      int width = 0;
      
      // flag for next line placement
      boolean newline = false;
      
      // page start
      int init = 0;
      
      // line count
      int count = 0;
      
      int nextWord = body.indexOf(' ', firstCharIndex);
      String first = body.substring(firstCharIndex, nextWord + 1);
      if (first.charAt(0) == '\n') {
        String start = first.substring(1, first.length());
        first = "   " + start;
      }
      String line = "";
      while (nextWord != -1) {
        width += measureWidth(first);
        if (width <= getWidth() - 10 && newline == false) {
          line = line + first;
        } else {
          count++;
          // The linesPerPage-th emitted line ends the page, and init, the offset of the word that
          // did not fit, becomes the next page start unless laying out backward.
          if (count > linesPerPage - 1) { // last line
            lines.addElement(line);
            if (!reverse)
              pageStarts.addElement(new Integer(init));
            break;
          }
          // Add accumulated line, reset
          lines.addElement(line);
          line = first;
          width = measureWidth(first);
          if(newline == true) {
            newline = false;
          }     
        }
        
        // The trailing space from loadVerse makes this match the last word, so the page is marked
        // last.
        if (nextWord == body.length()-1) {  // last word placed
          lines.addElement(line);  
          if (!reverse)
            lastPage = true;
          break;
        }
        init = nextWord + 1;
        nextWord = body.indexOf(' ', nextWord + 1);
        first = body.substring(init, nextWord + 1);
        if (first.charAt(0) == '\n') {
          String start = first.substring(1, first.length());
          first = "   " + start;  
          newline = true;   
        }
      }
    }

    /**
     * Example: height 208, lineHeight 14, topMargin 20 give (208-2-20)/14 = 13 lines and
     * firstLineY (208-202)/2 = 3, centering the spare pixels.
     */
    private void computeLayout()  {
      linesPerPage = (areaHeight - 2 - topMargin) / lineHeight;
      firstLineY = (areaHeight - (topMargin + linesPerPage*lineHeight)) / 2;
    }
    
    private void stopScroll() {
        scrolling = false;
    }
    
    private int measureWidth(String text) {
      return app.font.stringWidth(text);
    } 

    /**
     * The count lies between the first | and the first @, so 40|3@X gives 3.
     */
    private static int parseCount(String item) {
      return Integer.parseInt(item.substring(item.indexOf("|", 0) + 1, item.indexOf("@", 0)));
    }
}

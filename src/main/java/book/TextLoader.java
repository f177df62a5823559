package book;

import java.io.InputStream;

/**
 * Each byte becomes one char, so only single-byte text maps directly.
 */
public final class TextLoader {
  
  // Contents of the file
  StringBuffer content;
  
  // Number of newlines read
  public int lineCount = 0;
  
  TextLoader() { }
  
  public final String load(String resource) {
    content = new StringBuffer();
    lineCount = 0;
    
    // Get the resource as an InputStream
    InputStream is = getClass().getResourceAsStream(resource);
    
    try {
      int ch;
      // ch will be -1 when end of file has been reached
      while ((ch = is.read()) != -1) {
        if (ch == '\n')
          lineCount++;
        content.append((char) ch);
      }
    }
    catch (Exception e)  { }
    finally {
      try {
        if (is != null)
          is.close();
      }
      catch (Exception e)  { }
    }
    return content.toString();
  } // load()  
}

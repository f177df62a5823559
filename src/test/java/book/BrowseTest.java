/*
 * Drives the book browser with real key presses on a newly started app and checks each screen
 * against the data files as they ship. index() fires on the menu, and read() continues through the
 * first index item's entry list to the reading screen. Pages are compared as word lists, so line
 * breaks and indents do not matter, only that no word is lost, repeated or reordered.
 */
package book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/** Jobs 5 to 7: the index, the entries of one index item and the reading screen. */
public class BrowseTest {

  private MenuCanvas menu;

  @Before
  public void start() throws Exception {
    menu = Host.start();
  }

  private static List<String> lines(String data) {
    return Arrays.asList(data.split("\n"));
  }

  /**
   * Text with a leading separator, such as an indented line, splits with an empty first element,
   * so empties are dropped: "   Pada suatu" gives [Pada, suatu].
   */
  private static List<String> words(String text) {
    List<String> words = new ArrayList<>();
    for (String word : text.split("[ \n]+"))
      if (!word.isEmpty())
        words.add(word);
    return words;
  }

  /** The words that the reading screen now shows. */
  @SuppressWarnings("unchecked")
  private static List<String> page(HadithTextCanvas text) {
    return words(String.join(" ", (Vector<String>) Host.field(text, "lines")));
  }

  private IndexCanvas index() {
    menu.keyPressed(-5);
    return Host.screen(IndexCanvas.class);
  }

  private HadithTextCanvas read(int entry) {
    index().keyPressed(-5);
    HadithListCanvas list = Host.screen(HadithListCanvas.class);
    // Entry n takes n - 1 presses of -2 from the first entry.
    for (int i = 1; i < entry; i++)
      list.keyPressed(-2);
    list.keyPressed(-5);
    HadithTextCanvas text = Host.screen(HadithTextCanvas.class);
    // Until needsLayout clears, lines may not hold the first page yet.
    Host.waitFor(() -> !(Boolean) Host.field(text, "needsLayout"));
    return text;
  }

  @Test
  public void indexPagesBothWaysAndStopsAtItsFirstAndLastItem() throws Exception {
    IndexCanvas index = index();
    List<String> titles = lines(Host.data("/index"));
    int perPage = (Integer) Host.field(index, "linesPerPage");
    // Later checks expect all titles after the first page on the second, so the index must fit on
    // two pages.
    assertEquals(titles.subList(0, perPage), index.items);
    index.keyPressed(-1);
    // Unlike the menu, the index must not wrap upward from its first item.
    assertEquals(1, index.itemNumber);

    for (int i = 0; i < titles.size(); i++)
      index.keyPressed(i % 2 == 0 ? -2 : '8');
    assertEquals(titles.size(), index.itemNumber);
    assertEquals(titles.subList(perPage, titles.size()), index.items);
    // cursor counts from 0 within the page: with, say, 11 titles and 6 per page, the last item
    // sits at 11 - 6 - 1 = 4.
    assertEquals(titles.size() - perPage - 1, index.cursor);

    for (int i = 0; i < titles.size(); i++)
      index.keyPressed(i % 2 == 0 ? -1 : '2');
    assertEquals(1, index.itemNumber);
    assertEquals(titles.subList(0, perPage), index.items);

    // perPage presses from item 1 land on item perPage + 1, which must turn to the second page.
    for (int i = 0; i < perPage; i++)
      index.keyPressed(-2);
    assertEquals(titles.subList(perPage, titles.size()), index.items);
    index.keyPressed('p');
    Host.screen(MenuCanvas.class);
  }

  @Test
  public void fireOnAnIndexItemListsItsEntriesPaged() throws Exception {
    index().keyPressed(-5);
    HadithListCanvas list = Host.screen(HadithListCanvas.class);
    List<String> entries = lines(Host.data("/a1"));
    int perPage = (Integer) Host.field(list, "linesPerPage");
    assertEquals(entries.subList(0, perPage), list.lines);
    for (int i = 0; i < entries.size(); i++)
      list.keyPressed(-2);
    assertEquals(entries.subList(perPage, entries.size()), list.lines);
    assertEquals(entries.size() - perPage - 1, list.cursor);
    for (int i = 0; i < entries.size(); i++)
      list.keyPressed(-1);
    assertEquals(entries.subList(0, perPage), list.lines);
    assertEquals(0, list.cursor);
    list.keyPressed(-7);

    // Item 10 stands on the index's second page and still reads /a10.
    IndexCanvas index = index();
    for (int i = 1; i < 10; i++)
      index.keyPressed(-2);
    // 'g' opens the item as fire does.
    index.keyPressed('g');
    assertEquals(lines(Host.data("/a10")), Host.screen(HadithListCanvas.class).lines);
  }

  @Test
  public void readingShowsTheHeaderAndTextAndTurnsPagesBothWays() throws Exception {
    HadithTextCanvas text = read(1);
    assertEquals("Wahyu pertama di gua (1 Hadits)", Host.field(text, "header"));
    List<String> all = words(Host.data("/h/h1"));
    List<String> first = page(text);
    assertEquals(all.subList(0, first.size()), first);
    // page() drops the leading indent and trailing space that the laid-out lines keep, so this
    // checks one raw line.
    assertTrue(((Vector<?>) Host.field(text, "lines")).contains("   Pada suatu malam datang "));

    text.keyPressed('8');
    List<String> second = page(text);
    assertEquals(all.subList(first.size(), first.size() + second.size()), second);
    // -2 forward then '2' back must return to the second page.
    text.keyPressed(-2);
    text.keyPressed('2');
    assertEquals(second, page(text));
    text.keyPressed(-1);
    assertEquals(first, page(text));
    // 'v' leaves the first page in place, and 't' then moves forward one page.
    text.keyPressed('v');
    assertEquals(first, page(text));
    text.keyPressed('t');
    assertEquals(second, page(text));
    text.keyPressed('p');
    Host.screen(HadithListCanvas.class);
  }

  @Test
  public void pagesHoldEveryWordUpToTheLast() throws Exception {
    HadithTextCanvas text = read(1);
    List<String> shown = new ArrayList<>(page(text));
    // The ten-press cap ends the loop even if lastPage never sets; the word check below then
    // fails.
    for (int i = 0; i < 10 && !(Boolean) Host.field(text, "lastPage"); i++) {
      text.keyPressed('8');
      shown.addAll(page(text));
    }
    assertEquals(words(Host.data("/h/h1")), shown);
    List<String> last = page(text);
    // Forward on the last page must keep that page.
    text.keyPressed('8');
    assertEquals(last, page(text));
  }

  @Test
  public void sideKeysMoveWithinTheEntrysHadithsAndAWideHeaderScrolls() throws Exception {
    HadithTextCanvas text = read(2);
    assertEquals("Kabar tentang malaikat yang datang membawa wahyu kepada Nabi (3 Hadits)",
        Host.field(text, "header"));
    // From h2: '6' gives h3, -4 gives h4, '6' stays on h4 as the last of three, '4' gives h3, and
    // the two -3 presses give h2 and then stay there.
    int[] next = {'6', -4, '6', '4', -3, -3};
    int[] shown = {3, 4, 4, 3, 2, 2};
    assertEquals(words(Host.data("/h/h2")), page(text));
    for (int i = 0; i < next.length; i++) {
      text.keyPressed(next[i]);
      assertEquals(words(Host.data("/h/h" + shown[i])), page(text));
    }

    int x = (Integer) Host.field(text, "scrollX");
    // The header is wider than the screen, so scrollX changes with no key pressed, and leaving
    // with 'p' must end the thread moving it.
    Host.waitFor(() -> (Integer) Host.field(text, "scrollX") != x);
    text.keyPressed('p');
    Host.waitFor(() -> Host.field(text, "scrollThread") == null);
  }
}

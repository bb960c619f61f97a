package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlUtils2Test {
  @Test
  public void resolvesReferencesAgainstBaseUrl() {
    String base = "http://a.test/b/c.html?q=1#f";
    assertEquals("http://a.test/b/d.html", UrlUtils2.resolveUrlString(base, "./d.html"));
    assertEquals("http://a.test/e", UrlUtils2.resolveUrlString(base, "/e"));
    assertEquals("http://x.test/y", UrlUtils2.resolveUrlString(base, "//x.test/y"));
    assertEquals("http://a.test/b/c.html?z", UrlUtils2.resolveUrlString(base, "?z"));
    assertEquals("http://a.test/b/c.html?q=1#g", UrlUtils2.resolveUrlString(base, "#g"));
    assertEquals("ftp://h/p", UrlUtils2.resolveUrlString(base, "ftp://h/p"));
    assertEquals("http://a.test/d", UrlUtils2.resolveUrlString("http://a.test", "d"));
    assertEquals("a.test", UrlUtils2.resolveUri(base, "//a.test/p").getHost());
  }
}

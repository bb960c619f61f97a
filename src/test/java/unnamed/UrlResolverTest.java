/*
 * Checks how UrlResolver resolves each main reference form against one base URL: relative path,
 * absolute path, network path, query only, fragment only and absolute URL.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlResolverTest {
  @Test
  public void resolvesReferencesAgainstBaseUrl() {
    String base = "http://a.test/b/c.html?q=1#f";
    assertEquals("http://a.test/b/d.html", UrlResolver.resolveUrlString(base, "./d.html"));
    assertEquals("http://a.test/e", UrlResolver.resolveUrlString(base, "/e"));
    assertEquals("http://x.test/y", UrlResolver.resolveUrlString(base, "//x.test/y"));
    // A query-only reference keeps the base path but replaces the base query and drops its
    // fragment.
    assertEquals("http://a.test/b/c.html?z", UrlResolver.resolveUrlString(base, "?z"));
    // A fragment-only reference keeps the base path and query.
    assertEquals("http://a.test/b/c.html?q=1#g", UrlResolver.resolveUrlString(base, "#g"));
    assertEquals("ftp://h/p", UrlResolver.resolveUrlString(base, "ftp://h/p"));
    // A base with no path resolves d as though its path were /.
    assertEquals("http://a.test/d", UrlResolver.resolveUrlString("http://a.test", "d"));
    assertEquals("a.test", UrlResolver.resolveUri(base, "//a.test/p").getHost());
  }
}

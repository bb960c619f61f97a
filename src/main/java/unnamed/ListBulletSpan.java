package unnamed;

import android.text.style.BulletSpan;

// The bullet before a list item
public final class ListBulletSpan extends BulletSpan {
}

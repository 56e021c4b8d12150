// Stand-in for androidx.viewbinding (not served here): the two small types the bindings use.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}

// Stands in for androidx.viewbinding:viewbinding (not served here): the one-method interface that
// every view binding, and ViewDataBinding, implements. See README, "Stand-ins".
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}

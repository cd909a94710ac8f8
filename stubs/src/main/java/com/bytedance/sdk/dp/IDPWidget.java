// Stand-in for the content SDK's widget handle (com.bytedance.sdk.dp.IDPWidget).
package com.bytedance.sdk.dp;

import androidx.fragment.app.Fragment;

public interface IDPWidget {
    Fragment getFragment();

    /** true when the widget leaves the back key to its host */
    boolean canBackPress();

    /** reloads the content from its first item */
    void backRefresh();

    void destroy();
}

// Stand-in for the support library's NavUtils, which no registry serves here: the one member the app calls,
// giving the parent activity that the manifest declares for the activity.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;

public class NavUtils {

    /**
     * Unlike the support library, this has no fallback to the support parent-activity meta-data.
     */
    public static Intent getParentActivityIntent(Activity sourceActivity) {
        return sourceActivity.getParentActivityIntent();
    }
}

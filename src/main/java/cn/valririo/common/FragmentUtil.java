/*
 * Passes one activity result, unchanged, to each fragment in the activity's support fragment
 * manager.
 */
package cn.valririo.common;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.util.List;

/**
 * Hands an activity result on to the activity's fragments.
 */
public class FragmentUtil {

    public static void onActivityResultInFragment(FragmentActivity act, int requestCode, int resultCode, Intent data) {
        // Only the fragments this manager lists get it; their child fragments are not visited.
        List<Fragment> fragments = act.getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            // Null entries in the fragment list are skipped.
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}

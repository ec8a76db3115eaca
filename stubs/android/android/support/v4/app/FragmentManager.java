// Replacement for support-v4's FragmentManager (the Central jar is from 2012): only the members this app and Glide 3.7.0 call.
package android.support.v4.app;

/**
 * Hands on to the activity's platform FragmentManager. Tags given here are stored there with the prefix
 * "support:" (so a support fragment's getTag() shows it), to keep them apart from platform tags as the
 * real, separate support manager does: Glide 3.7.0 uses one tag for its platform and its support
 * fragment and would otherwise find the wrong one and fail to cast it.
 */
public class FragmentManager {
    static String platformTag(String tag) {
        return tag == null ? null : "support:" + tag;
    }

    private final android.app.FragmentManager platform;

    FragmentManager(android.app.FragmentManager platform) {
        this.platform = platform;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(platform.beginTransaction());
    }

    android.app.FragmentManager platform() {
        return platform;
    }

    public int getBackStackEntryCount() {
        return platform.getBackStackEntryCount();
    }

    public void popBackStack() {
        platform.popBackStack();
    }

    public boolean popBackStackImmediate() {
        return platform.popBackStackImmediate();
    }

    public Fragment findFragmentByTag(String tag) {
        android.app.Fragment fragment = platform.findFragmentByTag(platformTag(tag));
        // A DialogFragment shown through this manager gives null here, unlike support-v4, where it
        // is found.
        return fragment instanceof Fragment ? (Fragment) fragment : null;
    }
}

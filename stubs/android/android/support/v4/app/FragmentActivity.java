// Replacement for support-v4's FragmentActivity (the Central jar is from 2012): only the members this app and Glide 3.7.0 call.
package android.support.v4.app;

import android.app.Activity;

/** A platform Activity whose support FragmentManager wraps the platform getFragmentManager(). */
public class FragmentActivity extends Activity {
    private FragmentManager supportFragmentManager;

    public FragmentManager getSupportFragmentManager() {
        if (supportFragmentManager == null) {
            supportFragmentManager = new FragmentManager(getFragmentManager());
        }
        return supportFragmentManager;
    }
}

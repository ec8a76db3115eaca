// Replacement for support-v4's Fragment (the Central jar is from 2012): only the members this app and Glide 3.7.0 call.
package android.support.v4.app;

import android.content.Context;

/** The platform Fragment under the support name; it lives in FragmentActivity's platform FragmentManager. */
public class Fragment extends android.app.Fragment {
    /**
     * Glide 3.7.0's SupportRequestManagerFragment.onAttach(Activity) looks up a getActivity() that
     * returns FragmentActivity, which a subclass of the platform Fragment cannot declare (the platform
     * one is final). That lookup fails after the fragment is attached; the only thing lost is Glide's
     * link between nested support fragments, used by Glide.with(supportFragment), which the app never
     * calls. The error is swallowed for Glide's fragments only.
     */
    @Override
    public void onAttach(Context context) {
        try {
            super.onAttach(context);
        } catch (NoSuchMethodError e) {
            if (!getClass().getName().startsWith("com.bumptech.glide.")) {
                throw e;
            }
        }
    }
}

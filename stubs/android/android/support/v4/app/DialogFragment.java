// Replacement for support-v4's DialogFragment (the Central jar is from 2012): only the members the red packet module calls.
package android.support.v4.app;

/**
 * The platform DialogFragment, shown through a support FragmentManager (tags as described there). It is not a
 * support Fragment (a class has one superclass); the module only shows, dismisses and targets it.
 */
public class DialogFragment extends android.app.DialogFragment {

    public void show(FragmentManager manager, String tag) {
        show(manager.platform(), FragmentManager.platformTag(tag));
    }
}

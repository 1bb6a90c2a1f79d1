/*
 * Stand-in for the support library's activity base, called here under its obfuscated name: a
 * framework Activity whose toolbar can serve as its action bar.
 */
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class c extends Activity {

    /**
     * Makes the toolbar the action bar.
     */
    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /**
     * @return The action bar, or null when the activity has none.
     */
    public a g() {
        ActionBar actionBar = getActionBar();
        return actionBar == null ? null : new a(actionBar);
    }

    /**
     * Up navigation; the toolbar's up arrow reaches it through onNavigateUp.
     */
    public boolean h() {
        return super.onNavigateUp();
    }

    @Override
    public boolean onNavigateUp() {
        return h();
    }
}

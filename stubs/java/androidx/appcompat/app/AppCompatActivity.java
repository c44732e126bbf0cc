// Stand-in for androidx.appcompat:appcompat (AppCompatActivity): a FragmentActivity on the platform theme.
package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

/**
 * Empty body, unlike AndroidX: no AppCompatDelegate or support action bar.
 */
public class AppCompatActivity extends FragmentActivity {
}

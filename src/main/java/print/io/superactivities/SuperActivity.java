package print.io.superactivities;

import android.support.v4.app.FragmentActivity;

/**
 * The base of every screen of the SDK.
 */
public class SuperActivity extends FragmentActivity {
}

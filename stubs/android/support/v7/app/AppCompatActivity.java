// Stand-in for the support library's AppCompatActivity, which no registry here serves: the
// platform Activity already holds every member the app calls.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}

// Stand-in for the support library's AppCompatActivity (appcompat-v7 is not served by any registry):
// a plain Activity, which is all the activities here use of it.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity
{
}

// Stands in for the AppCompat activity (androidx.appcompat.app.AppCompatActivity): MainActivity's superclass, a ComponentActivity.
package appcompat;

import androidx.activity.ComponentActivity;

/**
 * Empty here; AppCompatActivity extends FragmentActivity and adds an AppCompat delegate.
 */
public class CompatActivity extends ComponentActivity {
}

package garravia.com.baseapp.customclass;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The base of every activity of the app.
 */
public class CustomAppCompatActivity extends AppCompatActivity {
}

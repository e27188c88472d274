package edition.lkapp.common.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Root of the edition screens: keeps the screens that are open, by their class's simple name, so
 * that one screen can reach another (getActivityByTag).
 */
public class Activity_ extends AppCompatActivity {

    private static final Map<String, Activity_> OPEN = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OPEN.put(getClass().getSimpleName(), this);
    }

    @Override
    protected void onDestroy() {
        if (OPEN.get(getClass().getSimpleName()) == this) {
            OPEN.remove(getClass().getSimpleName());
        }
        super.onDestroy();
    }

    /**
     * The open screen of that class name, or null.
     */
    public Activity_ getActivityByTag(String tag) {
        return OPEN.get(tag);
    }
}

package com.solmeren.mine.craft.addon;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solmeren.mine.craft.addon.activity.LoadActivity;
import com.solmeren.mine.craft.addon.activity.MainActivity;

import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric, not a test: launches LoadActivity as the launcher does,
 * opens what the app starts until MainActivity shows and prints the titles in its grid.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * A JUnit method only so that Robolectric can host the app.
     */
    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(LoadActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Follows each activity the app starts; next fails with "Timed out" if the chain stops
        // before MainActivity.
        while (!(activity instanceof MainActivity)) {
            activity = next();
        }
        final RecyclerView rv = activity.findViewById(R.id.rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            System.out.println(((TextView) rv.getChildAt(i).findViewById(R.id.title)).getText());
        }
    }

    /**
     * Runs the main looper until the value is there.
     */
    public static <T> T await(Supplier<T> value) throws InterruptedException {
        T t;
        // null means not yet: 200 tries of 50 ms give up after about 10 s.
        for (int i = 0; (t = value.get()) == null; i++) {
            assertTrue("Timed out", i < 200);
            Thread.sleep(50);
            // idle runs work posted to the main thread, such as Retrofit callbacks and the
            // download service's results.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return t;
    }

    /**
     * Android's part: shows the next activity that the app starts.
     */
    public static Activity next() throws Exception {
        final Intent intent = await(shadowOf(RuntimeEnvironment.getApplication())::getNextStartedActivity);
        // Built from the intent itself, so its extras reach the activity. This works only for
        // intents that name a component; a market intent names none.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }
}

/*
 * The start, in place of a device: Robolectric (the host here) runs MainActivity with the backend
 * stand-in on 127.0.0.1, after putting the seed's categories into the database stand-in as the
 * Firebase console would, and prints the texts of the first screen, a line per row.
 * Run it with: mvn -q test -Dtest=StartApp
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draverio.apnakisan.MainActivity;
import com.draverio.apnakisan.R;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.PicassoProvider;

import java.time.Duration;
import java.util.Iterator;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** What the device and the console do before the app runs. */
    public static void boot() throws Exception {
        JSONObject categories = Backend.start().getJSONObject("Category");
        DatabaseReference node = FirebaseDatabase.getInstance().getReference("Category");
        for (Iterator<String> keys = categories.keys(); keys.hasNext(); ) {
            String key = keys.next();
            JSONObject category = categories.getJSONObject(key);
            node.child(key).child("name").setValue(category.getString("name"));
            node.child(key).child("image").setValue(category.getString("image"));
        }
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Runs the main looper until the condition holds, or five seconds have passed. */
    public static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    public static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).getText() + "  ";
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String child = texts(((ViewGroup) view).getChildAt(i));
                texts.append(view instanceof RecyclerView ? "\n| " : "").append(child);
            }
        }
        return view instanceof RecyclerView ? texts + "\n" : texts.toString();
    }

    @Test
    public void start() throws Exception {
        boot();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView posts = activity.findViewById(R.id.news_recycler);
        settle(() -> posts.getChildCount() > 0);
        System.out.println(texts(activity.getWindow().getDecorView()));
    }
}

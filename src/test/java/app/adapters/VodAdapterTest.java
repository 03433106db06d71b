package app.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import app.data2.MediaItem;

import com.dorridex.FitYou.GlobalObject;
import com.dorridex.FitYou.R;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.StandInServerRule;

@RunWith(RobolectricTestRunner.class)
public class VodAdapterTest {
    @Rule public StandInServerRule server = new StandInServerRule();

    @Test
    public void similarVideoRowShowsDetailsAndLoadsItsImage() {
        Context context = RuntimeEnvironment.getApplication();
        // appContext is reset before initialize, so each test starts from the same global state.
        GlobalObject.appContext = null;
        GlobalObject.initialize(context);
        // The similar-videos list for 401 is served by StandInServerRule and read through the
        // parser the app uses.
        ArrayList<MediaItem> videos = app.data.DataManager.parser.parseVods(
                new app.data.HttpClient().get(GlobalObject.similarRecipesUrl + "401"), false);

        // Both caches are emptied so the row's image must be fetched, which the last assertion
        // checks on the server.
        GlobalObject.imageLoader.clearMemoryCache();
        GlobalObject.imageLoader.clearDiskCache();
        View row = new VodAdapter(context, R.layout.similarvideo, videos).getView(0, null, new FrameLayout(context));
        // Lets the queued image load reach the server before the assertions run.
        StandInServerRule.settle();

        MediaItem item = videos.get(0);
        assertEquals("Yoga for Back Pain", ((TextView) row.findViewById(R.id.vodtitle)).getText().toString());
        assertEquals(item.author, ((TextView) row.findViewById(R.id.author)).getText().toString());
        assertEquals("TV-G", ((TextView) row.findViewById(R.id.agerating)).getText().toString());
        assertEquals(item.price + "m", ((TextView) row.findViewById(R.id.vodDur)).getText().toString());
        // The bar shows the rating divided by 20; for example, 80 becomes 4 stars.
        assertEquals(item.rating / 20, ((RatingBar) row.findViewById(R.id.userrating)).getRating(), 0.01);
        assertTrue(server.requested("GET http://img.recipes.example/video/402.png"));
    }
}

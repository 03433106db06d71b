/*
 * Renders MediaItem videos as list rows with title, author, age rating, description, image, a
 * price text and a star rating. Every getView call inflates a fresh row and fills it from the item
 * at that position. The item's hideDetails flag chooses between a longer description with no price
 * or rating, and a shorter description with both.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import app.data2.MediaItem;

import com.dorridex.FitYou.GlobalObject;
import com.dorridex.FitYou.R;

import java.util.ArrayList;

public class VodAdapter extends ArrayAdapter<MediaItem> {
    public Context context;
    public int layoutResourceId;
    public ArrayList<MediaItem> videos = null;

    public VodAdapter(Context context, int layoutResourceId, ArrayList<MediaItem> videos) {
        super(context, layoutResourceId, videos);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.videos = videos;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call pays for a new inflation and row state never
        // carries over between items.
        View rowView = LayoutInflater.from(context).inflate(layoutResourceId,
                null, false);

        //title, author, desc, dur, img
        TextView title = (TextView) rowView.findViewById(R.id.vodtitle);
        TextView dur = (TextView) rowView.findViewById(R.id.vodDur);
        TextView author = (TextView) rowView.findViewById(R.id.author);
        TextView desc = (TextView) rowView.findViewById(R.id.voddesc);
        TextView ageRating = (TextView) rowView.findViewById(R.id.agerating);
        ImageView img = (ImageView) rowView.findViewById(R.id.vodImg);
        RatingBar ratingUser = (RatingBar) rowView.findViewById(R.id.userrating);

        title.setText(videos.get(position).title);
        author.setText(videos.get(position).author);
        ageRating.setText(videos.get(position).ageRating);
        // ageRating must be non-null here. An empty value hides the label, so rows without an age
        // rating take no space for it.
        if (videos.get(position).ageRating.equalsIgnoreCase("")) {
            ageRating.setVisibility(View.GONE);
        } else {
            ageRating.setVisibility(View.VISIBLE);
            ageRating.setText(videos.get(position).ageRating);
        }
        desc.setText(videos.get(position).description);

        // The image arrives asynchronously through the shared loader, with no display options and
        // no listener.
        GlobalObject.imageLoader.displayImage(videos.get(position).imageUrl, img, null, null);


        // A detail-free row clears the duration text, hides the stars and lets the description use
        // seven lines instead of four.
        if (videos.get(position).hideDetails){
            dur.setText("");
            ratingUser.setVisibility(View.GONE);
            desc.setMaxLines(7);
        } else {
            desc.setMaxLines(4);
            // The price is shown with an "m" suffix, so "45" displays as "45m". With no price, the
            // field keeps the text from the freshly inflated layout.
            if (videos.get(position).price != null && !videos.get(position).price.equals(""))
                dur.setText(videos.get(position).price + "m");

            // ratings arrive on a 0-100 scale
            if (videos.get(position).rating > 0) {
                // Any positive rating shows the bar, so a rating of 10 divides to 0 and shows an
                // empty bar rather than hiding it.
                ratingUser.setVisibility(View.VISIBLE);
                // A rating of 100 becomes 5 stars; the integer division turns 50 into 2.
                ratingUser.setRating((videos.get(position).rating/20));
            } else {
                ratingUser.setVisibility(View.GONE);
            }
        }
        return rowView;
    }
}

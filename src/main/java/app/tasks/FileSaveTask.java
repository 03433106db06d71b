package app.tasks;

import android.content.Context;
import android.os.AsyncTask;

import app.data2.MediaItem;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a list of items as a serialized ArrayList into a private file, then hands the list to
 * the callback (null when the write failed).
 */
public class FileSaveTask extends AsyncTask<Object, Object, Object> {
    public final Context context;
    public final String fileName;
    public final List<MediaItem> items;
    public final ResultCallback callback;

    public FileSaveTask(Context context, String fileName, List<MediaItem> items) {
        this(context, fileName, items, null);
    }

    public FileSaveTask(Context context, String fileName, List<MediaItem> items, ResultCallback callback) {
        this.context = context;
        this.fileName = fileName;
        this.items = items;
        this.callback = callback;
    }

    @Override
    public Object doInBackground(Object... args) {
        try {
            // The items are copied into an ArrayList so the stored object is always a serializable
            // ArrayList, whatever List type the caller passed. Later changes to that list do not
            // reach the file.
            ArrayList<MediaItem> list = new ArrayList<MediaItem>(items);
            FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            ObjectOutputStream os = new ObjectOutputStream(fos);
            os.writeObject(list);
            os.close();
            return list;
        } catch (Exception e) {
            Utilities.debugLog();
            return null;
        }
    }

    @Override
    public void onPostExecute(Object result) {
        // The callback is optional; the three-argument constructor passes null.
        if (callback != null)
            callback.onResult(result);
    }
}

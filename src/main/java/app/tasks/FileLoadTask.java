package app.tasks;

import android.content.Context;
import android.os.AsyncTask;

import app.data2.MediaItem;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;

/**
 * Reads back a list written by FileSaveTask and hands it to the callback (null when the file is
 * missing or unreadable).
 */
public class FileLoadTask extends AsyncTask<Object, Object, Object> {
    public final Context context;
    public final String fileName;
    public final ResultCallback callback;

    public FileLoadTask(Context context, String fileName, ResultCallback callback) {
        this.context = context;
        this.fileName = fileName;
        this.callback = callback;
    }

    @Override
    public Object doInBackground(Object... args) {
        try {
            FileInputStream fis = context.openFileInput(fileName);
            ObjectInputStream is = new ObjectInputStream(fis);
            // Unchecked cast: a file holding another type fails here and gives null; a list of
            // other elements fails only when an element is used.
            ArrayList<MediaItem> list = (ArrayList<MediaItem>) is.readObject();
            is.close();
            return list;
        } catch (Exception e) {
            Utilities.debugLog();
            return null;
        }
    }

    @Override
    public void onPostExecute(Object result) {
        // Runs on the main thread; a null callback drops the result.
        if (callback != null)
            callback.onResult(result);
    }
}

/*
 * Receives each finished DataManager task's code, result and passed-through extras.
 */
package app.data;

import android.view.ViewGroup;

import java.util.Map;

public interface ResultCallback {
	void onResult(int resultCode, Object result, Object extra, ViewGroup container, Map params);
}

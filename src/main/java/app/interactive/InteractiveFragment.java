/*
 * Gives a support fragment an InteractiveState and carries that state's pending request records
 * across instance-state saves. On save, the records and the state id go into a nested bundle under
 * the state's key. On creation, the state restores itself from the incoming bundle.
 */
package app.interactive;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import c.a.a.a.b.a.b.Logger;

public final class InteractiveFragment extends androidx.fragment.app.Fragment implements StateKeys {

    public WeakReference<Context> contextRef;
    public InteractiveState state;

    public InteractiveFragment() {
        state = new InteractiveState(this);
    }

	// Saves pending request records into the instance state bundle.
	@Override
	public void onSaveInstanceState(Bundle bundle) {
        InteractiveState state = this.state;
        // With no pending records nothing is written, and the saved bundle has no entry under
        // STATE_KEY.
        if (state.records.size() > 0) {
        	Bundle bundle1 = new Bundle();
            bundle1.putString("interactiveStateId", state.id.toString());
            // The records are copied into a new ArrayList because putParcelableArrayList takes an
            // ArrayList.
            bundle1.putParcelableArrayList("requestRecords", new ArrayList<Parcelable>(state.records));
            bundle.putBundle(InteractiveState.STATE_KEY, bundle1);
            Logger.log(InteractiveState.LOG_TAG, (new StringBuilder()).append("InteractiveState ").append(state.id).append(": writing to save instance state").toString());
        }
	}

	@Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        state.restoreState(bundle);
    }
}

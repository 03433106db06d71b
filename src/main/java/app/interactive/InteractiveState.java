package app.interactive;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import c.a.a.a.b.a.b.Logger;

/**
 * The pending request records of one InteractiveFragment, under an id of their own.
 */
public final class InteractiveState implements Tagged {
    public static final String STATE_KEY = Tagged.class.getName() + ".instanceState";
    public static final String LOG_TAG = InteractiveState.class.getName();

    public final InteractiveFragment fragment;
    public UUID id = UUID.randomUUID();
    public final Set<RequestRecord> records = new LinkedHashSet<RequestRecord>();

    public InteractiveState(InteractiveFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Takes back the id and records that InteractiveFragment saved; a bundle without them leaves
     * this state as it is.
     */
    public void restoreState(Bundle savedInstanceState) {
        Bundle state = savedInstanceState == null ? null : savedInstanceState.getBundle(STATE_KEY);
        if (state == null) {
            return;
        }
        // The class loader must be set before the records are read, or RequestRecord cannot be
        // unparcelled.
        state.setClassLoader(RequestRecord.class.getClassLoader());
        // The saved id replaces the random one, so the fragment keeps its id across recreation.
        id = UUID.fromString(state.getString("interactiveStateId"));
        ArrayList<RequestRecord> saved = state.getParcelableArrayList("requestRecords");
        // Adds to any records already present; the set drops duplicates by equals and keeps
        // insertion order.
        records.addAll(saved);
        Logger.log(LOG_TAG, "InteractiveState " + id + ": restored " + saved.size() + " pending records");
    }
}

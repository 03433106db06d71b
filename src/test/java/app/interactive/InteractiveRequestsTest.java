package app.interactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import c.a.a.a.a.a.b.RequestContext;

@RunWith(RobolectricTestRunner.class)
public class InteractiveRequestsTest {

  /**
   * Records every callback in order. The request type comes from the constructor, so tests can
   * build listeners of different types.
   */
  static class Recorder implements InteractiveListener<String, String, String> {
    final String type;
    final List<String> calls = new ArrayList<>();

    Recorder(String type) { this.type = type; }
    public String getRequestType() { return type; }
    public void onInteraction(Context context, RequestRecord record, Uri uri) { calls.add("interaction " + record.id); }
    public void deliverResult(String result) { calls.add("result " + result); }
    public void deliverError(String error) { calls.add("error " + error); }
    public void deliverProgress(String cancel) { calls.add("cancel " + cancel); }
  }

  @Test
  public void requestRecordSurvivesAParcel() {
    Bundle extras = new Bundle();
    extras.putString("scope", "profile");
    RequestRecord record = new RequestRecord("request-1", extras);
    // A fragment state set after construction must travel through the parcel as well.
    record.fragmentState = new Bundle();
    record.fragmentState.putInt("step", 2);

    Parcel parcel = Parcel.obtain();
    record.writeToParcel(parcel, 0);
    // The parcel must be rewound before reading; otherwise createFromParcel would start at the end
    // of the written data.
    parcel.setDataPosition(0);
    RequestRecord copy = RequestRecord.CREATOR.createFromParcel(parcel);

    assertEquals("request-1", copy.id);
    assertEquals("profile", copy.extras.getString("scope"));
    assertEquals(2, copy.getFragmentState().getInt("step"));
  }

  @Test
  public void fragmentSavesAndRestoresPendingRecords() {
    ActivityController<FragmentActivity> activity = Robolectric.buildActivity(FragmentActivity.class).setup();
    InteractiveFragment fragment = RequestContext.a(activity.get()).fragment;
    // Idling lets the fragment transaction commit, so the fragment exists before its state is
    // changed.
    shadowOf(Looper.getMainLooper()).idle();
    fragment.state.records.add(new RequestRecord("request-1", new Bundle()));
    UUID stateId = fragment.state.id;

    // recreate destroys and rebuilds the activity. The fragment found by StateKeys.TAG must be a
    // new instance carrying the same state id and records.
    activity.recreate();

    InteractiveFragment restored = (InteractiveFragment) activity.get().getSupportFragmentManager()
        .findFragmentByTag(StateKeys.TAG);
    assertNotSame(fragment, restored);
    assertEquals(stateId, restored.state.id);
    assertEquals("request-1", restored.state.records.iterator().next().id);
  }

  @Test
  public void aggregateHandsEachCallbackToEveryListener() {
    Recorder first = new Recorder("authorize");
    Recorder second = new Recorder("authorize");
    AggregateListener<Recorder, String, String, String> aggregate =
        new AggregateListener<>("authorize", new LinkedHashSet<>(List.of(first, second)));

    // The null context and URI are passed through unchanged, and Recorder ignores them.
    aggregate.onInteraction(null, new RequestRecord("request-1", null), null);
    aggregate.deliverResult("token");
    aggregate.deliverError("denied");
    aggregate.deliverProgress("cancelled");

    // Every listener receives every callback in the order it was made. The LinkedHashSet keeps
    // first ahead of second.
    List<String> expected = List.of("interaction request-1", "result token", "error denied", "cancel cancelled");
    assertEquals(expected, first.calls);
    assertEquals(expected, second.calls);
  }

  @Test
  public void aggregateRefusesAListenerOfAnotherRequestType() {
    Set<Recorder> listeners = Set.of(new Recorder("other"));
    // A listener whose type differs from the aggregate's is rejected in the constructor, before
    // any callback is delivered.
    assertThrows(IllegalStateException.class, () -> new AggregateListener<>("authorize", listeners));
  }
}

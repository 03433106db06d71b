/*
 * A Runnable that selects the adapter's last row in its list view, bringing the end into view.
 */
package app.ui;

public class ScrollToEndTask implements Runnable {
    public final GridAdapter owner;

    public ScrollToEndTask(GridAdapter self) {
        owner = self;
    }

    @Override
    public void run() {
        owner.listView.setSelection(owner.getCount() - 1);
    }
}

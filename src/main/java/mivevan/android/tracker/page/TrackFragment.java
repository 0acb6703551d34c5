package mivevan.android.tracker.page;

import androidx.fragment.app.Fragment;

/**
 * A page that hosts fragments; tab tracking follows the fragment it currently shows.
 */
public interface TrackFragment {
    Fragment getCurrentFragment();
}

// Stand-in for the Flutter engine's FlutterFragment: the androidx Fragment that Flutter page containers derive from.
package io.flutter.embedding.android;

import androidx.fragment.app.Fragment;

public class FlutterFragment extends Fragment {
}

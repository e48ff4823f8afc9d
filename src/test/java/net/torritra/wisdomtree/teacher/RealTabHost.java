package net.torritra.wisdomtree.teacher;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Runs the framework's own TabHost: Robolectric's shadow calls the tab listener even when the
 * current tab does not change, which a tab listener that selects its tab turns into a loop.
 */
public class RealTabHost {

    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}

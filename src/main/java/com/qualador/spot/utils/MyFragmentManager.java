/*
 * Adds a fragment to a container with no tag or back stack entry; commit applies the transaction
 * asynchronously.
 */
package com.qualador.spot.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class MyFragmentManager {
    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, int containerId) {
        fragmentManager.beginTransaction()
                .add(containerId, fragment)
                .commit();
    }
}

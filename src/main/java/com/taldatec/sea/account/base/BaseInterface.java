package com.taldatec.sea.account.base;

/**
 * Implemented by the activities that host BaseFragments: switches and pops their screens.
 */
public interface BaseInterface {

    /**
     * BaseFragments call this through mInterface, the host set in onAttach.
     */
    void onReplaceFragment(BaseFragment fragment, boolean addToBackStack);

    void onBackFragment();
}

package com.seldavio.parents.base;

import androidx.fragment.app.Fragment;

import com.seldavio.parents.util.NetworkUtil;

public class BaseFragment extends Fragment {

    /**
     * False while the fragment is not attached, since there is no Context to ask.
     */
    protected boolean isConnectedToInternet() {
        return getContext() != null && NetworkUtil.getConnectivityStatusString(getContext()) != 0;
    }
}

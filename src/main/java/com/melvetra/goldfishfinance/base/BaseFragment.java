package com.melvetra.goldfishfinance.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvetra.goldfishfinance.R;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.x;

/**
 * Fragment base that injects views through x.view(), whichever of the two view callbacks does the
 * work.
 */
public class BaseFragment extends Fragment {

    public View contentView;
    private boolean injected = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                         Bundle savedInstanceState) {
        // Marks injection as done, so the onViewCreated(View, Bundle) override does not inject a second time.
        injected = true;
        return x.view().inject(this, inflater, container);
    }

    public View createEmptyView(ViewGroup container) {
        return getActivity().getLayoutInflater().inflate(R.layout.empty_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs only when a subclass overrides the inflating onCreateView(...) without calling super. In that
        // case injection happens here, against getView().
        if (!injected) {
            x.view().inject(this, getView());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with EventBus.getDefault().unregister(this) in onDestroy().
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBus(String str) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

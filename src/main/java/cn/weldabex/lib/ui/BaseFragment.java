/*
 * Base fragment that declares the callback an Activity implements to receive tagged messages from
 * its fragments.
 */
package cn.weldabex.lib.ui;

import android.support.v4.app.Fragment;

/**
 * 每个Fragment的基类, 通过{@link FragmentMessageListener}把消息交给所在的Activity
 */
public abstract class BaseFragment extends Fragment {
    public interface FragmentMessageListener {
        void handleFragmentMessage(String fragmentTag, int action, Object obj);
    }
}

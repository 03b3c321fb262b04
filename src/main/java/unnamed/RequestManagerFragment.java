/*
 * A fragment that holds a lifecycle object, an optionally set request manager, and links to a
 * parent and child fragments of its own type. On attach it asks RequestManagerRetriever for the
 * fragment tied to the activity's support fragment manager and registers itself as that fragment's
 * child, unless the result is itself. On detach it unregisters and forgets the parent. Start, stop
 * and destroy callbacks go to the lifecycle, and low-memory callbacks go to the request manager
 * once one has been set.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.util.HashSet;

public class RequestManagerFragment extends Fragment {
    public final ActivityFragmentLifecycle lifecycle;

    @SuppressLint("ValidFragment")
    public RequestManagerFragment(ActivityFragmentLifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    public class FragmentTreeNode implements TreeNode {
    }

    public final TreeNode treeNode = new FragmentTreeNode();
    /**
     * Kept as a set, so adding the same child twice stores it only once.
     */
    public final HashSet<RequestManagerFragment> childFragments = new HashSet<>();

    public RequestManager requestManager;
    public RequestManagerFragment parentFragment;

    public void setRequestManager(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    public final void addChildFragment(RequestManagerFragment childFragment) {
        childFragments.add(childFragment);
    }

    public final void removeChildFragment(RequestManagerFragment childFragment) {
        childFragments.remove(childFragment);
    }

    public RequestManagerFragment() {
        this(new ActivityFragmentLifecycle());
    }

    public TreeNode getTreeNode() {
        return treeNode;
    }

    public RequestManager getRequestManager() {
        return requestManager;
    }

    public ActivityFragmentLifecycle getGlideLifecycle() {
        return lifecycle;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        parentFragment =
                RequestManagerRetriever.getInstance()
                        .retrieve(getActivity().getSupportFragmentManager());
        // The retrieved fragment can be this one, and a fragment is never added to its own child
        // set.
        if (parentFragment != this) {
            parentFragment.addChildFragment(this);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        this.lifecycle.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference makes a repeated detach a no-op; if the parent was this fragment,
        // the removal finds nothing in its own set.
        if (parentFragment != null) {
            parentFragment.removeChildFragment(this);
            parentFragment = null;
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        // The manager is only assigned through setRequestManager, so it may still be null here.
        if (requestManager != null) {
            requestManager.onLowMemory();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        this.lifecycle.onStart();
    }


    @Override
    public void onStop() {
        super.onStop();
        this.lifecycle.onStop();
    }
}

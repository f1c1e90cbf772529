// Stand-in for org.kymjs.kjframe.KJActivity (KJFrameForAndroid): base activity with setRootView/initData/initWidget/widgetClick.
package org.kymjs.kjframe;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.View;

import org.kymjs.kjframe.ui.AnnotateUtil;
import org.kymjs.kjframe.ui.KJActivityStack;
import org.kymjs.kjframe.ui.KJFragment;

/**
 * onCreate: setRootView() → @BindView fields → initData() → initWidget().
 * Clicks on this listener go to widgetClick(View).
 */
public abstract class KJActivity extends FragmentActivity implements View.OnClickListener {

    public Activity aty;

    /** The fragment shown in each container by changeFragment. */
    private final SparseArray<KJFragment> currentFragments = new SparseArray<KJFragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aty = this;
        KJActivityStack.create().addActivity(this);
        setRootView();
        AnnotateUtil.initBindView(this, getWindow().getDecorView(), KJActivity.class);
        initData();
        initWidget();
    }

    @Override
    protected void onDestroy() {
        KJActivityStack.create().removeActivity(this);
        super.onDestroy();
    }

    /** Calls setContentView. */
    public abstract void setRootView();

    public void initData() {
    }

    public void initWidget() {
    }

    public void widgetClick(View v) {
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    /**
     * Shows targetFragment in the container resView: adds it the first time, hides the fragment
     * this method showed there before (it stays added, so its state is kept).
     */
    public void changeFragment(int resView, KJFragment targetFragment) {
        KJFragment current = currentFragments.get(resView);
        if (targetFragment == current) {
            return;
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (!targetFragment.isAdded()) {
            transaction.add(resView, targetFragment, targetFragment.getClass().getName());
        }
        if (targetFragment.isHidden()) {
            transaction.show(targetFragment);
        }
        if (current != null) {
            transaction.hide(current);
        }
        currentFragments.put(resView, targetFragment);
        transaction.commit();
    }
}

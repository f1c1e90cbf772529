/*
 * Base class for fragments shown inside a HeaderActivity, which owns a shared header bar with a
 * title and several buttons. On every resume a subclass fills in an ActionBarRes through the
 * setActionBarRes hook. onResume then shows or hides each header view from those flags, or
 * collapses the whole bar when showTitle is false. The click hooks for the header buttons are
 * empty here, for subclasses to override. From onCreate to onDestroy, a broadcast receiver on the
 * host activity shows a toast when a message broadcast arrives.
 */
package com.obtevan.poetry.ui.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obtevan.poetry.AppContext;
import com.obtevan.poetry.R;
import com.obtevan.poetry.ui.DialogControl;
import com.obtevan.poetry.ui.HeaderActivity;
import com.obtevan.poetry.ui.fragment.lover.Reply;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.KJFragment;

public abstract class HeaderFragment extends KJFragment {

    /**
     * Set in onCreate only when the host is a HeaderActivity, and null otherwise; the title and
     * button helpers skip their work when it is null.
     */
    protected HeaderActivity headerActivity;
    protected AppContext app;

    /**
     * Header settings that a subclass fills in; every flag starts false, so a subclass that leaves
     * them alone gets a collapsed header.
     */
    public class ActionBarRes {
        public boolean showTitle = false;

        public boolean showEvent = false;

        public boolean headerBack = false;

        public boolean headerReview = false;

        public boolean headerShare = false;

        public boolean headerPublish = false;

        public boolean headerPost = false;

        public boolean headerMenu = false;

        public boolean headerBackIv = false;

        public boolean headerShareIv = false;


        public CharSequence headerTitle;
    }

    /**
     * One instance is reused for every resume and never reset, so a flag that a subclass set to
     * true stays true on later resumes unless the subclass sets it false again.
     */
    private final ActionBarRes headerAction = new ActionBarRes();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof HeaderActivity) {
            headerActivity = (HeaderActivity) getActivity();
        }
        // The cast requires the application class to be an AppContext.
        app = (AppContext) getActivity().getApplication();

        // 注册消息
        registerMessageReceiver();
    }

    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // Priority 1000 places this receiver early in the order for ordered broadcasts of this
        // action.
        filter.setPriority(1000);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        // Registered on the host activity; onDestroy unregisters it from the same activity, so
        // registration and removal stay paired over the fragment's life.
        headerActivity.registerReceiver(mMessageReceiver, filter);
    }

    /**
     * Returns the field itself, not a copy, so callers share the list and can change it.
     */
    public List<Reply> getList() {
        return list;
    }

    private List<Reply> list = new ArrayList<Reply>();

    private MessageReceiver mMessageReceiver;

    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    public static boolean isForeground = true;

    @Override
    public void onDestroy() {
        super.onDestroy();
        headerActivity.unregisterReceiver(mMessageReceiver);
    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Shows the toast only when the action matches and the intent carries a non-null
            // message extra; the title and extras keys are not read here.
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String message = intent.getStringExtra(KEY_MESSAGE);
                if (message != null) {
                    Toast.makeText(headerActivity, "\u60a8\u6709\u65b0\u6d88\u606f\uff01", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets the subclass fill headerAction before any of its flags are read.
        setActionBarRes(headerAction);
        if (headerAction.showTitle) {
            // showTitle runs first, so the bar has its height back before the title and buttons
            // are set.
            showTitle();
            setTitle(headerAction.headerTitle);

            // Each button flag maps true to VISIBLE and false to GONE.
            headerActivity.headerBack
                    .setVisibility(headerAction.headerBack ? View.VISIBLE
                            : View.GONE);
          headerActivity.headerReview.setVisibility(headerAction.headerReview ? View.VISIBLE : View.GONE);
            headerActivity.headerShare
                    .setVisibility(headerAction.headerShare ? View.VISIBLE
                            : View.GONE);
            headerActivity.headerPublish
                    .setVisibility(headerAction.headerPublish ? View.VISIBLE
                            : View.GONE);
            headerActivity.headerPost.setVisibility(headerAction.headerPost ? View.VISIBLE : View.GONE);
         headerActivity.headerMenu.setVisibility(headerAction.headerMenu ? View.VISIBLE : View.GONE);

            headerActivity.imageBack
                    .setVisibility(headerAction.headerBackIv ? View.VISIBLE
                            : View.GONE);


            headerActivity.title_right_iv
                    .setVisibility(headerAction.headerShareIv ? View.VISIBLE
                            : View.GONE);

           // headerEvent is only made visible here, never hidden, so when showEvent is false it
           // keeps whatever visibility it had.
           if(headerAction.showEvent){
               headerActivity.headerEvent.setVisibility(View.VISIBLE);
           }

        } else {
            // Hides the bar by setting its height to zero rather than GONE, which replaces its
            // layout params; showTitle gives the bar its height back.
            hideTitle();
        }
    }

    /**
     * Empty click hooks for the header buttons; subclasses override the ones they show.
     */
    public void onBackClick() {

    }

    public void onReviewClick() {

    }

    public void onShareClick() {

    }

    public void onPublishClick() {

    }

    public void onPostClick() {

    }

    public void onMenuClick() {

    }

    public void onReportMenuClick(){

    }

    public void handleShare(){

    }

    public void onClickShowComment(){

    }

    public void onEventOn() {
    }

    public void onEventOff() {
    }

    /**
     * Hook called on every onResume with the shared headerAction; the default leaves every flag
     * false, which collapses the header.
     */
    protected void setActionBarRes(ActionBarRes actionBarRes) {

    }


    @Override
    public void onDetach() {

        super.onDetach();
        try {
            // Clears the framework Fragment's private mChildFragmentManager field by reflection
            // after detaching; if the field is missing or cannot be written, the error is rethrown
            // as a RuntimeException out of onDetach.
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Empty override: permission results that reach this fragment are dropped unless a subclass
     * overrides it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {

    }

    public void onBackResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 设置标题
     *
     * @param txt
     */
    protected void setTitle(CharSequence txt) {
        if (headerActivity != null) {
            headerActivity.headerTitle.setText(txt);
        }
    }

    /**
     * 显示标题
     */
    protected void showTitle() {
        if (headerActivity != null) {
            // New RelativeLayout params replace the old ones, with full width and the height from
            // R.dimen.header_bar; any layout rules on the previous params are lost.
            headerActivity.headerBar.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.header_bar)));
            headerActivity.headerBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏标题
     */
    protected void hideTitle() {
        if (headerActivity != null) {
            // Only the height becomes 0; visibility is left as it was, and showTitle later sets it
            // to VISIBLE.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, 0);
            headerActivity.headerBar.setLayoutParams(lp);
        }
    }

    /**
     * 设置左边的按钮
     *
     * @param str
     */
    protected void setBackImage(String str) {
        if (headerActivity != null) {
            // Text is set only while the button is still empty, so the first call wins: after
            // setBackImage("A"), a call to setBackImage("B") leaves "A". The other set*Image
            // methods follow the same rule.
            if (headerActivity.headerBack.getText().toString().isEmpty()) {
                headerActivity.headerBack.setText(str);
            }
        }
    }

    /**
     * 设置查询的按钮
     */
    protected void setReviewImage(String str) {
        if (headerActivity != null) {
            if (headerActivity.headerReview.getText().toString().isEmpty()) {
                headerActivity.headerReview.setText(str);
            }
        }
    }

    /**
     * 设置分享按钮
     *
     * @param str
     */
    protected void setShareImage(String str) {
        if (headerActivity != null) {
            if (headerActivity.headerShare.getText().toString().isEmpty()) {
                headerActivity.headerShare.setText(str);
            }
        }
    }

    protected void setPublishImage(String str) {
        if (headerActivity != null) {
            if (headerActivity.headerPublish.getText().toString().isEmpty()) {
                headerActivity.headerPublish.setText(str);
            }
        }
    }

    protected void setPostImage(String str) {
        if (headerActivity != null) {
            if (headerActivity.headerPost.getText().toString().isEmpty()) {
                headerActivity.headerPost.setText(str);
            }
        }
    }

    protected void setMenuImage(String str) {
        if (headerActivity != null) {
            if (headerActivity.headerMenu.getText().toString().isEmpty()) {
                headerActivity.headerMenu.setText(str);
            }
        }
    }
    public void handleFavoriteOrNot() {

    }

    /**
     * Returns null when the host does not implement DialogControl, which includes a null
     * headerActivity, so callers must check the result.
     */
    protected ProgressDialog showWaitDialog(int resid) {
        if (headerActivity instanceof DialogControl) {
            DialogControl dialogControl = (DialogControl) headerActivity;
            return dialogControl.showWaitDialog(resid);
        }
        return null;
    }


}

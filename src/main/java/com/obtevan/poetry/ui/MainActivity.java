/*
 * Main screen that swaps fragments into main_content from a bottom bar and handles a double back
 * press to exit. All fragments are created once in initData and reused, and initWidget shows the
 * group fragment. Each footer click first resets every tab through clean, then highlights the
 * chosen tab and sets the header title. The add button opens a dialog whose image and audio
 * choices need a stored non-zero userId. A first back press shows a tip and arms a two-second
 * timer, and a second press inside that window exits the app.
 */
package com.obtevan.poetry.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevan.poetry.R;
import com.obtevan.poetry.common.util.utils.SPUtils;
import com.obtevan.poetry.domain.SimpleBackPage;
import com.obtevan.poetry.ui.fragment.HeaderFragment;
import com.obtevan.poetry.ui.fragment.event.HeatFragment;
import com.obtevan.poetry.ui.fragment.group.GroupFragment;
import com.obtevan.poetry.ui.fragment.group.GroupListFragment;
import com.obtevan.poetry.ui.fragment.lover.LoverFragment;
import com.obtevan.poetry.ui.fragment.lover.MyFragment;
import com.obtevan.poetry.ui.widget.dialog.TrendsAddDialog;
import com.obtevan.poetry.utils.AppManager;
import com.obtevan.poetry.utils.KJAnimations;
import com.obtevan.poetry.utils.RippleView3;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJActivityStack;

/**
 * 主界面，通过底部导航切换各个页面
 */
public class MainActivity extends HeaderActivity {

    // @formatter:off
    @BindView(id = R.id.iv_zhuye)
    private ImageView iv_zhuye;

    @BindView(id = R.id.iv_trends)
    private ImageView iv_trends;

    @BindView(id = R.id.iv_huodong)
    private ImageView iv_huodong;
    @BindView(id = R.id.iv_wode)
    private ImageView iv_wode;

    /**
     * Tab labels, recoloured together with the icons in clean and widgetClick.
     */
    @BindView(id = R.id.tv_zhuye)
    private TextView tv_zhuye;
    @BindView(id = R.id.tv_trends)
    private TextView tv_trends;
    @BindView(id = R.id.tv_huodong)
    private TextView tv_huodong;
    @BindView(id = R.id.tv_wode)
    private TextView tv_wode;

    /**
     * Views bound with click = true are the ones handled by widgetClick's switch.
     */
    @BindView(click = true, id = R.id.footer_news)
    private LinearLayout footerNews;
    @BindView(click = true, id = R.id.footer_trends)
    private LinearLayout footer_trends;
    @BindView(click = true, id = R.id.footer_trends_add)
    private LinearLayout footer_trends_add;
    @BindView(click = true, id = R.id.footer_post)
    private LinearLayout footerPost;
    @BindView(click = true, id = R.id.footer_lover)
    private RippleView3 footerLover;
    /**
     * Re-read from preferences on each add click; 0 means no logged-in user.
     */
    private Long userId;

    /**
     * Last fragment passed to either changeFragment overload.
     */
    private HeaderFragment currentFragment;
    private HeaderFragment eventFragment;
    private GroupFragment groupFragment;
    private HeaderFragment loverFragment;
    private HeaderFragment myFragment;
    private HeaderFragment postFragment;

    /**
     * Distance used by the header slide animation in cancelExit. It changes once the lover tab has
     * been opened.
     */
    private float headerBarHeight;
    // @formatter:on

    @Override
    public void setRootView() {
        setContentView(R.layout.aty_main);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity in AppManager's list of activities.
        AppManager.addActivity(this);
    }

    @Override
    public void initData() {
        super.initData();
        // The fragments are built once here and reused on every tab switch; initWidget relies on
        // groupFragment already being set.
        eventFragment = new HeatFragment();
        groupFragment = new GroupFragment();
        postFragment = new GroupListFragment();
        loverFragment = new LoverFragment();
        myFragment = new MyFragment();
        headerBarHeight = getResources().getDimension(R.dimen.header_bar);
    }

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    public void initWidget() {
        super.initWidget();

        // The opening tab uses the overload without a title, so the header keeps the title the
        // layout gives it.
        changeFragment(groupFragment);
    }

    @Override
    public void widgetClick(View v) {
        // Every tab goes back to its unselected icon before the switch, so only the tapped tab
        // ends up highlighted; the add button also triggers this reset.
        clean();
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.footer_news:
                changeFragment(groupFragment,getResources().getString(R.string.title_news));
                iv_zhuye.setImageResource(R.drawable.tuijian_2);
                tv_zhuye.setTextColor(getResources().getColor(R.color.text_blue));
                break;
            case R.id.footer_trends:
                changeFragment(postFragment,getResources().getString(R.string.title_trends));
                iv_trends.setImageResource(R.drawable.treads_2);
                tv_trends.setTextColor(getResources().getColor(R.color.text_blue));
                break;
            case R.id.footer_trends_add:
                // userId is re-read on each tap, so a login since the last tap is seen; the dialog
                // listener below reads this field when a choice is made.
                userId = (Long) SPUtils.getParam(this, "userId", 0l);
                final TrendsAddDialog trendsAddDialog = new TrendsAddDialog(this);
                trendsAddDialog.show();
                trendsAddDialog.setClick(new TrendsAddDialog.ButtonClickListener() {
                    @Override
                    public void setImageAddClick() {
                        // 0 is the preferences default and is treated as not logged in: a toast is
                        // shown and the dialog closes without navigating.
                        if (userId==0l) {
                            Toast.makeText(MainActivity.this, "登录后才能添加动态哦", Toast.LENGTH_SHORT).show();
                            trendsAddDialog.dismiss();
                        } else {
                            Bundle mBundle=new Bundle();
                            mBundle.putLong("userId", userId);
                            SimpleBackActivity.postShowWith(MainActivity.this, SimpleBackPage.EVENT_COLLECT,mBundle);
                            trendsAddDialog.dismiss();
                        }
                    }

                    @Override
                    public void setAudioAddClick() {
                        if (userId==0l) {
                            Toast.makeText(MainActivity.this, "登录后才能添加动态哦", Toast.LENGTH_SHORT).show();
                            trendsAddDialog.dismiss();
                        } else {
                            Bundle mBundle=new Bundle();
                            mBundle.putLong("userId", userId);
                            // The audio choice adds type "4" to the bundle for the send page; the
                            // image choice passes only userId.
                            mBundle.putString("type", "4");
                            SimpleBackActivity.postShowWith(MainActivity.this, SimpleBackPage.OSC_TWEET_SEND,mBundle);
                            trendsAddDialog.dismiss();
                        }
                    }
                });
                break;
            case R.id.footer_post:
                changeFragment(eventFragment, getResources().getString(R.string.title_post));
                iv_huodong.setImageResource(R.drawable.huodong_2);
                tv_huodong.setTextColor(getResources().getColor(R.color.text_blue));
                break;
            case R.id.footer_lover:
                // The lover footer opens myFragment and sets the exit animation distance to
                // no_header_bar; no other tab changes it back.
                headerBarHeight = getResources().getDimension(R.dimen.no_header_bar);
                changeFragment(myFragment,getResources().getString(R.string.title_lover));
                iv_wode.setImageResource(R.drawable.geren_2);
                tv_wode.setTextColor(getResources().getColor(R.color.text_blue));
                break;
            default:
                break;
        }
    }

    public void changeFragment(HeaderFragment targetFragment) {
        // Both overloads record the fragment as current before the base class does the
        // replacement; this one leaves the header title unchanged.
        currentFragment = targetFragment;
        super.changeFragment(R.id.main_content, targetFragment);
    }
    public void changeFragment(HeaderFragment targetFragment,String title) {
        currentFragment = targetFragment;
        headerTitle.setText(title);
        super.changeFragment(R.id.main_content, targetFragment);
    }

    public void clean(){
        // Puts all four tabs back to their unselected drawables before one is highlighted.
        iv_huodong.setImageResource(R.drawable.huodong_1);
        iv_trends.setImageResource(R.drawable.treads_1);
        iv_zhuye.setImageResource(R.drawable.tuijian1);
        iv_wode.setImageResource(R.drawable.geren_1);
        tv_huodong.setTextColor(getResources().getColor(R.color.text_blue));
        tv_trends.setTextColor(getResources().getColor(R.color.text_blue));
        tv_zhuye.setTextColor(getResources().getColor(R.color.text_blue));
        tv_wode.setTextColor(getResources().getColor(R.color.text_blue));
    }

    private void cancelExit() {
        // Both animations use the same headerBarHeight distance: the first moves headerTitle, and
        // the second moves headerTips and hides it when it ends.
        Animation anim = KJAnimations.getTranslateAnimation(0, 0,
                headerBarHeight, 0, 300);
        headerTitle.startAnimation(anim);

        Animation anim2 = KJAnimations.getTranslateAnimation(0, 0,
                headerBarHeight, 300, 0);
        anim2.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                headerTips.setVisibility(View.GONE);
            }
        });
        headerTips.startAnimation(anim2);
    }

    private void showExitTip() {
        // Besides the toast, each first back press clears every entry in the poetry_prefs
        // preferences file with a synchronous commit.
        Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
        SharedPreferences sp = getSharedPreferences("poetry_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.clear();
        edit.commit();
    }

    /**
     * Runs two seconds after a first back press if no second press came: it clears the flag and
     * runs cancelExit.
     */
    private final Runnable onBackTimeRunnable = new Runnable() {
        @Override
        public void run() {
            isOnKeyBacking = false;
            cancelExit();
        }
    };

    /**
     * True from the first back press until the timer fires or a second press arrives.
     */
    private boolean isOnKeyBacking;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true, so the default handler never finishes the activity;
        // other keys go to the base class.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isOnKeyBacking) {
                // Second press inside the window: the pending timer is removed so cancelExit
                // cannot run after the exit begins, then the whole activity stack is closed.
                mainLoopHandler.removeCallbacks(onBackTimeRunnable);
                isOnKeyBacking = false;
                KJActivityStack.create().appExit(aty);
            } else {
                // First press arms the two-second window and shows the exit tip.
                isOnKeyBacking = true;
                showExitTip();
                mainLoopHandler.postDelayed(onBackTimeRunnable, 2000);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}

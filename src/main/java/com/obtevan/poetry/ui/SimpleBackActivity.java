/*
 * Hosts one page fragment, chosen by an integer page value from the launching intent, under a
 * bottom comment bar with share, tan, collect and send controls. Clicks on that bar become
 * EventBus events whose type depends on the page fragment's class. EventBus events coming back
 * update the collect icon and restore the bar. Header actions, the back key, permission results
 * and activity results are forwarded to the page fragment, and send clicks from the emoji keyboard
 * go to the current listener. The static postShow helpers build the launching intent, and the
 * activity stays registered with EventBus from setRootView until onDestroy.
 */
package com.obtevan.poetry.ui;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obtevan.poetry.R;
import com.obtevan.poetry.domain.SimpleBackPage;
import com.obtevan.poetry.domain.news.CommentEventBean;
import com.obtevan.poetry.domain.news.EventCollection;
import com.obtevan.poetry.domain.news.EventCollectionState;
import com.obtevan.poetry.emoji.KJEmojiFragment;
import com.obtevan.poetry.emoji.OnSendClickListener;
import com.obtevan.poetry.emoji.ToolbarFragment;
import com.obtevan.poetry.event.ComentActEventBean;
import com.obtevan.poetry.event.EventActiveCollection;
import com.obtevan.poetry.event.EventActiveCollectionState;
import com.obtevan.poetry.event.EventComment;
import com.obtevan.poetry.event.EventPrizeCollection;
import com.obtevan.poetry.event.PrizeEventBean;
import com.obtevan.poetry.event.PrizeState;
import com.obtevan.poetry.event.TanEvent;
import com.obtevan.poetry.ui.fragment.HeaderFragment;
import com.obtevan.poetry.ui.fragment.TweetRecordFragment;
import com.obtevan.poetry.ui.fragment.event.SignFragment;
import com.obtevan.poetry.ui.fragment.event.SignFragmentPrize;
import com.obtevan.poetry.ui.fragment.group.TopicFragment;
import com.obtevan.poetry.ui.fragment.lover.MySystemFragment;
import com.obtevan.poetry.ui.fragment.lover.PersonalFragment;
import com.obtevan.poetry.ui.fragment.lover.UserInfoFragment;
import com.obtevan.poetry.ui.fragment.news.ContentFragment;
import com.obtevan.poetry.utils.AppManager;
import com.pingplusplus.libone.PayResultCallBack;

import de.greenrobot.event.EventBus;

import org.kymjs.kjframe.ui.KJFragment;
import org.kymjs.kjframe.utils.KJLoger;

public class SimpleBackActivity extends HeaderActivity implements OnSendClickListener, PayResultCallBack {

    /**
     * CONTENT_KEY carries the page value read in setRootView, and DATA_KEY carries an optional
     * Bundle returned by getBundleData.
     */
    public static String TAG = SimpleBackActivity.class.getSimpleName();
    public static String CONTENT_KEY = "sba_content_key";
    public static String DATA_KEY = "sba_datat_key";

    /**
     * The page fragment shown in simple_content. It stays null when no page value was passed or
     * instantiation threw.
     */
    private HeaderFragment currentFragment;

    /**
     * Receives send clicks forwarded by onClickSendButton. It is the page fragment when that
     * fragment implements OnSendClickListener, otherwise a listener that does nothing, and it
     * stays null when no page value was given.
     */
    private OnSendClickListener current;
    /**
     * Both fragments take turns in the emoji_keyboard container. changeEmoji shows the emoji
     * keyboard there and onClickFlagButton shows the toolbar.
     */
    public KJEmojiFragment emojiFragment = new KJEmojiFragment();
    public ToolbarFragment toolFragment = new ToolbarFragment();

    public LinearLayout main_ll;
    public EditText editComment;
    public ImageView image_share;
    public ImageView tan;
    public ImageView shouchang;
    public ImageView send;

    private int length;

    /**
     * Separate show/hide toggle state for each of the three page types, each starting at true. The
     * tan button flips one of them and posts that same object.
     */
    TanEvent content = new TanEvent(true);
    TanEvent sign = new TanEvent(true);
    TanEvent signPrize = new TanEvent(true);

    @Override
    public void setRootView() {
        // The layout must be set before the findViewById calls below. Registering lets the
        // onEventMainThread handlers receive events.
        setContentView(R.layout.aty_simple_back);
        AppManager.addActivity(this);
        EventBus.getDefault().register(this);
        image_share = (ImageView) findViewById(R.id.image_share);
        editComment = (EditText) findViewById(R.id.edit_comment);
        tan = (ImageView) findViewById(R.id.tan);
        shouchang = (ImageView) findViewById(R.id.shouchang);
        send = (ImageView) findViewById(R.id.send);
        main_ll = (LinearLayout) findViewById(R.id.main_ll);

        // Runs after the view lookups because it attaches listeners to those views.
        initClick();
        // -1 means no page was requested. In that case no fragment is shown and current stays
        // null.
        int value = getIntent().getIntExtra(CONTENT_KEY, -1);
        if (value != -1) {
            try {
                // The page value is mapped to a class and instantiated reflectively. The two
                // reflection exceptions are swallowed, which leaves currentFragment null, but the
                // cast still requires the page class to extend HeaderFragment.
                currentFragment = (HeaderFragment) SimpleBackPage
                        .getPageByValue(value).newInstance();
                changeFragment(currentFragment);
            } catch (InstantiationException e) {
            } catch (IllegalAccessException e) {
            }
            // When currentFragment is null, instanceof is false, so a failed instantiation also
            // gets the do-nothing listener.
            if (currentFragment instanceof OnSendClickListener) {
                current = (OnSendClickListener) currentFragment;
            } else
                current = new OnSendClickListener() {
                    @Override
                    public void onClickSendButton(Editable text) {
                    }

                    @Override
                    public void onClickFlagButton() {
                    }
                };
        }
    }

    private void initClick() {

        image_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });


        // A view holds only one click listener, so this empty listener is replaced by the one set
        // further down.
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        editComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The length is never negative, so the branches split empty from non-empty text.
                // Empty text shows the gray send icon and makes the button unfocusable, and any
                // text shows the green icon.
                length = charSequence.length();
                if (charSequence.length() == 0) {
                    send.setImageResource(R.drawable.send_gray);
                    send.setFocusable(false);
                } else if (charSequence.length() > 0) {
                    send.setImageResource(R.drawable.send_green);
                    send.setFocusable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

        });
        // On the first touch-down, the share, tan and collect buttons are hidden and send is
        // shown. An EventComment event reverses this.
        editComment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        image_share.setVisibility(View.GONE);
                        tan.setVisibility(View.GONE);
                        shouchang.setVisibility(View.GONE);
                        send.setVisibility(View.VISIBLE);
                        break;
                }
                // Returning false leaves the touch to the EditText itself, so it still gains focus
                // and places the cursor.
                return false;
            }
        });


        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Text that is only whitespace is ignored, but accepted text is posted untrimmed.
                // The event class depends on the page type. For any other page nothing is posted,
                // yet the field is still cleared.
                if (editComment.getText().toString().trim().length() > 0) {
                    if (currentFragment instanceof ContentFragment) {
                        EventBus.getDefault().post(new CommentEventBean(editComment.getText().toString()));
                    } else if (currentFragment instanceof SignFragment) {
                        EventBus.getDefault().post(new ComentActEventBean(editComment.getText().toString()));
                    } else if (currentFragment instanceof SignFragmentPrize) {
                        EventBus.getDefault().post(new PrizeEventBean(editComment.getText().toString()));
                    }
                    editComment.setText("");
                }
            }
        });

        // Only posts a request. The collect icon changes later, when one of the collection state
        // events comes back.
        shouchang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentFragment instanceof ContentFragment) {
                    EventBus.getDefault().post(new EventCollection());
                } else if (currentFragment instanceof SignFragment) {
                    EventBus.getDefault().post(new EventActiveCollectionState());
                } else if (currentFragment instanceof SignFragmentPrize) {
                    EventBus.getDefault().post(new PrizeState());
                }
            }
        });

        // Flips the matching toggle, posts it, then picks the icon from the new value. Starting
        // from true, the first click sets false and shows the tan icon, and the second sets true
        // and shows notan. Other page types leave the icon alone.
        tan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentFragment instanceof ContentFragment) {
                    content.isShow = content.isShow ? false : true;
                    EventBus.getDefault().post(content);
                    if (content.isShow) {
                        tan.setImageResource(R.drawable.notan);
                    } else {
                        tan.setImageResource(R.drawable.tan);
                    }
                } else if (currentFragment instanceof SignFragment) {
                    sign.isShow = sign.isShow ? false : true;
                    EventBus.getDefault().post(sign);
                    if (sign.isShow) {
                        tan.setImageResource(R.drawable.notan);
                    } else {
                        tan.setImageResource(R.drawable.tan);
                    }
                } else if (currentFragment instanceof SignFragmentPrize) {
                    signPrize.isShow = signPrize.isShow ? false : true;
                    EventBus.getDefault().post(signPrize);
                    if (signPrize.isShow) {
                        tan.setImageResource(R.drawable.notan);
                    } else {
                        tan.setImageResource(R.drawable.tan);
                    }
                }
            }
        });
    }


    /**
     * Shows the emoji keyboard fragment in its container. Any failure is only printed.
     */
    public void changeEmoji() {
        try {
            super.changeFragment(R.id.emoji_keyboard, emojiFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏emoji键盘
     */
    @Override
    public void initWidget() {
        try {
            if (current instanceof ContentFragment || current instanceof TopicFragment) {// TopicFragment 圈子
                super.changeFragment(R.id.emoji_keyboard, emojiFragment);
                emojiFragment.clean();
                emojiFragment.hideAllKeyBoard();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the launcher passed no Bundle, as the two-argument postShowWith and
     * postShowForResult do.
     */
    public Bundle getBundleData() {
        return getIntent().getBundleExtra(DATA_KEY);
    }

    /**
     * Page fragments always go into the simple_content container, unlike the keyboard fragments.
     */
    public void changeFragment(KJFragment targetFragment) {
        super.changeFragment(R.id.simple_content, targetFragment);
    }

    /**
     * 监听back键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // SignFragment and PersonalFragment are told about Back, but the key keeps going.
        // TweetRecordFragment is told and the key is consumed at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentFragment instanceof SignFragment) {
                currentFragment.onBackClick();
            }
            if (currentFragment instanceof TweetRecordFragment) {
                currentFragment.onBackClick();
                return true;
            }
            if (currentFragment instanceof PersonalFragment) {
                currentFragment.onBackClick();
            }
            try {
                // Back first closes a visible emoji keyboard. Next, if the input carries a tag, it
                // clears the tag and restores the default hint. Only when neither applies does
                // Back reach the default handling. A NullPointerException, for example when the
                // emoji fragment has no edit text yet, is swallowed so Back still falls through.
                if (emojiFragment.isShowEmojiKeyBoard()) {
                    emojiFragment.hideAllKeyBoard();
                    return true;
                } else if (emojiFragment.getEditText().getTag() != null) {
                    emojiFragment.getEditText().setTag(null);
                    emojiFragment.getEditText().setHint("说点什么吧");
                    return true;
                }
            } catch (NullPointerException e) {
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Android 6.0请求权限结果回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded only to these three page types, and only on API 23 or later, where
        // runtime permissions exist.
        if (currentFragment instanceof TweetRecordFragment
                && Build.VERSION.SDK_INT >= 23) {
            currentFragment.onRequestPermissionsResult(requestCode,
                    permissions, grantResults);
        }
        if (currentFragment instanceof UserInfoFragment
                && Build.VERSION.SDK_INT >= 23) {
            currentFragment.onRequestPermissionsResult(requestCode,
                    permissions, grantResults);
        }
        if (currentFragment instanceof MySystemFragment
                && Build.VERSION.SDK_INT >= 23) {

            currentFragment.onRequestPermissionsResult(requestCode,
                    permissions, grantResults);

        }
    }


    @Override
    public void onClickSendButton(Editable text) {
        // Requires current to be set, which only happens when the intent carried a page value.
        current.onClickSendButton(text);
    }

    @Override
    public void onClickFlagButton() {
        // Swaps the emoji keyboard for the toolbar fragment, sliding it in and out.
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.footer_menu_slide_in,
                        R.anim.footer_menu_slide_out)
                .replace(R.id.emoji_keyboard, toolFragment).commit();
    }

    @Override
    protected void headerBackIv() {
        super.headerBackIv();
        // Unlike the handlers below, this one and headerShareIv call the fragment without a null
        // check, so they rely on a page having been created.
        currentFragment.onBackClick();
    }

    @Override
    protected void headerShareIv() {
        super.headerShareIv();
        currentFragment.onShareClick();
    }

    @Override
    protected void headerBack() {
        // Each header, menu, event and result hook from here on runs the base behavior first, then
        // forwards to the page fragment when one exists.
        super.headerBack();
        if (currentFragment != null) {
            currentFragment.onBackClick();
        }
    }

    @Override
    protected void headerReview() {
        super.headerReview();
        if (currentFragment != null) {
            currentFragment.onReviewClick();
        }
    }

    @Override
    protected void headerShare() {
        super.headerShare();
        if (currentFragment != null) {
            currentFragment.onShareClick();
        }
    }

    @Override
    protected void headerPublish() {
        KJLoger.debug("->>" + "SimpleBackActivity 发表话题");
        super.headerPublish();
        if (currentFragment != null) {
            currentFragment.onPublishClick();
        }
    }

    @Override
    protected void headerPost() {
        super.headerPost();
        if (currentFragment != null) {
            currentFragment.onPostClick();
        }
    }

    @Override
    protected void onMenuClick() {
        super.onMenuClick();
        if (currentFragment != null) {
            currentFragment.onMenuClick();
        }
    }

    @Override
    protected void eventGoing() {
        super.eventGoing();
        if (currentFragment != null) {
            currentFragment.onEventOn();
        }
    }

    @Override
    protected void eventOver() {
        super.eventOver();
        if (currentFragment != null) {
            currentFragment.onEventOff();
        }
    }
    @Override
    protected void onBackResult(int requestCode, int resultCode, Intent data) {
        super.onBackResult(requestCode, resultCode, data);
        if (currentFragment != null) {
            currentFragment.onBackResult(requestCode, resultCode, data);
        }
    }

    public static void postShowWith(Context cxt, SimpleBackPage page) {
        // Delegates with no data Bundle.
        postShowWith(cxt, page, null);
    }

    public static void postShowWithPush(Context cxt, SimpleBackPage page, Bundle pushData) {
        Intent intent = new Intent(cxt, SimpleBackActivity.class);
        intent.putExtra(CONTENT_KEY, page.getValue());
        intent.putExtra(DATA_KEY, pushData);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an Activity, such as a push receiver.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        cxt.startActivity(intent);
    }

    public static void postShowWith(Context cxt, SimpleBackPage page, Bundle pushData) {
        // Has no NEW_TASK flag, so cxt is expected to be an Activity context.
        Intent intent = new Intent(cxt, SimpleBackActivity.class);
        intent.putExtra(CONTENT_KEY, page.getValue());
        intent.putExtra(DATA_KEY, pushData);
        cxt.startActivity(intent);
    }

    public static void postShowForResult(Fragment fragment, int requestCode,
                                         SimpleBackPage page) {
        postShowForResult(fragment, requestCode, page, null);
    }

    public static void postShowForResult(Fragment fragment, int requestCode,
                                         SimpleBackPage page, Bundle data) {
        Intent intent = new Intent(fragment.getActivity(), SimpleBackActivity.class);
        intent.putExtra(CONTENT_KEY, page.getValue());
        intent.putExtra(DATA_KEY, data);
        // The result goes to the given fragment's onActivityResult, not to the host activity's.
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Request code 1 carries a payment result, and its error_msg extra is shown as a toast.
        // Code 2 with RESULT_OK is forwarded to the page fragment through onBackResult. Both
        // assume data and its extras are non-null.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg");
                //弹Toast 告诉支付结果
                String extraMsg = data.getExtras().getString("extra_msg");
                Toast.makeText(SimpleBackActivity.this, errorMsg, Toast.LENGTH_LONG).show();

            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                onBackResult(requestCode, resultCode, data);
            }
        }

    }

    @Override
    public void getPayResult(Intent intent) {
        // Shows the payment result text followed by its numeric code.
        if (intent != null) {
            Toast.makeText(this, intent.getExtras().getString("result") + "  " + intent.getExtras().getInt("code"), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sets the collect icon from the reported state. The toast appears only when flag is set, so
     * the icon can be synced without a message.
     */
    public void onEventMainThread(EventCollectionState eventCollectionState) {
        if (eventCollectionState.isCollection()) {
            shouchang.setImageResource(R.drawable.shouchang);
            if (eventCollectionState.isFlag()) {
                Toast.makeText(this, "资讯收藏成功啦", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (eventCollectionState.isFlag()) {
                Toast.makeText(this, "资讯收藏已取消", Toast.LENGTH_SHORT).show();
            }

            shouchang.setImageResource(R.drawable.noshouchang);
        }

    }

    /**
     * Same handling as above for the activity-page collection event.
     */
    public void onEventMainThread(EventActiveCollection eventActiveCollection) {
        if (eventActiveCollection.isCollection) {
            shouchang.setImageResource(R.drawable.shouchang);
            if (eventActiveCollection.flag) {
                Toast.makeText(this, "活动收藏成功啦", Toast.LENGTH_SHORT).show();
            }

        } else {
            if (eventActiveCollection.flag) {
                Toast.makeText(this, "活动收藏已取消", Toast.LENGTH_SHORT).show();
            }
            shouchang.setImageResource(R.drawable.noshouchang);

        }

    }

    /**
     * Same handling for the prize page, which reuses the activity-page toast texts.
     */
    public void onEventMainThread(EventPrizeCollection eventPrizeCollection) {
        if (eventPrizeCollection.isCollection) {
            shouchang.setImageResource(R.drawable.shouchang);
            if (eventPrizeCollection.flag) {
                Toast.makeText(this, "活动收藏成功啦", Toast.LENGTH_SHORT).show();
            }

        } else {
            if (eventPrizeCollection.flag) {
                Toast.makeText(this, "活动收藏已取消", Toast.LENGTH_SHORT).show();
            }
            shouchang.setImageResource(R.drawable.noshouchang);

        }

    }

    /**
     * Restores the bar changed by the touch listener. Send becomes INVISIBLE, not GONE, so it
     * keeps its space in the layout.
     */
    public void onEventMainThread(EventComment eventComment) {
        image_share.setVisibility(View.VISIBLE);
        tan.setVisibility(View.VISIBLE);
        shouchang.setVisibility(View.VISIBLE);
        send.setVisibility(View.INVISIBLE);

    }


}

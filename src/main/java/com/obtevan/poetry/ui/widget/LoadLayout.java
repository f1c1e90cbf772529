/*
 * A LinearLayout that inflates error_page once and switches its icon, message and progress bar
 * among loading, network-error, no-data and hidden states through setErrorType. Taps on the layout
 * or its icon go to the listener from setOnLayoutClickListener, but only while clickEnable is
 * true. The loading state turns clickEnable off. errorState follows every change to GONE, so
 * getErrorState, isLoadError and isLoading also reflect outside hides.
 */
package com.obtevan.poetry.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obtevan.poetry.R;

import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.utils.SystemTool;

@SuppressWarnings("deprecation")
/**
 * 加载等待及加载失败布局
 *
 */
public class LoadLayout extends LinearLayout implements View.OnClickListener {
    public final static int NETWORK_ERROR = 1;
    public final static int NETWORK_LOADING = 2;
    public final static int NODATA = 3;
    public final static int HIDE_LAYOUT = 4;

    private int errorState = NETWORK_LOADING;
    /**
     * Gates both click paths; the loading state sets it false, the error and no-data states set it
     * true, and HIDE_LAYOUT leaves it unchanged.
     */
    private boolean clickEnable = true;
    /**
     * Message for the no-data state; setErrorInfo() falls back to a retry text when this is null
     * or empty.
     */
    private String errorTips = getResources().getString(R.string.no_content);
    private View.OnClickListener listener;

    public TextView errorIcon;
    private TextView errorInfo;
    private ProgressBar errorAction;

    public LoadLayout(Context context) {
        super(context);
        initError();
    }

    public LoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initError();
    }

    private void initError() {
        // The child views must be looked up before setErrorType runs, since it writes to them.
        View errorView = View.inflate(getContext(), R.layout.error_page, null);

        errorIcon = (TextView) errorView.findViewById(R.id.error_icon);

        errorInfo = (TextView) errorView.findViewById(R.id.error_info);

        errorAction = (ProgressBar) errorView.findViewById(R.id.error_action);

        setBackgroundColor(0xffffffff);

        setOnClickListener(this);
        // A new layout starts in the loading state: progress bar shown, icon hidden, clicks
        // ignored.
        setErrorType(NETWORK_LOADING);

        // Same gate as onClick, but the listener receives the icon as v.
        errorIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickEnable && listener != null) {
                    listener.onClick(v);
                }
            }
        });
        addView(errorView);
    }

    @Override
    public void onClick(View v) {
        if( clickEnable && listener != null ){
            listener.onClick(v);
        }
    }

    @SuppressWarnings({"deprecation"})
    public void dismiss() {
        // Set here directly; the setVisibility override below would also set it.
        this.errorState = HIDE_LAYOUT;
        this.setVisibility(View.GONE);
    }

    public int getErrorState() {
        return errorState;
    }

    public boolean isLoadError(){
        return errorState == NETWORK_ERROR ;
    }
    public boolean isLoading(){
        return errorState == NETWORK_LOADING ;
    }
    public void setErrorInfo(String info) {
        errorInfo.setText(info);
    }

    public void setErrorIcon(String icons) {
        try {
            errorIcon.setText(icons);
        } catch (Exception e) {
        }
    }

    public void setErrorTips(String tips) {
        // Takes effect only on the next NODATA state or setErrorInfo() call, not on the text
        // already shown.
        errorTips = tips;
    }

    /**
     * 设置errorView的事件监听
     *
     */
    public void setOnLayoutClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public void setErrorInfo(){
        // For example, after setErrorTips(""), the no-data message becomes the default retry text.
        if (StringUtils.isEmpty(errorTips)) {
            errorInfo.setText("网络好像不给力啊！\n点击重试");
        }else{
            errorInfo.setText(errorTips);
        }
    }
    /**
     * 设置布局状态：网络错误、加载中、无数据或隐藏
     *
     */
    public void setErrorType(int errorType) {
        // Made visible first so a layout hidden earlier reappears; HIDE_LAYOUT hides it again. An
        // unknown value only makes it visible and keeps the old state.
        this.setVisibility(VISIBLE);
        switch (errorType) {
            case NETWORK_ERROR:
                this.errorState = NETWORK_ERROR;
                errorInfo.setText("未检测到网络连接");
                // The icon text depends on whether the device is on Wi-Fi.
                if (SystemTool.isWiFi(getContext())) {
                    errorIcon.setText("{ion-android-wifi}");
                } else {
                    errorIcon.setText("{ion-android-sad}");
                }
                errorIcon.setVisibility(View.VISIBLE);
                errorAction.setVisibility(View.GONE);
                clickEnable = true;
                break;
            case NETWORK_LOADING:
                this.errorState = NETWORK_LOADING;
                errorAction.setVisibility(View.VISIBLE);
                errorIcon.setVisibility(View.GONE);
                errorInfo.setText("拼命加载中...");

                clickEnable = false;
                break;
            case NODATA:
                this.errorState = NODATA;
                errorIcon.setText("{ion-ios-book}");
                errorIcon.setVisibility(View.VISIBLE);
                errorAction.setVisibility(View.GONE);
                setErrorInfo();
                clickEnable = true;
                break;

            case HIDE_LAYOUT:
                dismiss();
                break;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Any hide to GONE, even from outside this class, marks the state hidden; INVISIBLE leaves
        // the state as it was.
        if (visibility == GONE) {
            errorState = HIDE_LAYOUT;
        }
        super.setVisibility(visibility);
    }
}

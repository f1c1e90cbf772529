/*
 * Shows a full-screen dimmed chooser with buttons to add an image or an audio recording,
 * forwarding each tap to a ButtonClickListener supplied through setClick. init wires both buttons
 * and the inflated root to onClick, which dispatches by view id.
 */
package com.obtevan.poetry.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.obtevan.poetry.R;

public class TrendsAddDialog extends Dialog implements View.OnClickListener{

	private Window window;
	private Context context;
	/**
	 * Set only by setClick. onClick calls it without a null check, so setClick must run before
	 * either button can be tapped.
	 */
	private ButtonClickListener buttonClickListener;

	//图片添加
	private Button add_image;
	//录音添加
	private Button add_audio;

	public TrendsAddDialog(Context context) {
		super(context, R.style.comm_dialog_style);
		this.context = context;
		init();
	}

	private void init() {
		View view = View.inflate(context,R. layout.dialog_custom_trends_add, null);

		add_image = (Button)view.findViewById(R.id.dialog_trends_add_image);
		add_audio = (Button)view.findViewById(R.id.dialog_trends_add_audio);

		add_image.setOnClickListener(this);
		add_audio.setOnClickListener(this);
		// The root view also routes to onClick; the dialog_custom_trends_add_ll case dismisses
		// when the tapped view carries that id.
		view.setOnClickListener(this);

		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		//获取Window对象
		window = getWindow();
		//去掉Window默认的padding
		window.getDecorView().setPadding(0, 0, 0, 0);
		//设置Window的属性
		WindowManager.LayoutParams lp = window.getAttributes();
		// The window is sized to the full screen in pixels, so with Gravity.CENTER the dim and the
		// content cover the whole display.
		lp.width = screenWidth;// 宽度为屏幕宽度
		lp.height = screenHeight;// 高度为屏幕高度
		lp.gravity = Gravity.CENTER;
		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lp.dimAmount = 0.5f;//设置背景昏暗度
		window.setAttributes(lp);
		//设置View到Window上
		setContentView(view);
		//点击对话框以外的地方关闭对话框
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.dialog_custom_trends_add_ll:
				dismiss();
				break;
			case R.id.dialog_trends_add_image:
				buttonClickListener.setImageAddClick();
				break;
			case R.id.dialog_trends_add_audio:
				buttonClickListener.setAudioAddClick();
				break;
		}
	}
	//自定义点击接口

	public void setClick(ButtonClickListener buttonClickListener){
		this.buttonClickListener = buttonClickListener;
	}

	public interface ButtonClickListener {
		public void setImageAddClick();
		public void setAudioAddClick();
	}
}

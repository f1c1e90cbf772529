/*
 * Runs once when the process starts: sets up the shared image loader with its default
 * configuration, then loads the saved login token into AppConfig.token and calls Login.logout when
 * readString gives null.
 */
package com.obtevan.poetry;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obtevan.poetry.ui.login.Login;

import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * 应用入口，初始化图片加载器
 */
public class AppContext extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // 登录状态（见 Login.saveLogin）：恢复令牌；未登录时记为匿名登录
        AppConfig.token = PreferenceHelper.readString(this, "applogin", "token");
        if (AppConfig.token == null) {
            Login.logout(this);
        }
    }
}

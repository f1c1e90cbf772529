package com.obtevan.poetry.ui;

import com.obtevan.poetry.ui.fragment.InfromatFragment;

/**
 * 个人主页的“朗读”页：该用户的声音作品。参数与 InfromatFragment 相同（userId，type "2"），
 * type 2 让 InfromatAdapter 显示播放器
 */
public class CampaignFragment extends InfromatFragment {
}

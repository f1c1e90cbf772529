/*
 * Presents a submission form for one activity and posts it to the server. initWidget pulls the
 * user id and a LuckEvent from the host's bundle and keeps the event id and title, then initTopUI
 * shows that title and the stored nickname. onPostClick checks the trimmed title and content and
 * sends them, with both ids, as form fields. okResp matches the reply by URL and, on success,
 * returns RESULT_OK and closes the host. Views are bound in inflaterView and unbound in
 * onDestroyView.
 */
package com.obtevan.poetry.ui.fragment.group;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.obtevan.poetry.R;
import com.obtevan.poetry.base.BaseResp;
import com.obtevan.poetry.base.HttpListener;
import com.obtevan.poetry.common.util.utils.SPUtils;
import com.obtevan.poetry.domain.event.LuckEvent;
import com.obtevan.poetry.ui.HeaderActivity;
import com.obtevan.poetry.ui.SimpleBackActivity;
import com.obtevan.poetry.ui.fragment.HeaderFragment;
import com.obtevan.poetry.utils.OkHttpUtils;

import okhttp3.FormBody;

public class PublishFragment extends HeaderFragment implements HttpListener {

    @Bind(R.id.publish_activity_title)
    TextView publishActivityTitle;
    @Bind(R.id.publish_tougao_name)
    TextView publishTougaoName;
    @Bind(R.id.publish_tougao_title)
    EditText publishTougaoTitle;
    @Bind(R.id.publish_tougao_content)
    EditText publishTougaoContent;
    //bundle
    private Long userId;
    /**
     * Event id sent as activityId; it stays null when no bundle or event arrives, and
     * String.valueOf then sends the text null.
     */
    private Integer id;
    private LuckEvent luckEvent;

    private String title;//活动标题
    private String content;//活动内容

    private SimpleBackActivity contextActivity;


    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_publish,container,false);
        // Binds the four form views in this layout; onDestroyView unbinds them.
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    protected void setActionBarRes(ActionBarRes actionBarRes) {
        super.setActionBarRes(actionBarRes);
        actionBarRes.showTitle = true;
        actionBarRes.headerBackIv = true;
        actionBarRes.headerPost = true;
        actionBarRes.headerTitle = "征集投稿";
    }

    @Override
    public void onPostClick() {
        super.onPostClick();
        // Trimmed before the checks, so input of only spaces counts as empty and shows the prompt
        // instead of posting.
        String tougaoTitle = publishTougaoTitle.getText().toString().trim();
        String tougaocontent= publishTougaoContent.getText().toString().trim();
        if(tougaoTitle.isEmpty()){
           Toast.makeText(getActivity(), "请输入投稿标题", Toast.LENGTH_SHORT).show();
        }
        else if(tougaocontent.isEmpty()){
            Toast.makeText(getActivity(), "请添加投稿内容", Toast.LENGTH_SHORT).show();
        }
        else{
            //保存数据
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("userId",String.valueOf(userId));
            builder.add("activityId",String.valueOf(id));
            builder.add("title",tougaoTitle);
            builder.add("content",tougaocontent);
            builder.add("type",String.valueOf(1));
            // The reply reaches okResp through this listener, which tells it apart by this same
            // URL string.
            OkHttpUtils.getInstance().postNew(getActivity(), "http://service.example/reply/addReply.json",builder,this);
        }
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        if(headerActivity instanceof SimpleBackActivity) {
            contextActivity = (SimpleBackActivity) getActivity();
            Bundle bundle = contextActivity.getBundleData();
            if (bundle != null) {
                // Bundle.getLong yields 0 when the key is absent.
                userId = bundle.getLong("userId");
                luckEvent = (LuckEvent) bundle.getSerializable("event_object");
                if (luckEvent != null) {
                    id = luckEvent.getId();
                    title = luckEvent.getTitle();
                    content = luckEvent.getContent();
                }
            }
        }
        initTopUI();

    }

    private void initTopUI(){
        publishActivityTitle.setText(title);
        // Nickname comes from saved preferences with an empty default, so a missing one shows just
        // the label.
        String nickName = (String) SPUtils.getParam(headerActivity, "nickName", "");
        publishTougaoName.setText("作者："+nickName);
    }


    @Override
    public void okResp(BaseResp response) {
        // Only the addReply URL is handled; an unsuccessful reply leaves the form open with no
        // message from here.
        switch (response.getUrl()){
            case "http://service.example/reply/addReply.json":
                //保存数据后数据返回
                if(response.isSuccess()){
                    Toast.makeText(getActivity(),response.getMessage(),Toast.LENGTH_SHORT).show();
                    // RESULT_OK lets the screen that opened this host know the submission went
                    // through.
                    headerActivity.setResult(HeaderActivity.RESULT_OK);
                    headerActivity.finish();
                }
                break;
        }

    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        headerActivity.finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}

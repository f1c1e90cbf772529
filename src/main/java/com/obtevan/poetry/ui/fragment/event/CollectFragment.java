/*
 * Lets the user compose a post from text and a draggable grid of up to nine uploaded images, sent
 * as one form request. Tapping the add-photo label opens a multi-image selector seeded with the
 * current selection. onBackResult then drops deselected images and uploads only the new paths, and
 * uploadImages turns the returned URLs into grid items. pathOfItem ties each item to its local
 * path, so the selection stays right through reordering and deletion. The post button calls
 * trendsAdd, and a successful reply in okResp broadcasts a refresh and closes the activity.
 */
package com.obtevan.poetry.ui.fragment.event;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obtevan.poetry.R;
import com.obtevan.poetry.adapter.event.CollectItemAdapter;
import com.obtevan.poetry.base.BaseResp;
import com.obtevan.poetry.base.HttpListener;
import com.obtevan.poetry.common.util.imageutil.UploadImgUtil;
import com.obtevan.poetry.common.util.model.PhotoInfo;
import com.obtevan.poetry.common.util.utils.LiveLog;
import com.obtevan.poetry.domain.event.CollectItem;
import com.obtevan.poetry.event.EventTrendsRefresh;
import com.obtevan.poetry.ui.SimpleBackActivity;
import com.obtevan.poetry.ui.fragment.HeaderFragment;
import com.obtevan.poetry.ui.widget.DragGridView;
import com.obtevan.poetry.ui.widget.dialog.ProgressBarDialog;
import com.obtevan.poetry.utils.OkHttpUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import okhttp3.FormBody;

public class CollectFragment extends HeaderFragment implements HttpListener{

    @Bind(R.id.et)
    EditText et;
    @Bind(R.id.view)
    View view;           //活动标签
    @Bind(R.id.dragGridView)
    DragGridView mDragGridView;
    @Bind(R.id.tv_addPhoto)
    TextView tv_addPhoto;                 //获取相册图片
    @Bind(R.id.ll_out)
    LinearLayout ll_out;
    private SimpleBackActivity contextActivity;

    /**
     * Backing list of the grid, shared with CollectItemAdapter; after each selection or upload,
     * each item's num is reset to its index.
     */
    public List<CollectItem> datas;
    // 每张已上传图片对应的本地路径（拖动排序后也不乱）
    private final Map<CollectItem, String> pathOfItem = new HashMap<>();
    CollectItemAdapter adapter;
    /**
     * Holds only the URLs of the latest upload until they become items, and is set to null after
     * that.
     */
    List<String> listAll;
    /**
     * Read from the host's bundle; it stays null when the host is not a SimpleBackActivity or has
     * no bundle.
     */
    private Long userId;
    ProgressBarDialog progressBarDialog;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        View view = inflater.inflate(R.layout.frag_collect,container,false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void setActionBarRes(HeaderFragment.ActionBarRes actionBarRes) {
        super.setActionBarRes(actionBarRes);
        actionBarRes.showTitle = true;
        actionBarRes.headerBackIv = true;
        actionBarRes.headerPost = true;
        actionBarRes.headerTitle ="图文动态";
    }

    @Override
    public void onPostClick() {
        super.onPostClick();
        //   确定
        String content = et.getText().toString();    //内容
        // A post needs at least one image or some text; if it has neither, a toast asks for one
        // and nothing is sent.
        if(datas.size()==0&&content.isEmpty()){
            Toast.makeText(getActivity(), "请输入内容或者选取图片", Toast.LENGTH_SHORT).show();
        }else{
            trendsAdd();
        }
    }


    @Override
    protected void initData() {
        super.initData();
        // Both lists start empty, so the size check in onPostClick and the selector's default_list
        // work before any image is picked.
        datas = new ArrayList<>();
        mSelectPath =  new ArrayList<>();

    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        // contextActivity is set only for a SimpleBackActivity host, and the progress dialog and
        // the adapter are both built with it.
        if(headerActivity instanceof  SimpleBackActivity){
            contextActivity = (SimpleBackActivity)getActivity();
            Bundle bundle = contextActivity.getBundleData();
            if(bundle!=null){
                userId = bundle.getLong("userId");
            }
        }
        progressBarDialog = new ProgressBarDialog(contextActivity);
        // Reordering is safe for uploads because pathOfItem is keyed by item, not by position.
        mDragGridView.setDragEnabled(true);
        initUI();
    }

    private void initUI() {
    }


    @Override
    @OnClick({R.id.tv_addPhoto,R.id.view})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.tv_addPhoto:
                hideInputMethod();
                Toast.makeText(getActivity(), "开始选图", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(headerActivity, MultiImageSelectorActivity.class);
// 是否显示调用相机拍照
                intent.putExtra("show_camera", true);
// 最大图片选择数量
                intent.putExtra("max_select_count", 9);
// 设置选择模式
                intent.putExtra("select_count_mode", 1);
// 默认选择
                intent.putExtra("default_list", mSelectPath);
                // Request code 2 is the one onBackResult acts on; the result comes back through
                // the host activity.
                headerActivity.startActivityForResult(intent, 2);
                break;

        }
    }
    private ArrayList<String> mSelectPath;

    @Override
    public void onBackResult(int requestCode, int resultCode, Intent data) {
        super.onBackResult(requestCode, resultCode, data);

        LiveLog.loge(">>>>>>>>");
        progressBarDialog.show();
        if (requestCode == 2) {
            // Example: the grid shows images from paths a and b, and the selector returns [b, c];
            // a's item is removed, b's item is renumbered to 0, and only c is uploaded.
            mSelectPath = data.getStringArrayListExtra("select_result");

            List<PhotoInfo> photoInfos = new ArrayList<>();
            // The selector returns the whole selection: a shown image whose path was deselected
            // leaves the post, and only paths that no shown image came from are uploaded.
            for (int i = datas.size() - 1; i >= 0; i--) {
                if (!mSelectPath.contains(pathOfItem.get(datas.get(i)))) {
                    pathOfItem.remove(datas.remove(i));
                }
            }
            for (int k = 0; k < datas.size(); k++) {
                datas.get(k).setNum(k);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            for (int i = 0; i < mSelectPath.size(); i++) {
                // A path that already backs a grid item is skipped, so it is not uploaded twice.
                if (pathOfItem.containsValue(mSelectPath.get(i))) {
                    continue;
                }
                LiveLog.loge("===---+++"+mSelectPath.get(i));
                PhotoInfo photoInfo = new PhotoInfo();
                photoInfo.setAbsolutePath(mSelectPath.get(i));
                photoInfos.add(photoInfo);
            }
            // With nothing new to upload, the dialog closes here; otherwise the upload callback
            // closes it.
            if(photoInfos.size()==0){
                progressBarDialog.dismiss();
            }else {
                uploadImages(photoInfos);
            }
        }

    }

    private void uploadImages(final List<PhotoInfo> photoInfos) {
        // The callback's URLs are paired with photoInfos by index: URL j is recorded against the
        // path of photoInfos entry j.
        UploadImgUtil.getInstance().uploadMoreImg(headerActivity, "ttsh/pic/", photoInfos, new UploadImgUtil.UpLoadImgCallBack() {
            @Override
            public void callBackSuccess(List<String> listUrl) {
                listAll = listUrl;
                if (progressBarDialog.isShowing()) {
                    progressBarDialog.dismiss();
                }
                // The page was left while uploading: its views are unbound (onDestroyView).
                if (tv_addPhoto == null) {
                    return;
                }

                if (listAll != null && listAll.size() != 0) {
                    // New items are numbered after the existing ones; with 3 items shown and 2
                    // URLs returned, they get 3 and 4.
                    int beforeLen = datas.size();
                    for (int j = 0; j < listAll.size(); j++) {
                        CollectItem item = new CollectItem(listAll.get(j),beforeLen+j,true);
                        datas.add(item);
                        pathOfItem.put(item, photoInfos.get(j).getAbsolutePath());
                    }
                    if (datas.size() >= 9) {     //说明已经选满，加号隐藏
                        tv_addPhoto.setVisibility(View.GONE);
                    } else {
                        tv_addPhoto.setVisibility(View.VISIBLE);
                    }

                        for (int k = 0; k < datas.size(); k++) {
                            datas.get(k).setNum(k);
                        }

                        //拿到集合数据添加至Adapter中展示给页面
                        if(adapter==null){
                            adapter = new CollectItemAdapter(contextActivity,datas);
                            mDragGridView.setAdapter(adapter);
                        }else {
                            adapter.notifyDataSetChanged();
                        }
                        /**
                         * 子项删除刷新
                         */
                        adapter.setItemDeleteListener(new CollectItemAdapter.ItemDeleteListener() {
                            @Override
                            public void itemDelete(List<CollectItem> dataDelete, int pos) {
                                // The deleted image's path leaves the selection too, wherever
                                // dragging has moved it.
                                pathOfItem.keySet().retainAll(dataDelete);
                                mSelectPath.retainAll(pathOfItem.values());

                                // Exactly nine remaining items keep the add label hidden.
                                if(dataDelete.size()==9){
                                    tv_addPhoto.setVisibility(View.GONE);
                                }else{
                                    tv_addPhoto.setVisibility(View.VISIBLE);
                                }
                            }
                        });

                        listAll = null;
                    }
            }
        });
    }


    private void trendsAdd(){

        FormBody.Builder requestBody = new FormBody.Builder();
        // The form carries userId, the trimmed content if there is any, the image URLs as one
        // List.toString string such as "[u1, u2]", and type 3.
        requestBody.add("userId",String.valueOf(userId));
        String content = et.getText().toString().trim();
        if(!content.isEmpty()){
            requestBody.add("content",String.valueOf(content));
        }
        if(datas.size()!=0){
            ArrayList<String> list = new ArrayList<>();
            // URLs follow the order of datas, which is the grid order after any dragging.
            for(int i = 0;i<datas.size();i++){
                String imageUrl = datas.get(i).getImageUrl();
                list.add(imageUrl);
            }
            requestBody.add("img",String.valueOf(list));
        }
        requestBody.add("type",String.valueOf(3));
        // The reply arrives in okResp, which tells requests apart by URL.
        OkHttpUtils.getInstance().postNew(getActivity(), "http://app-server.example/reply/addReply.json",
                requestBody, this);

    }

    @Override
    public void okResp(BaseResp baseResp) {

        // Only the add-reply URL is handled; when it fails, nothing is shown and the page stays
        // open.
        switch (baseResp.getUrl()){
            case "http://app-server.example/reply/addReply.json":
                if (baseResp.isSuccess()){
                    Toast.makeText(getActivity(), baseResp.getMessage(), Toast.LENGTH_SHORT).show();
                    // The refresh event goes out on the default bus before the activity finishes,
                    // so subscribers can reload.
                    EventBus.getDefault().post(new EventTrendsRefresh(true));
                    headerActivity.finish();
                }
                break;
        }

    }

    /**
     * 隐藏键盘
     */
    private void hideInputMethod() {
        // 隐藏虚拟软件盘
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden using the text box's window token, and clearing focus keeps it
        // from reopening at once.
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
        et.clearFocus();
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        headerActivity.finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the views to null; an upload that finishes later sees tv_addPhoto as null
        // and returns early.
        ButterKnife.unbind(this);
    }
}

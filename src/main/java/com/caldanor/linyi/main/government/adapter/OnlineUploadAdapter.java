/*
 * Drives the upload screen's list of required materials. Each row lets the user take or pick a
 * photo, choose an existing document from a popup, tick a submit flag, or clear the row's choice,
 * and it shows the files already attached in a nested MaterialAdapter. The context must be an
 * OnlineUploadActivity, since the row handlers write into that activity's docFiles and
 * pendingCount and call its removePic and removeFile. Row state lives in each Material's selected,
 * pic and change flags, and the nested file names come from materialLists, indexed by the same row
 * position.
 */
package com.caldanor.linyi.main.government.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.storage.StoragePaths;
import com.caldanor.linyi.base.util.ImageUtils;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.base.view.ListViewNesting;
import com.caldanor.linyi.main.government.DataSelectPopupWindow;
import com.caldanor.linyi.main.government.PhotoPopupWindow;
import com.caldanor.linyi.main.government.model.DocumentListResponse;
import com.caldanor.linyi.main.government.model.ItemDetailResponse;
import com.caldanor.linyi.main.government.model.ItemDetailResponse.ItemDetailData.Material;
import com.caldanor.linyi.main.government.whactivity.OnlineUploadActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OnlineUploadAdapter extends BaseAdapter {

    private PhotoPopupWindow photoPopup;
    private Context context;
    private Intent pickPhotoIntent;
    private Intent takePhotoIntent;
    /**
     * Request codes passed to startActivityForResult for the camera and the picker, so the
     * activity can tell the two results apart.
     */
    private static int REQUEST_TAKE_PHOTO = 1;
    private static int REQUEST_PICK_PHOTO = 2;
    private static int REQUEST_THIRD = 3;
    /**
     * Public and shared with callers: setData copies entries into this list, while upDataView
     * replaces it with the caller's own list.
     */
    public ArrayList<ItemDetailResponse.ItemDetailData.Material> items = new ArrayList<ItemDetailResponse.ItemDetailData.Material>();
    /**
     * Holds a file name only, without a directory. It is set just before the camera starts and is
     * resolved against StoragePaths.TEMP_DIR.
     */
    public String photoPath = "";
    private DataSelectPopupWindow submitPopup;
    private ItemDeleteListener deleteListener;
    private RelativeLayout parentLayout;
    private PositionListener positionListener;
    private MaterialDeleteCallback materialDeleteCallback;
    /**
     * Reassigned on every getView, so outside getView it refers to the nested adapter of the row
     * bound most recently.
     */
    private MaterialAdapter materialAdapter;//为材料名的adapter
    /**
     * One list of file names per row, indexed by row position. It stays null until setMaterList is
     * called.
     */
    private List<List<String>> materialLists = null;
    /**
     * When 1, every row shows the checked submit icon unless that row is selected.
     */
    private int state;

    private String pendingName = "";
    /**
     * Set on an upload tap before the positionListener is called, so the listener can already read
     * it.
     */
    public int selectedPosition;//选择图片的条目位置

    public OnlineUploadAdapter(Context context, RelativeLayout parentLayout) {
        this.context = context;
        this.parentLayout = parentLayout;
    }

    public void setDeleteListener(ItemDeleteListener listener) {
        this.deleteListener = listener;
    }

    public void removeFileitem(int instion,int index) {
    }

    public void setPositionListener(PositionListener listener) {
        positionListener = listener;
    }

    public interface ItemDeleteListener {
        void onItemDeleteClick(int position);
    }

    public interface PositionListener {
        void onItemPositionListener(int position, String materialcode);
    }

    /**
     * Registers the callback that runs after a file name is removed from a row's nested list.
     */
    public void onMaterItemDeleteListener(MaterialDeleteCallback listener) {
        this.materialDeleteCallback = listener;
    }

    /**
     * Logs each row's list, then keeps the given outer list itself. The argument must not be null,
     * because its size is read before it is stored.
     */
    public void setMaterList(List<List<String>> materialLists) {
        for (int i = 0; i < materialLists.size(); i++) {
            MyApplication.get().logger.e(materialLists.get(i).toString());
        }
        this.materialLists = materialLists;
        notifyDataSetChanged();
    }

    public interface MaterialDeleteCallback {
        void onMaterItemDeleteClick(String url,int materialItemCount);
    }

    /**
     * Also resets the activity's pendingCount to the row count, which the document handler then
     * lowers by one per chosen document. For example, with 4 rows and 2 documents chosen,
     * pendingCount reaches 2.
     */
    public void setState(int state) {
        this.state = state;
        ((OnlineUploadActivity) context).pendingCount = items.size();
        notifyDataSetChanged();
    }

    /**
     * The Material objects are shared between the argument and items, so clearing selected on the
     * argument's entries clears it on the rows as well.
     */
    public void setData(ArrayList<ItemDetailResponse.ItemDetailData.Material> arrayList) {
        items.clear();
        items.addAll(arrayList);
        int length = arrayList.size();
        for (int i = 0; i < length; i++) {
            arrayList.get(i).setSelected(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Unlike setData, this keeps the caller's list itself and leaves every flag unchanged.
     */
    public void upDataView(ArrayList<ItemDetailResponse.ItemDetailData.Material> materials) {
        this.items = materials;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holder of the row being bound. It is a field rather than a local so that setCheckedIcon can
     * reach it.
     */
    OnlineViewHolder holder = null;
    /**
     * One flag for the whole adapter, not one per row. A submit click on any row flips it; the
     * branch taken follows the clicked row's own change flag.
     */
    private int clickState = 0;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_online, null);
            holder = new OnlineViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (OnlineViewHolder) convertView.getTag();
        }
        // The material is read once per bind, while the click handlers below look the item up
        // again by tag position at tap time.
        final Material material = items.get(position);
        holder.nameText.setText(material.getNAME());
        // With state 1 the submit icon is set to checked here, but the icon block further down
        // decides the final drawable.
        if (state == 1) {
            setCheckedIcon(true);
        }
        // 添加上传图片按钮
        holder.ivUpload.setTag(position);
        // The handler reads the row from the tag, records selectedPosition and reports the
        // material code. It then opens the photo popup, whose buttons are handled by
        // photoClickListener.
        holder.ivUpload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                selectedPosition = position;
                if (positionListener != null) {
                    positionListener.onItemPositionListener(position, items.get(position).getMATERIAL_CODE());
                }
                photoPopup = new PhotoPopupWindow((Activity) context, photoClickListener);
                photoPopup.showAtLocation(parentLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        holder.ivSelect.setTag(position);
        holder.ivSelect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final int index = (int) v.getTag();
                // When a document is chosen, the row becomes selected and is marked as not a
                // picture. The activity gets a docFiles entry with the material code and the
                // record, and pendingCount drops by one.
                submitPopup = new DataSelectPopupWindow((Activity) context, new DataSelectPopupWindow.OnDataSaveListener() {
                    @Override
                    public void saveData(DocumentListResponse.DocumentRecord item) {
                        Material materials = items.get(index);
                        materials.setSelected(true);
                        materials.setPic(false);
                        items.set(index, materials);
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("code", materials.getMATERIAL_CODE());
                        map.put("data", item);
                        ((OnlineUploadActivity) context).docFiles.add(map);
                        //更新待办数量
                        ((OnlineUploadActivity) context).pendingCount = ((OnlineUploadActivity) context).pendingCount - 1;
                        notifyDataSetChanged();
                    }
                });
                submitPopup.showAtLocation(parentLayout, Gravity.CENTER, 0, 0);
            }

        });
        //设置提交功能
        holder.submitWindow.setTag(position);
        holder.submitWindow.setOnClickListener(new View.OnClickListener() {
            // One map per bind of this row. Its code is the row position plus "pos"; for example,
            // row 2 gives "2pos", the same key removeFile receives when the flag is cleared.
            HashMap<String, Object> map = new HashMap<>();
            @Override
            public void onClick(View v) {
                int index = (int) v.getTag();
                // Toggles the material's change flag. Setting it adds the map to docFiles, and
                // clearing it removes that entry again through removeFile.
                if (!items.get(index).isChange()) {//代表未点击，点击之后为选中，
                    Material materials = items.get(index);
                    items.set(index, materials);
                    materials.setChange(true);
                    map.put("code", index + "pos");
                    map.put("data", "");
                    ((OnlineUploadActivity) context).docFiles.add(map);
                    notifyDataSetChanged();
                    clickState = 1;
                } else {
                    Material materials = items.get(index);
                    materials.setChange(false);
                    ((OnlineUploadActivity) context).removeFile(index + "pos");
                    items.set(index, materials);
                    notifyDataSetChanged();
                    clickState = 0;
                }

            }
        });
        // 设置删除按钮
        holder.deleteButton.setTag(position);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                // Clears the row's selection, then removes its entry from the activity as a
                // picture or as a file, keyed by material code and chosen by the pic flag.
                // materialLists and deleteListener must both be set, since each is used without a
                // null check.
                Material materials = items.get(position);
                materials.setSelected(false);
                if (materials.isPic()) {
                    ((OnlineUploadActivity) context).removePic(materials.getMATERIAL_CODE());
                } else {
                    ((OnlineUploadActivity) context).removeFile(materials.getMATERIAL_CODE());
                }
                materialAdapter.upData(new ArrayList<String>());

                // Empties this row's stored file names in place, so the outer list keeps its slot
                // and later rows keep their positions.
                materialLists.get(position).clear();
                materialAdapter.upData(materialLists.get(position));

                deleteListener.onItemDeleteClick(position);
                items.set(position, materials);
                notifyDataSetChanged();
            }
        });
        // The submit icon is checked when the change flag is set or state is 1, and unchecked
        // otherwise.
        if (material.isChange()) {
            holder.submitImg.setImageDrawable(context.getResources().getDrawable(R.drawable.ck_selected));
        } else {
            if (state == 1) {
                holder.submitImg.setImageDrawable(context.getResources().getDrawable(R.drawable.ck_selected));
            } else {
                holder.submitImg.setImageDrawable(context.getResources().getDrawable(R.drawable.ck_not_selected));
            }
        }



        // Runs after the submit icon is chosen, so a selected row always ends up with the
        // unchecked icon and a visible delete button. An unselected row hides the delete button.
        if (material.isSelected() == true) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.ivSelect.setImageDrawable(context.getResources().getDrawable(R.drawable.onlineupselect));
            holder.submitImg.setImageDrawable(context.getResources().getDrawable(R.drawable.ck_not_selected));
        } else {
            holder.deleteButton.setVisibility(View.GONE);
            holder.ivSelect.setImageDrawable(context.getResources().getDrawable(R.drawable.onlineupselect));
            holder.ivUpload.setVisibility(View.VISIBLE);
        }

        // Without materialLists the nested list gets an empty adapter. Otherwise it shows this
        // row's list, held by reference.
        if (materialLists == null || materialLists.size() == 0) {
            materialAdapter = new MaterialAdapter(context, null, 0);
        } else {
            materialAdapter = new MaterialAdapter(context, materialLists.get(position),
                    position);
        }

        holder.materialList.setAdapter(materialAdapter);
        // Here position is the row captured at bind time, while index is the file's place in that
        // row's nested list.
        materialAdapter.setDeleteListener(new MaterialAdapter.MaterialDeleteListener() {
            @Override
            public void onMaterItemDeleteClick(int index) {
                String fileurl = materialLists.get(position).get(index);
                List<String> strings = materialLists.get(position);
                MyApplication.get().logger.e(strings.size());
                MyApplication.get().logger.e(index);
                //通过index删除
                strings.remove(index);
                MyApplication.get().logger.e("fileurl==" + fileurl + "position=" + position);
                materialDeleteCallback.onMaterItemDeleteClick(fileurl,materialLists.get(position).size() - 1);
                materialAdapter.upData(strings);
                notifyDataSetChanged();
            }
        });

        return convertView;
    }


    /**
     * Dismisses the photo popup, then starts the camera or the picker depending on which popup
     * button was tapped. Both results come back through the activity's startActivityForResult.
     */
    private View.OnClickListener photoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            photoPopup.dismiss();
            switch (v.getId()) {
                //拍照上传
                case R.id.btn_take_photo:
                    // 执行拍照前，应该先判断SD卡是否存在
                    takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes to a file in StoragePaths.TEMP_DIR named from the current
                    // time in milliseconds. Without an SD card, only a toast is shown and nothing
                    // starts.
                    if (ImageUtils.hasSdcard()) {
                        photoPath = System.currentTimeMillis() + ".jpg";
                        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(new File(StoragePaths.TEMP_DIR,
                                        photoPath)));
                        ((Activity) context).startActivityForResult(takePhotoIntent,
                                REQUEST_TAKE_PHOTO);
                    } else {
                        ToastUtil.showLongToast(
                                context, "手机无存储器，无法存储图片");
                    }
                    break;
                // 选择拍照上传
                case R.id.btn_pick_photo:
                    // Accepts any content type, so documents can be picked as well as images.
                    pickPhotoIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    pickPhotoIntent.setType("*/*");
                    pickPhotoIntent.setAction(Intent.ACTION_GET_CONTENT);
                    ((Activity) context).startActivityForResult(pickPhotoIntent,
                            REQUEST_PICK_PHOTO);
                    break;
            }
        }
    };

    /**
     * Acts only when the flag is true. It uses the holder field, so it must run inside getView
     * after that field is set.
     */
    private void setCheckedIcon(Boolean isPic) {
        if (isPic) {
            holder.submitImg.setImageDrawable(context.getResources().getDrawable(R.drawable.ck_selected));
        }
    }

    /**
     * Caches one row's views. nameText reads the view with the id tv_invalute_user_name.
     */
    static class OnlineViewHolder {
        ImageView ivUpload;
        ImageView ivSelect;
        TextView nameText;
        LinearLayout submitWindow;
        ImageView submitImg;
        ListViewNesting materialList; //展示添加材料名的列表
        ImageView deleteButton;

        public OnlineViewHolder(View view) {
            ivUpload = (ImageView) view.findViewById(R.id.iv_item_online_upload);
            ivSelect = (ImageView) view.findViewById(R.id.iv_item_online_select);
            submitWindow = (LinearLayout) view.findViewById(R.id.window_submit);
            submitImg = (ImageView) view.findViewById(R.id.submit_img);
            materialList = (ListViewNesting) view.findViewById(R.id.materials_online_list);
            nameText = (TextView) view.findViewById(R.id.tv_invalute_user_name);
            deleteButton = (ImageView) view.findViewById(R.id.iv_item_online_delete);
        }
    }
}

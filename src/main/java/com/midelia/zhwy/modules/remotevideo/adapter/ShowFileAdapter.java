/*
 * Shows a grid of photo or video files. The whole adapter is one kind, chosen by the type passed
 * to the constructor. The constructor copies each item's path and a title into urllist and
 * titlelist, index for index with mFileItemList, and a tap sends both lists and the tapped
 * position to the photo or video viewer. setIsShowDelete switches every row into delete mode and
 * rebinds. Confirming a delete removes the file from disk and the media store, notifies the media
 * scanner, and removes the same index from all three lists. The three lists must stay the same
 * length and order.
 */
package com.midelia.zhwy.modules.remotevideo.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.midelia.zhwy.R;
import com.midelia.zhwy.modules.remotevideo.PictureViewerActivity;
import com.midelia.zhwy.modules.remotevideo.VideoViewerActivity;
import com.midelia.zhwy.modules.webapi.CommonEventHandler;
import com.midelia.zhwy.vo.MediaFileItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ShowFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_PHOTO=1;
    private static final int TYPE_VIDEO=2;
    /**
     * Holds one of the TYPE_ values. It picks both the layout and the binding branch for every
     * row, so rows never change kind.
     */
    private int mType;
    private Context mContext;
    /**
     * urllist[i] is the file path of mFileItemList[i]. The viewer gets this list and an index into
     * it.
     */
    final ArrayList<String> urllist = new ArrayList<String>();
    final ArrayList<String> titlelist = new ArrayList<String>();
    private int mScreenWidth;
    /**
     * The caller's list itself is stored here, so removals made on delete also change the caller's
     * list.
     */
    private List<MediaFileItem> mFileItemList ;
    private boolean isShowDelete;
    public ShowFileAdapter(Context context, int type ,List<MediaFileItem> list) {
        mContext = context;
        mType = type;
        mFileItemList =list;
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        // list must not be null here, because size() is called on it.
        for (int i = 0; i < list.size(); i++) {
            urllist.add(list.get(i).getmFilePath());
            // The literal 1 equals TYPE_PHOTO, so photo adapters get the photo title and any other
            // type gets the video title.
            if (type == 1 ) {
                titlelist.add("照片文件");
            } else {
                titlelist.add("视频文件_");
            }
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null ;
        // This switches on mType rather than viewType. Both branches inflate the same grid layout,
        // and video rows differ only in how they are bound.
        switch (mType) {
            case TYPE_PHOTO:
                View itemview=LayoutInflater.from(mContext).inflate(R.layout.showfile_grid_item_layout,null,false);
                viewHolder=new GridViewHolder(itemview);
                break;
            case TYPE_VIDEO:
                itemview=LayoutInflater.from(mContext).inflate(R.layout.showfile_grid_item_layout,null,false);
                viewHolder=new GridViewHolder(itemview);
                break;
        }
        return viewHolder ;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // getItem returns null for a position outside the list, and such a row is left unbound.
        final MediaFileItem fileItem=getItem(position);
        if(fileItem==null){
            return ;
        }

        switch (mType) {
            case TYPE_PHOTO:
                final GridViewHolder gridViewHolder= (GridViewHolder) holder;
                // getFileModified is a string of seconds, which timeStampToStr turns into a
                // date-time text.
                gridViewHolder.tvTime.setText(timeStampToStr(mFileItemList.get(position).getFileModified()));
                // Holders are reused, so the delete mark's visibility is reset on every bind
                // instead of being left from an earlier row.
                gridViewHolder.deleteImage.setVisibility(isShowDelete?View.VISIBLE:View.GONE);
                if (isShowDelete) {
                    gridViewHolder.deleteImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new AlertDialog.Builder(mContext).setMessage("是否删除文件？").setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // deleteFile reads the path from mFileItemList.get(position),
                                    // so it must run before the removals. The three removes then
                                    // keep the lists aligned.
                                    deleteFile(position);
                                    mFileItemList.remove(position);
                                    urllist.remove(position);
                                    titlelist.remove(position);
                                    // This rebinds every row, so each listener gets the shifted
                                    // positions after the removal, and delete mode stays on.
                                    setIsShowDelete(true);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
                        }
                    });
                }else {
                    // In normal mode, a tap opens the picture viewer at this position with the
                    // full path and title lists.
                    gridViewHolder.mIcon.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putInt("position", position);
                            intent.putStringArrayListExtra("urllist",urllist);
                            intent.putStringArrayListExtra("titlelist",titlelist);
                            intent.putExtras(bundle);
                            intent.putExtra(CommonEventHandler.BUILD_TYPE, "skd");

                            intent.setClass(mContext, PictureViewerActivity.class);
                            mContext.startActivity(intent);
                        }});
                }
                // The image is loaded from the path as a bitmap, center-cropped to the cell, with
                // every variant cached on disk.
                Glide.with(mContext).load(fileItem.getmFilePath()).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(gridViewHolder.mIcon);
                break;
            case TYPE_VIDEO:
                final GridViewHolder viewHolder=(GridViewHolder)holder;
                // The play icon and duration are only ever made visible. Because mType is fixed, a
                // holder never changes between photo and video.
                viewHolder.ivPlayIcon.setVisibility(View.VISIBLE);
                viewHolder.tvLenth.setVisibility(View.VISIBLE);
                viewHolder.tvLenth.setText(mFileItemList.get(position).getFileDuration());
                viewHolder.tvTime.setText(timeStampToStr(mFileItemList.get(position).getFileModified()));
                viewHolder.deleteImage.setVisibility(isShowDelete?View.VISIBLE:View.GONE);
                if (isShowDelete) {
                    // The thumbnail is disabled in delete mode so a tap on it does not open the
                    // video viewer while the delete mark is shown.
                    viewHolder.mIcon.setEnabled(false);
                    viewHolder.deleteImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new AlertDialog.Builder(mContext).setMessage("是否删除文件？").setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteFile(position);
                                    mFileItemList.remove(position);
                                    urllist.remove(position);
                                    titlelist.remove(position);
                                    setIsShowDelete(true);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
                        }
                    });
                }else {
                    viewHolder.mIcon.setEnabled(true);
                    viewHolder.mIcon.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putInt("position", position);
                            intent.putStringArrayListExtra("urllist",urllist);
                            intent.putStringArrayListExtra("titlelist",titlelist);
                            intent.putExtras(bundle);
                            intent.putExtra(CommonEventHandler.BUILD_TYPE, "skd");

                            intent.setClass(mContext, VideoViewerActivity.class);
                            mContext.startActivity(intent);
                        }});
                }
                // The video thumbnail is loaded from a file Uri built from the path and fades in
                // when it appears.
                Glide.with(mContext).load(Uri.fromFile(new File(fileItem.getmFilePath()))).crossFade().into(viewHolder.mIcon);
                break;
        }
    }
    /**
     * The holder looks up its child views once, so binding does not search the item view again.
     */
    public class GridViewHolder extends RecyclerView.ViewHolder{
        ImageView ivPlayIcon;
        ImageView mIcon;
        ImageView deleteImage;
        TextView tvLenth;
        TextView tvTime;
        public GridViewHolder(View itemView) {
            super(itemView);
            ivPlayIcon= (ImageView) itemView.findViewById(R.id.iv_play_icon);
            mIcon= (ImageView) itemView.findViewById(R.id.iv);
            deleteImage= (ImageView) itemView.findViewById(R.id.delete_markView);
            tvLenth= (TextView) itemView.findViewById(R.id.tv_lenth);
            tvTime= (TextView) itemView.findViewById(R.id.tv_time);
        }


    }

    /**
     * The media store row is deleted by matching its DATA column to the file path. The scanner is
     * then notified so the gallery stops listing the file.
     */
    private void deleteFile(int position){
        String Url= mFileItemList.get(position).getmFilePath();
        // 删除图片
        File file = new File(Url);
        file.delete();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver =mContext.getContentResolver();
        String where = MediaStore.Images.Media.DATA + "=?";
        //删除图片
        mContentResolver.delete(uri, where, new String[] { Url });
        // 最后通知图库更新
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat and later, only this path is scanned, with no MIME types given. When the
            // scan finishes, the resulting Uri is broadcast for a scan as well.
            MediaScannerConnection.scanFile(mContext, new String[] { Url },
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Intent mediaScanIntent = new Intent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            mediaScanIntent.setData(uri);
                            mContext.sendBroadcast(mediaScanIntent);
                        }
                    });
        } else {
            // Below KitKat, a media-mounted broadcast is sent for the whole external storage
            // directory instead.
            mContext.sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://"
                            + Environment.getExternalStorageDirectory())));
        }


    }

    public MediaFileItem getItem(int position) {
        // Bounds check that lets onBindViewHolder skip positions no longer in the list.
        if (position < 0 || position >= getItemCount()) {
            return null;
        }
        return mFileItemList.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the grid shows no rows.
        return mFileItemList==null?0:mFileItemList.size();
    }

    /**
     * Any change, even to the same value, calls notifyDataSetChanged, which rebinds all rows with
     * new listeners.
     */
    public void setIsShowDelete(boolean isShowDelete) {
        this.isShowDelete = isShowDelete;
        notifyDataSetChanged();
    }

    /**
     * Parses the string as whole seconds, multiplies by 1000 to get milliseconds, and formats the
     * result in the device's default time zone. For example, "90" becomes 90000 ms, 1 minute 30
     * seconds after the epoch. Null or non-numeric text throws NumberFormatException.
     */
    public static String timeStampToStr(String timeStamp){
        Long timeStamps=Long.valueOf(timeStamp);
        // A new formatter is made on each call, using the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = sdf.format(new java.util.Date(timeStamps*1000));
        return  date;
    }

}

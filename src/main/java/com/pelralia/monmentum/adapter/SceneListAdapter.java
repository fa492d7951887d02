/*
 * Backs the main scene grid, where each cell shows a scene's name and its image, loaded through
 * BitmapUtil and given rounded corners. In select mode getView lays a checked or unchecked marker
 * over the image according to the flag on each Scene. toggleScene flips that flag,
 * getCheckedScenes gathers the checked scenes and removeScenes drops them. Check state lives on
 * the Scene objects rather than in the adapter, and setSelectMode(true) clears every flag.
 */
package com.pelralia.monmentum.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelralia.monmentum.R;
import com.pelralia.monmentum.domain.Scene;
import com.pelralia.monmentum.network.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面,场景:适配器
 *
 */
public class SceneListAdapter extends BaseAdapter {

    private List scenes;
    private Context context;
    /**
     * When true, getView draws selection markers over the scene images.
     */
    private boolean selectMode;
    private Handler handler;
    private boolean showThumbnails = true;

    public SceneListAdapter(List scenes, Context context, Handler handler) {
        super();
        this.scenes = scenes;
        this.context = context;
        this.handler = handler;
    }

    /**
     * Layer 0 is the scene bitmap, inset by an eighth of the width from the left and an eighth of
     * the height from the top. Layer 1 is the marker, squeezed into the top-left third. For a
     * 300x240 view, the bitmap is inset 37 left and 30 top, and the marker's right and bottom
     * insets are 200 and 160, leaving it 100x80.
     */
    private LayerDrawable buildCheckedDrawable(Bitmap bitmap, boolean checked,
                                               int width, int height) {
        Bitmap overlay = null;
        if (checked)
            overlay = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.multiple_choice_selected);
        else
            overlay = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.no_selected);
        Drawable[] drawables = new Drawable[2];
        drawables[0] = new BitmapDrawable(bitmap);
        drawables[1] = new BitmapDrawable(overlay);
        LayerDrawable layerDrawable = new LayerDrawable(drawables);
        layerDrawable.setLayerInset(0, width / 8, height / 8, 0, 0);
        layerDrawable.setLayerInset(1, 0, 0, width - width / 3, height
                - height / 3);
        return layerDrawable;
    }


    /**
     * Returns null rather than throwing for a position outside the list.
     */
    public Scene getScene(int position) {
        if (position >= 0 && position < scenes.size()) {
            return (Scene) scenes.get(position);
        }
        return null;
    }

    /**
     * The adapter keeps the caller's list itself, so later changes to it show up on the next
     * refresh.
     */
    public void setScenes(List scenes) {
        this.scenes = scenes;
        this.notifyDataSetChanged();
    }

    /**
     * 设置是否为多选模式
     *
     * @param isSelectMode 设置是否为多选模式
     */
    public void setSelectMode(boolean isSelectMode) {
        // Entering select mode clears every scene's check; leaving it keeps the flags.
        selectMode = isSelectMode;
        if (selectMode) {
            for (Scene scene : (List<Scene>) scenes) {
                scene.setChecked(false);
            }
        }
        notifyDataSetChanged();
    }

    public boolean getSelectMode() {
        return selectMode;
    }

    /**
     * Returns null for a null or empty list, and an empty list when nothing is checked.
     */
    public List getCheckedScenes() {
        if (null != scenes && !scenes.isEmpty()) {
            List checkedScenes = new ArrayList<Scene>();
            for (Scene scene : (List<Scene>) scenes) {
                if (scene.isChecked()) {
                    checkedScenes.add(scene);
                }
            }
            return checkedScenes;
        }
        return null;
    }

    //当选择了一个场景后,改变其选择状态,再刷新listview,达到变更其显示样式区别于初始状态
    public void toggleScene(int position) {
        Scene scene = (Scene) scenes.get(position);
        if (scene.isChecked()) {
            scene.setChecked(false);
        } else {
            scene.setChecked(true);
        }
        notifyDataSetChanged();
    }

    /**
     * The parameter hides the field, so this.scenes names the adapter's own list. Removal matches
     * by equals, and scenes not in the list are skipped.
     */
    public void removeScenes(List scenes) {
        if (null != scenes && !scenes.isEmpty()) {
            for (Scene scene : (List<Scene>) scenes) {
                this.scenes.remove(scene);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return scenes.size();
    }

    @Override
    public Object getItem(int position) {
        return scenes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 此处处理选择状态的变化
     */
    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        SceneViewHolder holder;
        final Scene scene = (Scene) scenes.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.gv_main_scene_item, parent, false);
            holder = new SceneViewHolder(this);
            holder.nameView = convertView.findViewById(R.id.tv_name);
            holder.imageView = convertView.findViewById(R.id.iv_image);
            convertView.setTag(holder);
        } else {
            holder = (SceneViewHolder) convertView.getTag();
        }
        Bitmap bitmap = null;
        String sceneName = ((Scene) scenes.get(position)).getSceneName();
        holder.nameView.setText(sceneName);
        //显示场景的图标
        bitmap = BitmapUtil.loadBitmap(context, ((Scene) scenes.get(position)).getImageName());
        if (bitmap != null) {
            bitmap = BitmapUtil.getRoundedCornerBitmap(bitmap, bitmap.getWidth() / 8);
            holder.imageView.setImageBitmap(bitmap);
        } else {
            holder.imageView.setImageDrawable(null);
        }
        //当选中后修改图标的样式
        if (bitmap != null) {
            // Before the view is laid out both sizes are 0, so every inset is 0 and the marker
            // layer covers the whole image.
            int width = holder.imageView.getWidth();
            int height = holder.imageView.getHeight();
            if (selectMode) {
                //动态创建选择状态
                //在图片上加上选择状态的图片
                Drawable drawable = buildCheckedDrawable(bitmap,
                        scene.isChecked(), width, height);
                holder.imageView.setImageDrawable(drawable);
            } else {
                // Resets to the plain bitmap so a recycled cell does not keep an old marker.
                holder.imageView.setImageBitmap(bitmap);
            }
        }
        holder.nameView.setText(scene.getSceneName());
        return convertView;
    }

}

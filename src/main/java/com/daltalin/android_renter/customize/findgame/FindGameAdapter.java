/*
 * Supplies the game grid's tiles: columns² square ImageViews of one size, all showing the "error"
 * picture except the one at bzpPosition, which shows the "right" picture. FindGameActivity calls
 * initGrid for every new round; this stores the size, target and column count, advances the shared
 * background colour and redraws the grid. Both bitmaps are decoded once in the constructor and
 * shared by every tile.
 */
package com.daltalin.android_renter.customize.findgame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.LogUtil;

public class FindGameAdapter extends BaseAdapter {

    private Bitmap bitmapRight;
    private Bitmap bitmapError;
    private Context context;
    /**
     * Background colours that rotate with each round.
     */
    private int[] bgColor = new int[] { R.color.game_bg_one,
            R.color.game_bg_two, R.color.game_bg_three };
    private int imgSize;
    private int columns;
    private int currentColor;
    private int bzpPosition;// 笨招派的位置

    public FindGameAdapter(Context context) {
        super();
        this.context = context;
        bitmapError = BitmapFactory.decodeResource(context.getResources(),R.drawable.icon_bzp_error);
        bitmapRight = BitmapFactory.decodeResource(context.getResources(),R.drawable.icon_bzp_right);
    }

    public void initGrid(int itemWidth, int bzpPosition, int columns) {
        this.imgSize = itemWidth;
        this.columns = columns;
        this.bzpPosition = bzpPosition;

        LogUtil.d("imgSize-->" + imgSize + ",columns-->" + columns
                + ",bzpPosition-->" + bzpPosition);

        // currentColor starts at 0 and is advanced before first use, so rounds use colours 1, 2,
        // 0, 1, and so on.
        if (currentColor < 2) {
            currentColor++;
        } else {
            currentColor = 0;
        }
        notifyDataSetChanged();
    }

    public int getBzpPosition() {
        return bzpPosition;
    }

    @Override
    public int getCount() {
        // Before the first initGrid, columns is 0, so the grid is empty.
        return columns * columns;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = null;
        // Recycled views are reused, but their size, picture and colour are set again below
        // because they may have come from an older, differently sized round.
        if (convertView != null) {
            imageView = (ImageView) convertView;
        } else {
            imageView = new ImageView(context);
        }

        LogUtil.d("position-->" + position);

        // Square cells of the size computed by the activity.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                imgSize, imgSize);
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        if (position == bzpPosition) {
            imageView.setImageBitmap(bitmapRight);
        } else {
            imageView.setImageBitmap(bitmapError);
        }
        // Every tile in a round has the same background colour; only the picture marks the target.
        imageView.setBackgroundColor(context.getResources().getColor(
                bgColor[currentColor]));
        return imageView;
    }
}

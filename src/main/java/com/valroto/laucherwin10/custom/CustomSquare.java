/*
 * Draws one app tile: an icon filling the tile, an optional name painted near the bottom edge, and
 * two overlay buttons shown only in edit mode. addImageMode and removeImageMode toggle the
 * buttons, with remove at the top end and change-size at the bottom end. A tap on either button
 * reports the tile's id to ITFClickImage, with changeSize false for remove and true for
 * change-size. status must be set before setImageDrawable, because the icon padding depends on it.
 */
package com.valroto.laucherwin10.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valroto.laucherwin10.R;

public class CustomSquare extends RelativeLayout implements View.OnClickListener{

    private Paint paint;
    private String name;
    private Context mContext;
    private ImageView imageView,imRemove,imChangeSize;
    /**
     * Size state of the tile, holding one of CustomRelativeLayout's IMAGE_ constants.
     */
    public int status;
    /**
     * Tracks whether the overlay buttons are currently children, so each is added at most once;
     * adding a view that already has a parent throws.
     */
    private boolean hasAddImageMode;
    private ITFClickImage itfClickImage;
    /**
     * Only this constructor creates the icon view and the overlay buttons that setImageDrawable
     * and the mode methods use.
     */
    public CustomSquare(Context context) {
        super(context);
        mContext = context;
        imageView =  new ImageView(context);
        initImageMode(context);
        initPaint();
    }

    private void initImageMode(Context context) {
        int size = (int) context.getResources().getDimension(R.dimen.size_image_mode_spuare);
        LayoutParams paramsRemove = new LayoutParams(size,size);
        paramsRemove.addRule(RelativeLayout.ALIGN_PARENT_END);

        imRemove = new ImageView(context);
        imRemove.setLayoutParams(paramsRemove);
        imRemove.setImageResource(R.drawable.ic_remove);

        LayoutParams paramsChange = new LayoutParams(size,size);
        paramsChange.addRule(RelativeLayout.ALIGN_PARENT_END);
        paramsChange.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        imChangeSize = new ImageView(context);
        imChangeSize.setLayoutParams(paramsChange);
        imChangeSize.setImageResource(R.drawable.ic_change);

        imRemove.setOnClickListener(this);
        imChangeSize.setOnClickListener(this);

    }

    public CustomSquare(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();

    }

    public CustomSquare(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (name != null) {
            final float textInset = 15;
            canvas.drawText(name, textInset, getHeight() - textInset, paint);
        }
    }

    private void initPaint(){
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(getResources().getDimension(R.dimen.tv_name_app));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    public void setName(String name){
       this.name = name;
       invalidate();
    }

    public void setImageDrawable(Drawable img){
        imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        imageView.setImageDrawable(img);
        // Medium and large tiles (status above IMAGE_SMALL) get extra padding around the icon;
        // small tiles get none here.
        if (status > CustomRelativeLayout.IMAGE_SMALL){
            int padding =(int) mContext.getResources().getDimension(R.dimen.padding_all_layout_home);
            imageView.setPadding(padding,padding,padding,padding);
        }
        addView(imageView);
    }

    public void addImageMode(){
        if (!hasAddImageMode){
            addView(imRemove);
            addView(imChangeSize);
            hasAddImageMode = true;
        }
    }

    public void removeImageMode() {
       if (hasAddImageMode){
           hasAddImageMode = false;
           removeView(imRemove);
           removeView(imChangeSize);
       }
    }


    public void setInterface(ITFClickImage itfClickImage){
        this.itfClickImage = itfClickImage;
    }

    @Override
    public void onClick(View view) {
        // Only the two overlay buttons use this listener, so any view other than the remove button
        // means change size. itfClickImage must be set before a tap.
        if (view == imRemove){
            itfClickImage.clickImageCustomSquare(getId(),false);
        }else {
            itfClickImage.clickImageCustomSquare(getId(),true);
        }

    }

    public interface ITFClickImage{
       void clickImageCustomSquare(int id,boolean changeSize);
    }

}

/*
 * A five-star display that lights the first N star images red, leaves the rest gray, and stores N
 * in star. It inflates its layout once in init, and no star drawable is set and star stays 0 until
 * setStarNum is called. Tap handling goes through onClick, but init registers this view as the
 * stars' click listener only when clickable is true, and the field starts false.
 */
package com.torvivo.children.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvivo.children.R;
import com.torvivo.children.utils.ViewHolder;

public class StarView extends LinearLayout implements View.OnClickListener {

    /**
     * Looked up from view_star in init. setStarNum calls methods on all five, so each must be
     * non-null by then.
     */
    private ImageView star1, star2, star3, star4, star5;
    /**
     * Number of red stars as last set by setStarNum or setStar. It is 0, the int default, until
     * either is called.
     */
    private int star;
    /**
     * Checked only in init, once per constructor, so changing it afterwards does not add or remove
     * listeners.
     */
    private boolean clickable = false;

    public StarView(Context context) {
        super(context);
        init(context);
    }

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public int getStar() {
        return star;
    }

    /**
     * Stores the count without redrawing, so getStar may not match the red stars shown.
     */
    public void setStar(int star) {
        this.star = star;
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as the root attaches view_star's contents to this LinearLayout,
        // which is why the stars can then be found under this.
        inflater.inflate(R.layout.view_star, this);
        star1 = ViewHolder.init(this, R.id.star1);
        star2 = ViewHolder.init(this, R.id.star2);
        star3 = ViewHolder.init(this, R.id.star3);
        star4 = ViewHolder.init(this, R.id.star4);
        star5 = ViewHolder.init(this, R.id.star5);
        if(clickable){
            star1.setOnClickListener(this);
            star2.setOnClickListener(this);
            star3.setOnClickListener(this);
            star4.setOnClickListener(this);
            star5.setOnClickListener(this);
        }

    }

    /**
     * Images 1 to starNum get the red drawable and the rest get gray, then star takes starNum. For
     * 2, star1 and star2 are red and star3 to star5 are gray. Numbers below 0 or above 5 reach
     * default and leave both the images and star unchanged.
     */
    public void setStarNum(int starNum) {
        switch (starNum) {
            case 0:
                star1.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_icon_star_gray));
                star2.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_icon_star_gray));
                star3.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_icon_star_gray));
                star4.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_icon_star_gray));
                star5.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_icon_star_gray));
                setStar(0);
                break;
            case 1:
                star1.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_icon_star_red));
                star2.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_icon_star_gray));
                star3.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_icon_star_gray));
                star4.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_icon_star_gray));
                star5.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_icon_star_gray));
                setStar(1);
                break;
            case 2:
                star1.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_icon_star_red));
                star2.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_icon_star_red));
                star3.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_icon_star_gray));
                star4.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_icon_star_gray));
                star5.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_icon_star_gray));
                setStar(2);
                break;
            case 3:
                star1.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_icon_star_red));
                star2.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_icon_star_red));
                star3.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_icon_star_red));
                star4.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_icon_star_gray));
                star5.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_icon_star_gray));
                setStar(3);
                break;
            case 4:
                star1.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_icon_star_red));
                star2.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_icon_star_red));
                star3.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_icon_star_red));
                star4.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_icon_star_red));
                star5.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_icon_star_gray));
                setStar(4);
                break;
            case 5:
                star1.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_icon_star_red));
                star2.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_icon_star_red));
                star3.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_icon_star_red));
                star4.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_icon_star_red));
                star5.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_icon_star_red));
                setStar(5);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Maps each star id to its 1-based position and passes it to setStarNum, so a tap on star4
        // shows four red stars and stores 4. Other ids are ignored.
        switch (view.getId()){
            case R.id.star1:
                setStarNum(1);
                break;
            case R.id.star2:
                setStarNum(2);
                break;
            case R.id.star3:
                setStarNum(3);
                break;
            case R.id.star4:
                setStarNum(4);
                break;
            case R.id.star5:
                setStarNum(5);
                break;
        }
    }
}

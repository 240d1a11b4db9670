/*
 * A five-star rating control with a score label. It inflates its layout, lights the first N star
 * images, records N in star, and shows N times two as the score text. A tap on a star goes through
 * onClick, which calls setStarNum and setTvScoreText with the same number so the images, the
 * stored count and the label agree. Both constructors start at four stars and "8.0". setStarNum is
 * public but leaves the label unchanged, and setStar changes only the stored count, so a caller
 * that uses either directly can leave the display and getStar out of step.
 */
package com.torvivo.children.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvivo.children.R;
import com.torvivo.children.utils.ViewHolder;

public class StarTorviVoView extends LinearLayout implements View.OnClickListener {
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;
    private TextView tvScore;
    /**
     * Read by init to decide whether star taps are wired. Field initializers run after super()
     * returns and before the constructor calls init, so init sees true here.
     */
    private boolean clickable = true;
    /**
     * Count of lit stars, from 0 to 5 when set through setStarNum. It starts at 4, which matches
     * what init draws.
     */
    private int star = 4;


    public StarTorviVoView(Context context) {
        super(context);
        init(context);
    }

    public StarTorviVoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public int getStar() {
        return star;
    }

    /**
     * Only stores the number and does not redraw the star images or the score text, so getStar can
     * report a value the view does not show.
     */
    public void setStar(int star) {
        this.star = star;
    }

    /**
     * Inflates view_star_torvivo. It must contain star1 to star5 and tvScore.
     */
    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_star_torvivo, this);
        star1 = ViewHolder.init(this, R.id.star1);
        star2 = ViewHolder.init(this, R.id.star2);
        star3 = ViewHolder.init(this, R.id.star3);
        star4 = ViewHolder.init(this, R.id.star4);
        star5 = ViewHolder.init(this, R.id.star5);
        tvScore = ViewHolder.init(this,R.id.tvScore);

        if (clickable) {
            star1.setOnClickListener(this);
            star2.setOnClickListener(this);
            star3.setOnClickListener(this);
            star4.setOnClickListener(this);
            star5.setOnClickListener(this);
        }
        // Both calls are needed: setStarNum draws the images and stores the count, and
        // setTvScoreText sets the label, so four stars shows "8.0".
        setStarNum(4);
        setTvScoreText(4);

    }

    /**
     * Stars 1 to starNum get the pressed drawable and the rest get the normal one, then star takes
     * starNum. For 3, star1 to star3 are pressed, star4 and star5 are normal, and star is 3. Any
     * value outside 0 to 5 falls to default and changes neither the images nor star.
     */
    public void setStarNum(int starNum) {
        switch (starNum) {
            case 0:
                star1.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_btn_score_normal));
                star2.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_btn_score_normal));
                star3.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_btn_score_normal));
                star4.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_btn_score_normal));
                star5.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_btn_score_normal));
                setStar(0);
                break;
            case 1:
                star1.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_btn_score_pressed));
                star2.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_btn_score_normal));
                star3.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_btn_score_normal));
                star4.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_btn_score_normal));
                star5.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_btn_score_normal));
                setStar(1);
                break;
            case 2:
                star1.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_btn_score_pressed));
                star2.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_btn_score_pressed));
                star3.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_btn_score_normal));
                star4.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_btn_score_normal));
                star5.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_btn_score_normal));
                setStar(2);
                break;
            case 3:
                star1.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_btn_score_pressed));
                star2.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_btn_score_pressed));
                star3.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_btn_score_pressed));
                star4.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_btn_score_normal));
                star5.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_btn_score_normal));
                setStar(3);
                break;
            case 4:
                star1.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_btn_score_pressed));
                star2.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_btn_score_pressed));
                star3.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_btn_score_pressed));
                star4.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_btn_score_pressed));
                star5.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_btn_score_normal));
                setStar(4);
                break;
            case 5:
                star1.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_btn_score_pressed));
                star2.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_btn_score_pressed));
                star3.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_btn_score_pressed));
                star4.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_btn_score_pressed));
                star5.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_btn_score_pressed));
                setStar(5);
                break;
            default:
                break;
        }
    }

    /**
     * The label is twice the star count with one decimal, except 0, which shows "0": 1 gives "2.0"
     * and 5 gives "10.0". Values outside 0 to 5 leave the current text as it is.
     */
    private void setTvScoreText(int starNum){
        switch (starNum) {
            case 0:
                tvScore.setText("0");
                break;
            case 1:
                tvScore.setText("2.0");
                break;
            case 2:
                tvScore.setText("4.0");
                break;
            case 3:
                tvScore.setText("6.0");
                break;
            case 4:
                tvScore.setText("8.0");
                break;
            case 5:
                tvScore.setText("10.0");
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Each star id maps to its position, and both setters run so the images, star and the
        // label move together. A tap on star2 lights two stars, stores 2 and shows "4.0". Any
        // other id does nothing.
        switch (view.getId()) {
            case R.id.star1:
                setStarNum(1);
                setTvScoreText(1);
                break;
            case R.id.star2:
                setStarNum(2);
                setTvScoreText(2);
                break;
            case R.id.star3:
                setStarNum(3);
                setTvScoreText(3);
                break;
            case R.id.star4:
                setStarNum(4);
                setTvScoreText(4);
                break;
            case R.id.star5:
                setStarNum(5);
                setTvScoreText(5);
                break;
        }
    }
}

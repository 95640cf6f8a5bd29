/*
 * A bottom tab bar inflated from a layout, where each child of the inner container is a group
 * holding an icon at position 0 and a label at position 1. init attaches a click handler to every
 * child and then clicks the home item, so an item is already tinted as selected when construction
 * returns. A click tints the tapped item accent and all others grey, then reports the tapped index
 * to the listener. The show and hide methods slide the whole bar vertically by its configured
 * height and update the hidden flag.
 */
package com.fenrinix.app.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrinix.app.R;

public class BottomNavigation extends LinearLayout {

    /**
     * Index of the item clicked at the end of init. It is a mutable static, so changing it affects
     * every instance built afterwards.
     */
    public static int HOME_FRAGMENT_INDEX = 0;

    /**
     * Container whose children are the tab items; a child's position here is the index reported
     * through onFragmentSelected.
     */
    LinearLayout navIcons;
    private ImageView firstImage;
    /**
     * The drawable fields only back the getters; the setters below replace both the field and the
     * image shown.
     */
    private Drawable firstImageDrawable;

    private ImageView secondImage;
    private Drawable secondImageDrawable;

    private ImageView thirdImage;
    private Drawable thirdImageDrawable;

    private ImageView fourthImage;

    TranslateAnimation hideTransitionAnimation;
    TranslateAnimation showTransitionAnimation;

    /**
     * Set when an animation starts, not when it ends, so it describes the target state.
     */
    private boolean hidden;

    /**
     * Stays null until setBottomNavigationListener is called; until then clicks still recolor the
     * items but notify no one.
     */
    private BottomNavigationListener bottomNavigationListener;

    /**
     * Receives the child index of the tapped item, or -1 when the tapped view is not a direct
     * child of navIcons.
     */
    public interface BottomNavigationListener {
        public void onFragmentSelected(int index);
    }

    /**
     * All three constructors funnel into init. Code-only construction passes null attrs, so the
     * drawable lookups can come back null, and the null checks then leave the layout's own images.
     */
    public BottomNavigation(Context context) {
        super(context);
        init(context, null, 0);
    }

    public BottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public BottomNavigation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * defStyle is accepted here, but the attribute lookup passes 0 for both style arguments.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Inflate the views from the layout file
        inflate(context, R.layout.bottom_navigation, this);

        firstImage = findViewById(R.id.first_image);
        secondImage = findViewById(R.id.second_image);
        thirdImage = findViewById(R.id.third_image);
        navIcons = findViewById(R.id.parent);




        // Load attributes
        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.BottomNavigation, 0, 0);

        // Reads drawables at styleable indices 1, 3 and 4. An attribute that is not set yields
        // null, so that image keeps what the layout defined.
        firstImageDrawable = a.getDrawable(1);
        secondImageDrawable = a.getDrawable(3);
        thirdImageDrawable = a.getDrawable(4);
        // recycle must follow every read, because the array may not be used afterwards.
        a.recycle();
        // Update views.
        if (firstImageDrawable != null) {
            firstImage.setImageDrawable(firstImageDrawable);
        }


        if (secondImageDrawable != null) {
            secondImage.setImageDrawable(secondImageDrawable);
        }

        if (thirdImageDrawable != null) {
            thirdImage.setImageDrawable(thirdImageDrawable);
        }


        // Each child is cast to ViewGroup, so a child of any other type in the layout throws
        // ClassCastException here.
        for (int i = 0; i < navIcons.getChildCount(); ++i) {
            ViewGroup nextChild = (ViewGroup) navIcons.getChildAt(i);
            nextChild.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNavItemClicked(v);
                }
            });
        }

        // Simulates a tap so the home item starts out tinted. The constructor has not returned
        // yet, so the listener is still null and no callback fires for this first selection.
        navIcons.getChildAt(HOME_FRAGMENT_INDEX).callOnClick();

    }

    /**
     * Expects a group with an ImageView at 0 and a TextView at 1. Example: tapping the third item
     * gives matchedChild 2, so index 2 is tinted accent, indices 0 and 1 are tinted grey, and the
     * listener receives 2.
     */
    private void onNavItemClicked(View view) {
        ViewGroup viewGroup = (ViewGroup)view;
        ImageView imageView = (ImageView) viewGroup.getChildAt(0);
        TextView txtView = (TextView) viewGroup.getChildAt(1);

        // Stays -1 when the view is not one of the nav items
        int matchedFragmentLocation = -1;
        // indexOfChild returns -1 for a view that is not a direct child; then no index matches,
        // every item turns grey and -1 is reported.
        int matchedChild = navIcons.indexOfChild(view);

        for (int i = 0; i < navIcons.getChildCount(); ++i) {
            if (matchedChild == i) {
                // Uses the views captured from the tapped group; in this branch they are the same
                // views as child i.
                imageView.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent, getContext().getTheme())));
                txtView.setTextColor(getResources().getColor(R.color.colorAccent, getContext().getTheme()));
                matchedFragmentLocation = i;
            } else {
                ImageView nextImageViewChild = (ImageView) ((ViewGroup) navIcons.getChildAt(i)).getChildAt(0);
                nextImageViewChild.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey_tint, getContext().getTheme())));

                TextView nextTxtViewChild = (TextView) ((ViewGroup) navIcons.getChildAt(i)).getChildAt(1);
                nextTxtViewChild.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.grey_tint, getContext().getTheme())));
            }
        }

        if (bottomNavigationListener != null) {
            bottomNavigationListener.onFragmentSelected(matchedFragmentLocation);
        }
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    /**
     * Passing null clears the icon. requestLayout is needed as well as invalidate because the new
     * drawable may have a different size.
     */
    public void setFirstImageDrawable(Drawable drawable) {
        firstImageDrawable = drawable;
        firstImage.setImageDrawable(drawable);
        // Redraw the view
        invalidate();
        requestLayout();
    }

    public void setSecondImageDrawable(Drawable drawable) {
        secondImageDrawable = drawable;
        secondImage.setImageDrawable(drawable);
        // Redraw the view
        invalidate();
        requestLayout();

    }


    public void setThirdImageDrawable(Drawable drawable) {
        thirdImageDrawable = drawable;
        thirdImage.setImageDrawable(drawable);
        // Redraw the view
        invalidate();
        requestLayout();
    }

    /**
     * Moves the bar from its place down by bottom_navigation_height pixels over animTime
     * milliseconds. fillAfter keeps it drawn at the end offset, but its layout bounds do not
     * change.
     */
    public void startHideAnimation(long animTime) {
         hideTransitionAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, getResources().getDimensionPixelSize(R.dimen.bottom_navigation_height));
        hideTransitionAnimation.setDuration(animTime);
        hideTransitionAnimation.setFillAfter(true);
        this.setAnimation(hideTransitionAnimation);
        startAnimation(getAnimation());
        hidden = true;

    }


    /**
     * Reverse of hide: starts offset down by the bar height and ends at the laid-out position.
     */
    public void startShowAnimation(long animTime) {
         showTransitionAnimation = new TranslateAnimation(0.0f, 0.0f, getResources().getDimensionPixelSize(R.dimen.bottom_navigation_height), 0.0f);
        showTransitionAnimation.setDuration(animTime);
        showTransitionAnimation.setFillAfter(true);
        this.setAnimation(showTransitionAnimation);
        startAnimation(getAnimation());

        hidden = false;

    }

    /**
     * Needs startHideAnimation to have run at least once, since the field is only assigned there;
     * stopShowAnimation likewise needs startShowAnimation.
     */
    public void stopHideAnimation() {
        hideTransitionAnimation.cancel();
    }


    public void stopShowAnimation() {
        showTransitionAnimation.cancel();
    }

    /**
     * Takes the same path as a tap, so tinting and the listener callback both happen. index must
     * be below the child count.
     */
    public void gotoFragment(int index) {
        navIcons.getChildAt(index).callOnClick();
    }

    /**
     * Changes icon tints only: colorPrimaryDark for the chosen index and grey_tint for the others.
     * Labels keep their color and the listener is not called.
     */
    public void setSelectedIndex(int selectedIndex) {
        ViewGroup viewGroupChild = (ViewGroup) navIcons.getChildAt(selectedIndex);
        ImageView imageViewChild = (ImageView) ((ViewGroup) navIcons.getChildAt(selectedIndex)).getChildAt(0);
        imageViewChild.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey_tint)));

        ImageView prevImageView = (ImageView) viewGroupChild.getChildAt(0);
        for (int i = 0; i < navIcons.getChildCount(); ++i) {
            if (navIcons.indexOfChild(viewGroupChild) == i) {
                prevImageView.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimaryDark)));
            } else {
                ImageView nextImageViewChild = (ImageView) ((ViewGroup) navIcons.getChildAt(i)).getChildAt(0);
                nextImageViewChild.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey_tint)));
            }
        }
    }

    public ImageView getFirstImage() {
        return firstImage;
    }

    public Drawable getFirstImageDrawable() {
        return firstImageDrawable;
    }

    public ImageView getSecondImage() {
        return secondImage;
    }

    public Drawable getSecondImageDrawable() {
        return secondImageDrawable;
    }

    public ImageView getThirdImage() {
        return thirdImage;
    }

    public Drawable getThirdImageDrawable() {
        return thirdImageDrawable;
    }

    /**
     * Reflects the last animation started, even while that animation is still running.
     */
    public boolean isHidden() {
        return hidden;
    }

    public void setBottomNavigationListener(BottomNavigationListener bottomNavigationListener) {
        this.bottomNavigationListener = bottomNavigationListener;
    }


}

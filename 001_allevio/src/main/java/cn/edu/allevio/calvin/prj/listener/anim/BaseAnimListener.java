/*
 * Empty bodies for animation start and repeat, so subclasses only have to implement
 * onAnimationEnd.
 */
package cn.edu.allevio.calvin.prj.listener.anim;

import android.view.animation.Animation;

public abstract class BaseAnimListener implements Animation.AnimationListener{
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

/*
 * Shows a one-off full-height overlay window that plays a short animation, ends with a toast
 * carrying a random number, and then removes itself. showOverlay inflates the layout, builds
 * window parameters and adds the view. Half a second later the main icon rises in, then idles
 * while the second icon spins and three icons start 400 ms apart, each moving toward the container
 * centre. When no icons exist, or when an icon set ends while exactly one reports running,
 * animateOut plays the exit, whose end calls showResultToast and then hideOverlay. One shared
 * instance holds the views, the attached flag, the icon list and the back-press count, and reset
 * clears them after removal.
 */
package com.valtazo.security.master.booster.cache;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valtazo.security.master.booster.R;
import com.valtazo.security.master.booster.animation.AnimatorListeners;
import com.valtazo.security.master.booster.y.EncryptedStrings;
import com.valtazo.security.master.booster.thread.ThreadUtils;
import com.valtazo.security.master.booster.util.ApplicationEx;
import com.valtazo.security.master.booster.util.ResourceHelper;
import com.valtazo.security.master.booster.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class OverlayWindow {
    /**
     * Created lazily by getInstance, so every caller shares the views, flags and animators below.
     */
    private static OverlayWindow instance;
    private RelativeLayout rootView;
    private ImageView mainIcon;
    private ImageView secondIcon;
    private RelativeLayout container;
    /**
     * True from a successful addView until removeViewImmediate succeeds; show adds the view only
     * while it is false, and showResultToast returns early when it is false.
     */
    private AtomicBoolean attached = new AtomicBoolean(false);
    /**
     * Filled by createIcons after the entry animation and emptied by reset; isOnlyOneRunning locks
     * on this list while counting.
     */
    private List<OverlayIcon> iconList = new ArrayList<OverlayIcon>();
    /**
     * Counts back-key events since the last reset; the key listener compares the value it had
     * before each increment.
     */
    private AtomicInteger backPressCount = new AtomicInteger(0);
    /**
     * Holds the last set started by spin, so reset can cancel its endless rotation.
     */
    private AnimatorSet spinAnimator;

    private WindowManager.LayoutParams layoutParams;

    /**
     * Fetched once from the application context when the singleton is constructed.
     */
    private WindowManager windowManager = (WindowManager) ApplicationEx.getInstance().getSystemService(Context.WINDOW_SERVICE);

    /**
     * Creates the singleton on first use; the second null check inside the lock stops two threads
     * that both saw null from building two instances.
     */
    public static OverlayWindow getInstance() {
        if (null == instance) {
            synchronized (OverlayWindow.class) {
                if (null == instance) {
                    instance = new OverlayWindow();
                }
            }
        }
        return instance;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }


    /**
     * Builds fresh parameters on each call, and later type assignments replace earlier ones: on O
     * and later the type is always TYPE_APPLICATION_OVERLAY; on M through N_MR1 it is
     * TYPE_SYSTEM_ERROR when Settings.canDrawOverlays is true and TYPE_TOAST otherwise; below M it
     * is TYPE_SYSTEM_ERROR. For example, API 25 without the overlay setting keeps TYPE_TOAST from
     * the KitKat branch.
     */
    private void createLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_TOUCH_MODAL lets touches outside this window reach the windows behind it, and
        // FLAG_WATCH_OUTSIDE_TOUCH reports them to this window as outside events.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        } else if (Settings.canDrawOverlays(ApplicationEx.getInstance())) {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }


        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
        params.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams = params;
    }

    /**
     * Inflates only while rootView is null, so after reset drops it, a new view tree replaces the
     * removed one; any exception is swallowed and leaves the fields as they were.
     */
    private void inflateView() {
        if (null == rootView) {
            try {
                LayoutInflater inflater = (LayoutInflater) ApplicationEx
                        .getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rootView = (RelativeLayout) inflater.inflate(R.layout.bs, null);
                mainIcon = rootView.findViewById(R.id.en);
                secondIcon = rootView.findViewById(R.id.eo);
                container = rootView.findViewById(R.id.g6);
                // Focus in touch mode lets the root view receive key events such as back while the
                // overlay is shown.
                rootView.setFocusableInTouchMode(true);
                rootView.setOnKeyListener(new OnKeyListener() {
                    @Override
                    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_BACK:
                                // closes on the third press of the back key
                                int pressCount = backPressCount.getAndAdd(1);
                                // getAndAdd returns the count before incrementing, so the first
                                // two presses see 0 and 1 and the third sees 2; later presses pass
                                // too, but showResultToast returns once attached is false.
                                if (pressCount >= 2) {
                                    showResultToast();
                                }
                                break;
                            default:
                                break;
                        }
                        // Returning false leaves every key, back included, unconsumed, so other
                        // handlers still receive it.
                        return false;
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    /**
     * Does nothing while attached or without a window manager; if addView throws, the exception
     * skips both the posted entry animation and the attached flag.
     */
    private void show() {
        if (!attached.get()) {
            try {
                if (windowManager != null) {
                    windowManager.addView(rootView, layoutParams);
                    // The entry animation runs on the main thread 500 ms after the view is added.
                    ThreadUtils.postOnMainDelayed(500, new Runnable() {
                        @Override
                        public void run() {
                            onAttached();
                        }
                    });

                    // Set only after addView returned, so a failed add leaves the overlay free to
                    // be tried again.
                    attached.set(true);
                }
            } catch (Exception e) {
            }
        }
    }

    private void onAttached() {
        startEntryAnimation();
    }

    /**
     * Moves mainIcon on the property named by encryptedString138 from 400 above its current Y down
     * to 0 over 400 ms, making it visible as it starts. Its end runs the idle animation, an
     * endless spin of secondIcon at 600 ms a turn, icon creation and the staggered icon starts.
     */
    private void startEntryAnimation() {
        ObjectAnimator animation = ObjectAnimator.ofFloat(mainIcon,
                EncryptedStrings.encryptedString138,
                mainIcon.getY() + 400f, 0f);
        animation.setDuration(400);
        animation.addListener(new AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                mainIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                startIdleAnimation();
                spin(secondIcon, 600l);
                createIcons();
                startIcons();
                // With no icons, no icon end listener will ever call animateOut, so it is posted
                // here after 2 s instead; a null rootView makes createIcons add nothing and also
                // leads here.
                if (null == rootView || iconList.isEmpty()) {
                    ThreadUtils.postOnMainDelayed(2000, new Runnable() {
                        @Override
                        public void run() {
                            animateOut();
                        }
                    });

                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        animation.start();
    }

    /**
     * Each cycle lasts 180 ms. Two mainIcon properties pass through five values and repeat 16
     * times, so they run 17 cycles, about 3060 ms, while two container properties go once from 0
     * to 1.
     */
    private void startIdleAnimation() {

        AnimatorSet animationSet = new AnimatorSet();
        ObjectAnimator anim5 = ObjectAnimator.ofFloat(mainIcon,
                EncryptedStrings.encryptedString104, 0f, -15f, 0f, 15f, 0f);
        ObjectAnimator anim6 = ObjectAnimator.ofFloat(mainIcon,
                EncryptedStrings.encryptedString138, 4f, 0f, -4f, 0f, 4f);

        ObjectAnimator alpha = ObjectAnimator.ofFloat(container,
                EncryptedStrings.encryptedString113, 0f, 1f);
        ObjectAnimator alpha2 = ObjectAnimator.ofFloat(container,
                EncryptedStrings.encryptedString140, 0f, 1f);

        alpha.setInterpolator(new OvershootInterpolator());
        alpha2.setInterpolator(new OvershootInterpolator());

        anim5.setRepeatCount(16);
        anim6.setRepeatCount(16);
        animationSet.playTogether(anim5, anim6, alpha, alpha2);
        animationSet.setDuration(180);
        animationSet.setInterpolator(new LinearInterpolator());
        animationSet.start();
        // The container is made visible after the set starts, while its two animated properties
        // begin at 0.
        container.setVisibility(View.VISIBLE);
    }

    /**
     * Each call builds a new set and overwrites spinAnimator, so reset can cancel only the latest
     * spin.
     */
    private void spin(View view, long duration) {
        AnimatorSet animationSet = new AnimatorSet();
        ObjectAnimator fan = ObjectAnimator.ofFloat(
                view,
                EncryptedStrings.encryptedString104,
                0f, 360f);
        fan.setInterpolator(new LinearInterpolator());
        // Repeats forever, one full turn every duration ms.
        fan.setRepeatCount(ValueAnimator.INFINITE);
        fan.setDuration(duration);
        animationSet.playTogether(fan);
        animationSet.start();
        spinAnimator = animationSet;

    }

    /**
     * Prepares for the next showOverlay: clears the back-press count, drops rootView so
     * inflateView builds a new one, and stops the spin and every icon set.
     */
    private void reset() {
        backPressCount.set(0);
        if (null != rootView) {
            rootView = null;
        }
        // The icons are copied and the list is cleared before their sets are cancelled; a
        // cancelled set still fires its end listener, and with the list empty isOnlyOneRunning
        // counts zero, so animateOut is not started.
        List<OverlayIcon> icons = new ArrayList<OverlayIcon>(iconList);
        iconList.clear();
        if (null != secondIcon) {
            secondIcon.clearAnimation();
        }
        if (null != spinAnimator) {
            spinAnimator.cancel();
        }
        if (null != mainIcon) {
            mainIcon.clearAnimation();
        }
        for (OverlayIcon icon : icons) {
            icon.icon.clearAnimation();
            icon.animator.cancel();
        }
    }

    /**
     * inflateView supplies rootView, and show needs both that view and the parameters from
     * createLayoutParams. A call while attached rebuilds the parameters but adds nothing.
     */
    public void showOverlay() {
        inflateView();
        createLayoutParams();
        show();
    }

    /**
     * Does nothing unless attached; reset runs whether or not removal threw.
     */
    public void hideOverlay() {
        if (attached.get()) {
            try {
                windowManager.removeViewImmediate(rootView);
                attached.set(false);
            } catch (Exception e) {
            }
            reset();
        }
    }

    /**
     * Posts each icon's start 400 ms after the previous one: index 0 at 0 ms, 1 at 400 ms and 2 at
     * 800 ms.
     */
    private void startIcons() {
        for (int i = 0; i < iconList.size(); ++i) {
            final OverlayIcon overlayIcon = iconList.get(i);
            ThreadUtils.postOnMainDelayed(400 * i, new Runnable() {
                @Override
                public void run() {
                    overlayIcon.icon.setVisibility(View.VISIBLE);
                    overlayIcon.animator.start();
                }
            });
        }
    }

    /**
     * Adds one OverlayIcon for each index from 0 to 2 while rootView exists; with rootView null
     * the list stays empty.
     */
    private void createIcons() {
        for (int i = 0; i < 3; ++i) {
            if (null != rootView) {
                iconList.add(createIcon(i));
            }
        }
    }

    /**
     * Maps index 0, 1 and 2 to the views R.id.ed, R.id.ee and R.id.ef; any other index leaves icon
     * null.
     */
    private OverlayIcon createIcon(int index) {
        OverlayIcon overlayIcon = new OverlayIcon();
        switch (index) {
            case 0:
                overlayIcon.icon = rootView.findViewById(R.id.ed);
                break;
            case 1:
                overlayIcon.icon = rootView.findViewById(R.id.ee);
                break;
            case 2:
                overlayIcon.icon = rootView.findViewById(R.id.ef);
                break;
        }
        overlayIcon.animator = createIconAnimator(overlayIcon.icon);

        return overlayIcon;
    }


    // moves the icon into the centre of the container while it fades and shrinks
    private AnimatorSet createIconAnimator(View icon) {
        // Start values are the icon's x and y when the animator is built, and the end comes from
        // computeOffset, so both the icon and the container need to be laid out by then.
        float[] endPos = computeOffset(icon);
        final ObjectAnimator animX = ObjectAnimator.ofFloat(icon, "x", icon.getX(), endPos[0]);
        final ObjectAnimator animY = ObjectAnimator.ofFloat(icon, "y", icon.getY(), endPos[1]);

        final ObjectAnimator anim1 = ObjectAnimator.ofFloat(icon,
                EncryptedStrings.encryptedString52,
                1f, 0f);

        final ObjectAnimator anim3 = ObjectAnimator.ofFloat(icon,
                EncryptedStrings.encryptedString113,
                1f, 0.2f);
        final ObjectAnimator anim4 = ObjectAnimator.ofFloat(icon,
                EncryptedStrings.encryptedString140,
                1f, 0.2f);

        // A repeat count of 3 gives four runs of 600 ms, 2.4 s per icon, each restarting from the
        // start values.
        animX.setRepeatCount(3);
        animY.setRepeatCount(3);
        anim1.setRepeatCount(3);
        anim3.setRepeatCount(3);
        anim4.setRepeatCount(3);

        AnimatorSet animSet = new AnimatorSet();

        // The set's interpolator is applied to all five child animators.
        animSet.setInterpolator(new AccelerateInterpolator());

        animSet.playTogether(animX, animY, anim1, anim3, anim4);

        animSet.setDuration(600);
        // When an icon set ends, animateOut starts only if isOnlyOneRunning finds exactly one set
        // still reporting running.
        animSet.addListener(new AnimatorListeners.AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (isOnlyOneRunning()) {
                    animateOut();
                }
            }
        });

        return animSet;
    }


    /**
     * Runs two stages. A 120 ms set wobbles mainIcon, moves its properties named by
     * encryptedString113 and encryptedString140 to 1.2 and 0.8, and takes the container's two
     * properties through 1.3 to 0. Its end starts a 600 ms set whose end shows the result.
     */
    private void animateOut() {
        AnimatorSet animSet2 = new AnimatorSet();
        final ObjectAnimator alpha = ObjectAnimator.ofFloat(container,
                EncryptedStrings.encryptedString113,
                1f, 1.3f, 0f);
        final ObjectAnimator alpha2 = ObjectAnimator.ofFloat(container,
                EncryptedStrings.encryptedString140,
                1f, 1.3f, 0f);

        final ObjectAnimator anim5 = ObjectAnimator.ofFloat(mainIcon,
                EncryptedStrings.encryptedString104, -15f, 0f, 15f, 0f);
        final ObjectAnimator anim6 = ObjectAnimator.ofFloat(mainIcon,
                EncryptedStrings.encryptedString138, 0f, -4f, 0f, 4f);

        final ObjectAnimator anim1 = ObjectAnimator.ofFloat(mainIcon,
                EncryptedStrings.encryptedString113,
                1f, 1.2f);
        final ObjectAnimator anim2 = ObjectAnimator.ofFloat(mainIcon,
                EncryptedStrings.encryptedString140,
                1f, 0.8f);
        anim5.setRepeatCount(3);
        anim6.setRepeatCount(3);

        animSet2.playTogether(alpha, alpha2, anim5, anim6, anim1, anim2);
        animSet2.setInterpolator(new LinearInterpolator());
        animSet2.setDuration(120);

        final AnimatorSet animSet3 = new AnimatorSet();

        // The end value is read when animateOut is called: a Y of 300 and a measured height of 120
        // give 0, then 20, then -420.
        final ObjectAnimator anim3 = ObjectAnimator.ofFloat(mainIcon,
                EncryptedStrings.encryptedString138,
                0f, 20f, -mainIcon.getY() - mainIcon.getMeasuredHeight());

        // Six values over 600 ms give five 120 ms steps: 1.2 is held for the first step, falls to
        // 0.85 by 240 ms and is then held.
        final ObjectAnimator anim7 = ObjectAnimator.ofFloat(mainIcon,
                EncryptedStrings.encryptedString113,
                1.2f, 1.2f, 0.85f, 0.85f, .85f, .85f);

        final ObjectAnimator anim8 = ObjectAnimator.ofFloat(mainIcon,
                EncryptedStrings.encryptedString140,
                .8f, .8f, 1.15f, 1.15f, 1.15f, 1.15f);
        anim3.setInterpolator(new DecelerateInterpolator());
        animSet3.setDuration(600);
        animSet3.playTogether(anim3, anim7, anim8);
        animSet3.addListener(new AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                showResultToast();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // animSet3 starts from animSet2's end listener, so the two stages run one after the other.
        animSet2.addListener(new AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animSet3.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animSet2.start();
    }

    /**
     * Shows the toast with a random value, then removes the overlay. Once the overlay is removed
     * (by the back key while the exit animation still runs), nothing more is shown.
     */
    private void showResultToast() {
        if (!attached.get()) {
            return;
        }
        // The value from randomNumber is put into the R.string.o0 format as text.
        String value = "" + randomNumber();
        ToastUtils.showToast(String.format(ResourceHelper.getString(R.string.o0), value), Toast.LENGTH_LONG);
        // hideOverlay removes the window and calls reset, so the next showOverlay starts from a
        // fresh view.
        hideOverlay();
    }

    /**
     * Pairs an icon view with the set that animates it; reset uses both to stop the icon.
     */
    class OverlayIcon {
        AnimatorSet animator;
        ImageView icon;
    }

    /**
     * Counts the sets whose isRunning is true and reports whether there is exactly one; with an
     * empty list the answer is false.
     */
    private boolean isOnlyOneRunning() {
        synchronized (iconList) {
            int count = 0;
            for (int i = 0; i < iconList.size(); ++i) {
                if (iconList.get(i).animator.isRunning()) {
                    count += 1;
                }
            }
            return count == 1;
        }
    }

    /**
     * Returns the top-left position that centres icon in container. Halves use integer division: a
     * 400 by 300 container and an 80 by 80 icon give 160 and 110.
     */
    private float[] computeOffset(View icon) {
        if (null == icon) {
            return new float[]{0.0f, 0.0f};
        }
        float[] containerCenterPoint = getContainerCenter();
        return new float[]{containerCenterPoint[0] - icon.getWidth() / 2, containerCenterPoint[1] - icon.getHeight() / 2};
    }

    private float[] getContainerCenter() {
        return new float[]{container.getWidth() / 2, container.getHeight() / 2};
    }

    // returns a number from 10 to 19
    private int randomNumber() {
        Random random = new Random();
        // nextInt(2) * 10 gives 0 or 10, and nextInt(10) adds 0 to 9, so the sum lies from 0 to
        // 19. Values under 10 are raised by 10, so 7 becomes 17, and each result from 10 to 19 is
        // equally likely.
        int value = random.nextInt(2) * 10 + random.nextInt(10);
        if (value < 10) {
            value = value + 10;
        }
        return value;
    }
}

/*
 * Pages through achievement entries whose ids wait in a static queue shared by every instance;
 * enqueue fills the queue from anywhere. In mode 0, onCreate shows the first entry that resolves
 * and fades it in. Each press of next fades the page out, and the end of that fade loads the
 * following entry and fades back in. The static shown flag is set when a page first appears and
 * cleared on dismiss. The constructor always builds mode 0, so the single-close mode 1 is never
 * set here.
 */
package app.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.bumptech.glide.Glide;
import eu.zenlavio.androidlib.AppContext;
import eu.zenlavio.androidlib.LayoutIds;
import eu.zenlavio.androidlib.ResourceIds;
import eu.zenlavio.androidlib.views.GDButton;
import ganymede.achievements.AchievementsLoader;

import java.util.LinkedList;
import java.util.logging.Logger;

public class PagedDialog extends BaseDialog {
  private static final Logger logger = Logger.getLogger(PagedDialog.class.getSimpleName());
  /**
   * Holds boxed Integer ids in FIFO order; duplicates are kept and shown again.
   */
  private static final LinkedList pendingIds = new LinkedList();
  private static boolean shown = false;
  private final Context context;
  private TextView titleView = null;
  private TextView descriptionView = null;
  private ImageView imageView = null;
  private GDButton actionButton = null;
  /**
   * Set by showNext to the id of the entry on screen; -1 until the first entry loads.
   */
  private int currentId = -1;
  private int mode = -1;
  /**
   * True from the start of a fade-out until the following fade-in ends. onButtonClicked checks it
   * so that presses during the 600 ms swap are ignored.
   */
  private boolean animating = false;
  private final AnimatorSet fadeIn = new AnimatorSet();
  private final AnimatorSet fadeOut = new AnimatorSet();
  
  public PagedDialog(Context context) {
    super();
    this.context = context;
    initDialog();
    buildView(0);
  }
  
  public static boolean hasPending() {
    return !pendingIds.isEmpty();
  }
  
  private void buildView(final int mode) {
    rootView = (ViewGroup) LayoutInflater.from(context).inflate(LayoutIds.pagedDialog, null);
    setRootView(rootView);
    
    // Written before the listener below is created; the listener captures the parameter, not this
    // field.
    this.mode = mode;
    
    titleView = (TextView) rootView.findViewById(ResourceIds.pagedTitle);
    descriptionView = (TextView) rootView.findViewById(ResourceIds.pagedDescription);
    rootView.findViewById(ResourceIds.pagedNext).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onButtonClicked(mode);
      }
    });
    actionButton = (GDButton) rootView.findViewById(ResourceIds.pagedButton);
    imageView = (ImageView) rootView.findViewById(ResourceIds.pagedImage);
    
    // Title, description and image fade together over 300 ms; the fade-out below mirrors this with
    // alpha 1 to 0.
    final ObjectAnimator[] fadeInAnimations = new ObjectAnimator[3];
    fadeInAnimations[0] = ObjectAnimator.ofFloat(titleView, "alpha", 0f, 1f);
    fadeInAnimations[1] = ObjectAnimator.ofFloat(descriptionView, "alpha", 0f, 1f);
    fadeInAnimations[2] = ObjectAnimator.ofFloat(imageView, "alpha", 0f, 1f);
    for (ObjectAnimator anim : fadeInAnimations) {
      anim.setDuration(300);
    }
    
    fadeIn.playTogether(fadeInAnimations);
    Animator.AnimatorListener showListener = new Animator.AnimatorListener() {
      @Override
      public void onAnimationEnd(Animator animation) {
        animating = false;
      }
      
      @Override
      public void onAnimationStart(Animator animation) {
      }
      
      @Override
      public void onAnimationCancel(Animator animation) {
      }
      
      @Override
      public void onAnimationRepeat(Animator animation) {
      }
    };
    fadeIn.addListener(showListener);
    
    final ObjectAnimator[] fadeOutAnimations = new ObjectAnimator[3];
    fadeOutAnimations[0] = ObjectAnimator.ofFloat(titleView, "alpha", 1f, 0f);
    fadeOutAnimations[1] = ObjectAnimator.ofFloat(descriptionView, "alpha", 1f, 0f);
    fadeOutAnimations[2] = ObjectAnimator.ofFloat(imageView, "alpha", 1f, 0f);
    for (ObjectAnimator anim : fadeOutAnimations) {
      anim.setDuration(300);
    }
    
    fadeOut.playTogether(fadeOutAnimations);
    Animator.AnimatorListener hideListener = new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
        animating = true;
      }
      
      // once faded out, swap in the next page and fade it in
      @Override
      public void onAnimationEnd(Animator animation) {
        // The text and image are swapped while all three views are transparent, so the old page is
        // never seen flickering into the new one.
        showNext();
        fadeIn.start();
      }
      
      @Override
      public void onAnimationCancel(Animator animation) {
      }
      
      @Override
      public void onAnimationRepeat(Animator animation) {
      }
    };
    fadeOut.addListener(hideListener);
  }
  
  public static boolean wasShown() {
    return shown;
  }
  
  /**
   * Only peeks at the head id and does not remove it. If settings are missing or that id has no
   * achievement, it returns false without looking further, and the caller then dismisses with the
   * id still queued.
   */
  private boolean tryShowCached() {
    if (!pendingIds.isEmpty() && AppContext.getSettings() != null) {
      AchievementsLoader.Achievement promo = AchievementsLoader.getInstance().getAchievement((Integer) pendingIds.getFirst());
      if (promo == null) {
        return false;
      }
      fadeOut.start();
      return true;
    }
    return false;
  }
  
  // mode 0 pages through the pending entries, mode 1 just closes
  private void onButtonClicked(final int mode) {
    // Mode 1 closes on the first press. Mode 0 advances, or closes when tryShowCached finds
    // nothing to show.
    if (mode == 1) {
      dismiss();
    } else if (mode == 0) {
      if (animating) {
        return;
      }
      
      if (!tryShowCached()) {
        dismiss();
      }
    }
  }
  
  public static void enqueue(int id) {
    pendingIds.add(id);
  }
  
  private void showNext() {
    
    AchievementsLoader.Achievement promo = null;
    // Discards ids until one resolves. For a queue [5, 7] where 5 has no achievement, both are
    // removed and 7 is shown; if none resolve the queue ends empty.
    while (pendingIds.size() > 0 && promo == null) {
      promo = AchievementsLoader.getInstance().getAchievement((Integer) pendingIds.removeFirst());
    }
    
    // An empty queue or nothing resolvable closes the dialog instead of leaving a stale page on
    // screen.
    if (promo == null) {
      dismiss();
      return;
    }
    currentId = promo.id;
    titleView.setText(promo.name);
    descriptionView.setText(promo.description);
    
    // The image loads asynchronously, so it can appear after the fade-in has already begun.
    Glide.with(this).load(promo.photoUrl).into(imageView);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    // An empty queue at creation dismisses at once and leaves shown false.
    if (mode == 0) {
      if (!pendingIds.isEmpty()) {
        showNext();
        fadeIn.start();
        shown = true;
      } else {
        dismiss();
        return;
      }
    }
  }
  
  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    // Cleared on every dismiss, including the early one in onCreate.
    shown = false;
  }
}

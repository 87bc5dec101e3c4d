package popups;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.dialogs.BaseDialog;

import com.bumptech.glide.Glide;

import eu.zenlavio.androidlib.AppContext;
import eu.zenlavio.androidlib.LayoutIds;
import eu.zenlavio.androidlib.ResourceIds;
import eu.zenlavio.androidlib.views.GDButton;

import ganymede.achievements.BannerConfig;

import java.util.Locale;

/**
 * The launch promotion: the promotions banner for the device's language, shown once per run of
 * the app. While no banner has loaded, it closes as soon as it is created and counts as not shown.
 */
public class LaunchDialog extends BaseDialog {
  private static boolean shown = false;
  private final ImageView bannerView;

  public LaunchDialog() {
    super();
    initDialog();
    rootView = (ViewGroup) LayoutInflater.from(AppContext.getContext()).inflate(LayoutIds.launchDialog, null);
    setRootView(rootView);

    bannerView = (ImageView) rootView.findViewById(ResourceIds.launchBanner);
    ((GDButton) rootView.findViewById(ResourceIds.launchCloseButton)).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
  }

  public static boolean hasBeenShown() {
    return shown;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    String banner = BannerConfig.getInstance().getBanner(Locale.getDefault().getLanguage());
    if (banner == null) {
      dismiss();
      return;
    }
    shown = true;
    Glide.with(this).load(banner).into(bannerView);
  }
}

package adnetwork;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * STAND-IN for the ad network's SDK, which is not rebuilt here. Its banner is a plain grey bar
 * with the word "Ad", and it never has an interstitial to show.
 */
public final class AdNetwork {

    private AdNetwork() {
    }

    public static TextView createBanner(Context context, String placement) {
        TextView banner = new TextView(context);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(Color.DKGRAY);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                context.getResources().getDisplayMetrics());
        banner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return banner;
    }

    public static final class Interstitial {
        /**
         * Asks for an ad for the placement. The stand-in has none to give, and it reports nothing
         * back.
         */
        public void load(String placement) {
        }

        public boolean isLoaded() {
            return false;
        }
    }
}

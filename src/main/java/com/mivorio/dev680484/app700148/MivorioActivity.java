/*
 * Subclasses supply the layout, the titles, the class-name list and two switches. onCreate calls
 * these in a fixed order: theme, layout, ads, then the feature check. setupToolbar reads the title
 * and the navigation switch whenever initScreen runs. FeatureChecker is a separate helper that
 * decides whether a named feature is present.
 */
package com.mivorio.dev680484.app700148;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens. It applies the screen's theme, lays it out, starts its ads, and sets
 * up the action bar with the screen's title and, where navigation is enabled, an Up arrow that
 * leads back to the screen that opened this one.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    protected abstract boolean isNavigationEnabled();

    public abstract String[] getActivityClassNames();

    protected abstract String getScreenTitle();

    protected abstract String getActivityTitle();

    protected abstract boolean isFeatureEnabled();

    protected abstract void initLayout();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be in place before the window is made in super.onCreate.
        setTheme(getThemeResId());
        super.onCreate(savedInstanceState);
        initLayout();
        setupAds();
        // The check comes after layout and ad setup, so a screen whose feature is missing is still
        // fully built before finish closes it.
        if (!isFeatureEnabled()) {
            finish();
        }
    }

    /**
     * The theme that the manifest gives this activity, or else the application's. Public, as the
     * framework's hidden method of this name is.
     */
    public int getThemeResId() {
        try {
            // getThemeResource already falls back to the application's theme when the activity
            // names none. Zero is returned only when neither sets a theme.
            return getPackageManager().getActivityInfo(getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            // Reached only when the package manager does not know this component.
            return getApplicationInfo().theme;
        }
    }

    /**
     * Starts loading an interstitial, so that one can be ready for the next navigation.
     */
    public void setupAds() {
        AdLoader.loadInterstitial();
    }

    protected void initScreen() {
        // By default this step only sets up the action bar.
        setupToolbar();
    }

    protected void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        // With no action bar, as under a theme without one, neither the title nor the Up arrow is
        // set.
        if (actionBar != null) {
            actionBar.setTitle(getActivityTitle());
            actionBar.setDisplayHomeAsUpEnabled(isNavigationEnabled());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up returns to the screen below this one.
        if (item.getItemId() == android.R.id.home && isNavigationEnabled()) {
            // Returning true consumes the click. With navigation off, the home item falls through
            // to the superclass.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A feature named "none" needs nothing. Any other name is a system feature that the device
     * must have.
     */
    public static class FeatureChecker {
        public boolean isEnabled(Context context, String feature) {
            // For any name other than "none", the result is exactly the package manager's answer
            // for that feature.
            return "none".equals(feature) || context.getPackageManager().hasSystemFeature(feature);
        }
    }
}

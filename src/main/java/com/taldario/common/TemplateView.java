/*
 * Builds a native-ad layout in code: three views stacked vertically inside a NativeAdView that has
 * them registered and starts GONE. setStyles recolours only the views whose style value is set.
 * setNativeAd fills the texts, binds the ad and then reveals the layout.
 */
package com.taldario.common;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Native-ad template: headline (primary text), body (secondary) and call to action (tertiary)
 * inside the NativeAdView that registers them. It stays hidden until an ad is set.
 */
public class TemplateView extends FrameLayout {

    private final NativeAdView nativeAdView;
    private final TextView primaryView;
    private final TextView secondaryView;
    private final Button callToActionView;

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        primaryView = new TextView(context);
        primaryView.setTypeface(Typeface.DEFAULT_BOLD);
        secondaryView = new TextView(context);
        callToActionView = new Button(context);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(primaryView);
        content.addView(secondaryView);
        content.addView(callToActionView);

        // Registering each view tells the NativeAdView which child shows the headline, body and
        // call-to-action assets of the bound ad.
        nativeAdView = new NativeAdView(context);
        nativeAdView.addView(content);
        nativeAdView.setHeadlineView(primaryView);
        nativeAdView.setBodyView(secondaryView);
        nativeAdView.setCallToActionView(callToActionView);
        nativeAdView.setVisibility(GONE);
        addView(nativeAdView);
    }

    public void setStyles(NativeTemplateStyle styles) {
        // Null fields are skipped, so a style with only a background keeps the default text
        // colours.
        if (styles.mainBackgroundColor != null) nativeAdView.setBackground(styles.mainBackgroundColor);
        if (styles.primaryTextTypefaceColor != null) primaryView.setTextColor(styles.primaryTextTypefaceColor);
        if (styles.secondaryTextTypefaceColor != null) secondaryView.setTextColor(styles.secondaryTextTypefaceColor);
        if (styles.tertiaryTextTypefaceColor != null) callToActionView.setTextColor(styles.tertiaryTextTypefaceColor);
    }

    public void setNativeAd(NativeAd nativeAd) {
        // The texts are set before the ad is bound and the view made visible, so the template
        // appears with its labels already filled.
        primaryView.setText(nativeAd.getHeadline());
        secondaryView.setText(nativeAd.getBody());
        callToActionView.setText(nativeAd.getCallToAction());
        nativeAdView.setNativeAd(nativeAd);
        nativeAdView.setVisibility(VISIBLE);
    }
}

/*
 * Builds gradient backgrounds and pressed-state text colors from style strings and applies them to
 * buttons, text views and plain views. A color spec is one color or two joined by a dash, which
 * create_drawable turns into a top-to-bottom GradientDrawable. The apply methods register a
 * pre-draw listener and do the work only once the view has a positive width, because percentage
 * corner radii are computed from that width. Each listener removes itself on its first pass with
 * width, and exceptions during styling are swallowed, leaving the previous look in place.
 */
package com.taldario.common;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.taldario.oggi_in_tv.structs.nr_a_button_style_struct;

/**
 * Utility per creare e applicare gli stili grafici di pulsanti e view.
 */
public class _RemoteConfigUtilities {

    /**
     * Builds a top-to-bottom gradient with an optional dp-scaled stroke and corner rounding. A
     * uniform radius comes from a percentage of the view's current width when that percentage is
     * positive, and otherwise from the dp radius. A positive bottom-right value then replaces it
     * with a radius on that corner only. Call it after layout, since a width of 0 gives a zero
     * percentage radius.
     */
    public static GradientDrawable create_drawable(
            String colors,
            View view,
            String borderColor,
            int borderSize,
            int cornerWidthRadiusPerc,
            int cornerWidthRadius,
            int cornerWidthRadiusPercBottomRight,
            int cornerWidthRadiusBottomRight
    ) {
        // Only the first two dash-separated parts are used, and a single part is repeated so the
        // gradient draws a flat fill. Any part that Color.parseColor cannot read throws
        // IllegalArgumentException.
        String[] colorStrings = colors.split("-");
        float density = view.getResources().getDisplayMetrics().density;
        GradientDrawable gradientDrawable;

        if (colorStrings.length == 1) {
            int[] colorsArray = new int[]{
                    Color.parseColor(colorStrings[0]),
                    Color.parseColor(colorStrings[0])
            };
            gradientDrawable = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    colorsArray
            );
        } else {
            int[] colorsArray = new int[]{
                    Color.parseColor(colorStrings[0]),
                    Color.parseColor(colorStrings[1])
            };
            gradientDrawable = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    colorsArray
            );
        }

        if (!borderColor.isEmpty() && borderSize != 0) {
            int parsedBorderColor = Color.parseColor(borderColor);
            // Example: borderSize 2 at density 2.75 gives floor(5.5) = 5 px.
            int borderWidth = (int) Math.floor(borderSize * density);
            gradientDrawable.setStroke(borderWidth, parsedBorderColor);
        }

        // The percentage wins over the fixed radius. Example: a width of 300 px and 10 percent
        // give 30 px, while a fixed radius of 8 at density 2 gives 16 px only when the percentage
        // is 0 or less.
        if (cornerWidthRadiusPerc > 0) {
            gradientDrawable.setCornerRadius(
                    view.getWidth() * cornerWidthRadiusPerc / 100f
            );
        } else if (cornerWidthRadius > 0) {
            gradientDrawable.setCornerRadius((float) cornerWidthRadius * density);
        }

        // setCornerRadii overrides any uniform radius set above. The array holds x,y pairs for
        // top-left, top-right, bottom-right and bottom-left, so every corner except bottom-right
        // becomes square.
        if (cornerWidthRadiusPercBottomRight > 0) {
            float radius = view.getWidth()
                    * cornerWidthRadiusPercBottomRight
                    / 100f;
            gradientDrawable.setCornerRadii(new float[]{
                    0f, 0f,
                    0f, 0f,
                    radius, radius,
                    0f, 0f
            });
        }

        // This runs after the percentage variant, so when both bottom-right values are positive
        // this dp-based radius is the one kept.
        if (cornerWidthRadiusBottomRight > 0) {
            float radius = (float) cornerWidthRadiusBottomRight * density;
            gradientDrawable.setCornerRadii(new float[]{
                    0f, 0f,
                    0f, 0f,
                    radius, radius,
                    0f, 0f
            });
        }

        return gradientDrawable;
    }

    /**
     * Uses the same color and border handling as create_drawable, but its only rounding is a
     * uniform radius from a percentage of the view's width. A non-positive percentage leaves
     * square corners.
     */
    public static GradientDrawable create_drawable_adv(
            String colors,
            View view,
            String borderColor,
            int borderSize,
            int cornerWidthRadiusPerc
    ) {
        String[] colorStrings = colors.split("-");
        float density = view.getResources().getDisplayMetrics().density;
        GradientDrawable gradientDrawable;

        if (colorStrings.length == 1) {
            int[] colorsArray = new int[]{
                    Color.parseColor(colorStrings[0]),
                    Color.parseColor(colorStrings[0])
            };
            gradientDrawable = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    colorsArray
            );
        } else {
            int[] colorsArray = new int[]{
                    Color.parseColor(colorStrings[0]),
                    Color.parseColor(colorStrings[1])
            };
            gradientDrawable = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    colorsArray
            );
        }

        if (!borderColor.isEmpty() && borderSize != 0) {
            int parsedBorderColor = Color.parseColor(borderColor);
            int borderWidth = (int) Math.floor(borderSize * density);
            gradientDrawable.setStroke(borderWidth, parsedBorderColor);
        }

        if (cornerWidthRadiusPerc > 0) {
            gradientDrawable.setCornerRadius(
                    view.getWidth() * cornerWidthRadiusPerc / 100f
            );
        }

        return gradientDrawable;
    }

    /**
     * Builds a two-entry ColorStateList that uses the second dash part when pressed and the first
     * otherwise. A single color is used for both states.
     */
    public static ColorStateList create_state_color(String colors) {
        String[] colorStrings = colors.split("-");
        int normalColor;
        int pressedColor;

        if (colorStrings.length == 1) {
            int color = Color.parseColor(colorStrings[0]);
            normalColor = color;
            pressedColor = color;
        } else {
            normalColor = Color.parseColor(colorStrings[0]);
            pressedColor = Color.parseColor(colorStrings[1]);
        }

        // The pressed spec must come before the empty default spec, because the first matching
        // spec wins and the empty one matches every state.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[0]
        };

        int[] stateColors = new int[]{
                pressedColor,
                normalColor
        };

        return new ColorStateList(states, stateColors);
    }

    /**
     * Returns without doing anything if either argument is null. Otherwise the styling is deferred
     * to the first pre-draw pass in which the button has a positive width.
     */
    public static void apply_style_to_button(
            Button button,
            nr_a_button_style_struct style
    ) {
        if (style == null || button == null) {
            return;
        }

        try {
            ViewTreeObserver observer = button.getViewTreeObserver();
            observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    try {
                        // Until the button has width, the listener returns true and stays
                        // registered, retrying on each frame. The observer is fetched again
                        // because the one captured at registration may no longer be alive, and
                        // removing a listener from a dead observer throws.
                        if (button.getWidth() > 0) {
                            ViewTreeObserver currentObserver = button.getViewTreeObserver();
                            boolean alive = currentObserver.isAlive();
                            if (alive) {
                                currentObserver.removeOnPreDrawListener(this);
                            }

                            // The pressed state is added before the default state because
                            // StateListDrawable uses the first matching entry. If both backgrounds
                            // are empty, the empty StateListDrawable still replaces the old
                            // background.
                            StateListDrawable stateListDrawable = new StateListDrawable();
                            int exitFadeDuration = style.exit_fade_duration;
                            // The exit fade duration is in milliseconds, and a zero or negative
                            // value leaves it unset.
                            if (exitFadeDuration > 0) {
                                stateListDrawable.setExitFadeDuration(exitFadeDuration);
                            }

                            if (!style.bgPressed.isEmpty()) {
                                GradientDrawable pressedDrawable = create_drawable(
                                        style.bgPressed,
                                        button,
                                        style.borderColor,
                                        style.borderSize,
                                        style.borderCornerWidthRadiusPerc,
                                        style.borderCornerWidthRadius,
                                        style.borderCornerWidthRadiusPercBottomRight,
                                        style.borderCornerWidthRadiusBottomRight
                                );
                                stateListDrawable.addState(
                                        new int[]{android.R.attr.state_pressed},
                                        pressedDrawable
                                );
                            }

                            if (!style.bgNormal.isEmpty()) {
                                GradientDrawable normalDrawable = create_drawable(
                                        style.bgNormal,
                                        button,
                                        style.borderColor,
                                        style.borderSize,
                                        style.borderCornerWidthRadiusPerc,
                                        style.borderCornerWidthRadius,
                                        style.borderCornerWidthRadiusPercBottomRight,
                                        style.borderCornerWidthRadiusBottomRight
                                );
                                stateListDrawable.addState(
                                        new int[0],
                                        normalDrawable
                                );
                            }

                            button.setBackground(stateListDrawable);

                            // The text color is set only after the background, so an unreadable
                            // text-color string throws after the background has already been
                            // applied.
                            if (!style.textColor.isEmpty()) {
                                ColorStateList colorStateList = create_state_color(style.textColor);
                                button.setTextColor(colorStateList);
                            }
                        }
                    } catch (Exception e) {
                        // Ignora l'eccezione
                    }
                    // Returning true lets the current frame draw. An exception caught above is
                    // thrown after the listener was removed, so a failed style is not retried.
                    return true;
                }
            });
        } catch (Exception e) {
            // Ignora l'eccezione
        }
    }

    /**
     * Applies only the normal background and the text color, with no pressed background. Unlike
     * the button variant there is no null check, so textView must be non-null, and a null style
     * fails inside the listener, where the exception is caught.
     */
    public static void apply_style_to_text(
            TextView textView,
            nr_a_button_style_struct style
    ) {
        ViewTreeObserver observer = textView.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                try {
                    if (textView.getWidth() > 0) {
                        ViewTreeObserver currentObserver = textView.getViewTreeObserver();
                        boolean alive = currentObserver.isAlive();
                        if (alive) {
                            currentObserver.removeOnPreDrawListener(this);
                        }

                        // bgNormal is parsed here without any check. An unreadable value throws,
                        // is caught below and leaves the old background.
                        GradientDrawable normalDrawable = create_drawable(
                                style.bgNormal,
                                textView,
                                style.borderColor,
                                style.borderSize,
                                style.borderCornerWidthRadiusPerc,
                                style.borderCornerWidthRadius,
                                style.borderCornerWidthRadiusPercBottomRight,
                                style.borderCornerWidthRadiusBottomRight
                        );

                        textView.setBackground(normalDrawable);

                        if (!style.textColor.isEmpty()) {
                            ColorStateList colorStateList = create_state_color(style.textColor);
                            textView.setTextColor(colorStateList);
                        }
                    }
                } catch (Exception e) {
                    // Ignora l'eccezione
                }
                return true;
            }
        });
    }

    /**
     * Uses the same deferral as apply_style_to_text but sets only the background, so the text
     * color fields in the style are ignored.
     */
    public static void apply_style_to_view(
            View view,
            nr_a_button_style_struct style
    ) {
        ViewTreeObserver observer = view.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                try {
                    if (view.getWidth() > 0) {
                        ViewTreeObserver currentObserver = view.getViewTreeObserver();
                        boolean alive = currentObserver.isAlive();
                        if (alive) {
                            currentObserver.removeOnPreDrawListener(this);
                        }

                        GradientDrawable normalDrawable = create_drawable(
                                style.bgNormal,
                                view,
                                style.borderColor,
                                style.borderSize,
                                style.borderCornerWidthRadiusPerc,
                                style.borderCornerWidthRadius,
                                style.borderCornerWidthRadiusPercBottomRight,
                                style.borderCornerWidthRadiusBottomRight
                        );

                        view.setBackground(normalDrawable);
                    }
                } catch (Exception e) {
                    // Ignora l'eccezione
                }
                return true;
            }
        });
    }
}

/*
 * Stores one of two click handlers with their arguments and forwards a View click to a static
 * method. The constructor that built the instance decides the handler: the first goes to the time
 * adapter's normal-item selection, and the second goes to the extra-long template button handler.
 */
package com.taldario.oggi_in_tv;

import android.view.View;

import com.taldario.utilities.TemplateChoosingButtonExtraLong;
import com.taldario.utilities.TemplateExtraElementInterface;

/** Forwards a click with a position; the constructor used picks the handler. */
public final class ButtonClickRouter implements View.OnClickListener {
    /**
     * Set to 0 by the first constructor and to 1 by the second. No other value is ever assigned,
     * so the default branch in onClick always means 1.
     */
    public final int kind;
    public final Object target;
    public final int position;
    public final Object extra;

    public ButtonClickRouter(Fragment_Time_Adapter target, int position, FragmentTimeViewHolderNormal extra) {
        this.kind = 0;
        this.target = target;
        this.position = position;
        this.extra = extra;
    }

    /**
     * Position is the third parameter here but the second in the other constructor. Both
     * constructors assign every final field, so either one yields a complete router.
     */
    public ButtonClickRouter(TemplateChoosingButtonExtraLong target, TemplateExtraElementInterface extra, int position) {
        this.kind = 1;
        this.target = target;
        this.extra = extra;
        this.position = position;
    }

    @Override public final void onClick(View v) {
        switch (kind) {
            case 0:
                // The casts match the first constructor's parameter types, so they cannot fail for
                // an instance built by that constructor.
                Fragment_Time_Adapter.selectNormalItem((Fragment_Time_Adapter) target, position, (FragmentTimeViewHolderNormal) extra, v);
                return;
            default:
                TemplateChoosingButtonExtraLong.handleButtonClick((TemplateChoosingButtonExtraLong) target, (TemplateExtraElementInterface) extra, position, v);
                return;
        }
    }
}

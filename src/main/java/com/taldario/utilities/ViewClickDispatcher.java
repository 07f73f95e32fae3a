/*
 * Routes a view click to one of four static handlers picked by branch, passing the stored owner
 * and listener with the clicked view. Branches 0 to 2 call the first, second or third button
 * handler of TemplateChoosingButton, and any other value calls Snackbar's handler. Owner and
 * listener are kept as Object and cast only at click time.
 */
package com.taldario.utilities;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public final class ViewClickDispatcher implements View.OnClickListener {

    /**
     * Values above 2 or below 0 all take the Snackbar case.
     */
    public final int branch;
    /**
     * Must be a TemplateChoosingButton for branches 0 to 2 and a Snackbar otherwise, or the cast
     * in onClick throws ClassCastException.
     */
    public final Object owner;
    /**
     * Must be a TemplateExtraElementInterface for branches 0 to 2 and a View.OnClickListener
     * otherwise.
     */
    public final Object listener;

    public ViewClickDispatcher(Object owner, Object listener, int branch) {
        this.branch = branch;
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void onClick(final View v) {
        switch (this.branch) {
            case 0:
                TemplateChoosingButton.onButton1Click((TemplateChoosingButton)this.owner, (TemplateExtraElementInterface)this.listener, v);
                break;
            case 1:
                TemplateChoosingButton.onButton2Click((TemplateChoosingButton)this.owner, (TemplateExtraElementInterface)this.listener, v);
                break;
            case 2:
                TemplateChoosingButton.onButton3Click((TemplateChoosingButton)this.owner, (TemplateExtraElementInterface)this.listener, v);
                break;
            default:
                Snackbar.a((Snackbar)this.owner, (View.OnClickListener)this.listener, v);
                break;
        }
    }
}

/*
 * Wraps one of five static tasks as a Runnable, casting target to the owning class when run is
 * called.
 */
package com.taldario.oggi_in_tv;

/** Runs the static task selected by kind on the given target. */
public final class RunnableRouter implements Runnable {
    /**
     * Values 0 to 3 are explicit, and 4 and any other value run the TV shows refresh.
     */
    public final int kind;
    public final Object target;

    /**
     * Nothing runs at construction. The target's type is checked only by the cast in run, on
     * whatever thread the Runnable is executed.
     */
    public RunnableRouter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override public final void run() {
        switch (kind) {
            case 0:
                Fragment_CanaliFor.loadChannelsInBackground((Fragment_CanaliFor) target);
                return;
            case 1:
                Fragment_DocumentariOggi.advanceCurrentTime((Fragment_DocumentariOggi) target);
                return;
            case 2:
                Fragment_FilmOggi_SinglePage.applyDelayedUpdate((Fragment_FilmOggi_SinglePage) target);
                return;
            case 3:
                MainActivity.initializeMenuSafely((MainActivity) target);
                return;
            default:
                TvShowsList.refreshShowsInBackground((TvShowsList) target);
                return;
        }
    }
}

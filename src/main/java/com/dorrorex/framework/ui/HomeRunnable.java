/*
 * Wraps a HomeFragment and an index into a Runnable, so any of five fragment actions can be handed
 * to code that runs Runnables. Run calls the static method the index selects and returns nothing.
 */
package com.dorrorex.framework.ui;

public final class HomeRunnable implements Runnable {
    public final int caseIndex;
    public final HomeFragment fragment;

    public HomeRunnable(HomeFragment fragment, int caseIndex) {
        this.caseIndex = caseIndex;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (this.caseIndex) {
            case 0:
                HomeFragment.scrollGoldenHomeToStart(this.fragment);
                return;
            case 1:
                HomeFragment.updateHomeFloatingBar(this.fragment);
                return;
            case 2:
                HomeFragment.maybeShowBottomQuickConsultHintNow(this.fragment);
                return;
            case 3:
                HomeFragment.showFullScreenConsultGuideNow(this.fragment);
                return;
            default:
                // Index 4 and every index outside 0 to 3 show the keyboard.
                HomeFragment.showKeyboardForQuestionInput(this.fragment);
                return;
        }
    }
}

/*
 * Confirming the wifi advice dialog turns off later wifi prompts in DocumentOpener; dismissing it
 * does nothing.
 */
package com.hk515.utils;

final class WifiPromptCallback implements DialogHelper.ChoiceCallback {
    @Override
    public void onDismissed(int style) {
    }

    @Override
    public void onConfirmed(int style) {
        DocumentOpener.wifiPromptEnabled = false;
    }
}

// Stand-in for the consent SDK's form (see ConsentManager).
package com.explorestack.consent;

import android.content.Context;

import com.explorestack.consent.exception.ConsentManagerException;

/**
 * Loads at once and draws nothing, unlike the real form; showing reports opened, then closed with
 * ConsentManager's status, or an error when null.
 */
public class ConsentForm {

    private final ConsentFormListener listener;
    private boolean isLoaded;

    private ConsentForm(ConsentFormListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void load() {
        isLoaded = true;
        listener.onConsentFormLoaded();
    }

    public void showAsActivity() {
        listener.onConsentFormOpened();
        if (ConsentManager.formStatus == null) {
            listener.onConsentFormError(new ConsentManagerException("Form failed"));
        } else {
            listener.onConsentFormClosed(new Consent(ConsentManager.formStatus));
        }
    }

    public static class Builder {

        private ConsentFormListener listener;

        public Builder(Context context) {
            // No form is drawn here.
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(listener);
        }
    }
}

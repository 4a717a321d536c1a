// Stand-in for the consent SDK (com.explorestack.consent), which no registry here serves. There is
// no consent server here, so the update fails unless a test's own call asks for the form
// (showForm): the form then loads and closes with the test's status, or reports an error for null.
package com.explorestack.consent;

import android.content.Context;

import com.explorestack.consent.exception.ConsentManagerException;

public class ConsentManager {

    private static boolean isFormShown;
    static Consent.Status formStatus;

    public static ConsentManager getInstance(Context context) {
        return new ConsentManager();
    }

    public static void showForm(boolean isShown, Consent.Status status) {
        isFormShown = isShown;
        formStatus = status;
    }

    public void requestConsentInfoUpdate(String appKey, ConsentInfoUpdateListener listener) {
        if (isFormShown) {
            listener.onConsentInfoUpdated(new Consent(null));
        } else {
            listener.onFailedToUpdateConsentInfo(new ConsentManagerException("No consent server"));
        }
    }

    public Consent.ShouldShow shouldShowConsentDialog() {
        return isFormShown ? Consent.ShouldShow.TRUE : Consent.ShouldShow.FALSE;
    }
}

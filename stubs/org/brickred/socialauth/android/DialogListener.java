/*
 * Stand-in for the SocialAuth Android sign-in service (see SocialAuthAdapter).
 */
package org.brickred.socialauth.android;

import android.os.Bundle;

/** Hears how a provider's sign-in ended; onComplete gets the provider's name under "provider". */
public interface DialogListener {
	void onComplete(Bundle values);

	void onError(SocialAuthError error);

	void onCancel();

	void onBack();
}

/*
 * Stand-in for the SocialAuth Android sign-in service (see SocialAuthAdapter).
 */
package org.brickred.socialauth.android;

/** Hears the result of a request sent to a provider. */
public interface SocialAuthListener<T> {
	void onExecute(String provider, T t);

	void onError(SocialAuthError error);
}

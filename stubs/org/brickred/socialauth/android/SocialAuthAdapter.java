/*
 * Stand-in for the SocialAuth Android sign-in service, which can't be reached here: it puts one
 * button per provider in a container. E-mail needs no sign-in, so its button completes at once
 * with the provider name "share_mail"; every social network, and updateStatus, report an error,
 * since no provider can be signed in to. It never reports a success it did not have.
 */
package org.brickred.socialauth.android;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SocialAuthAdapter {

	public enum Provider {
		EMAIL("share_mail"), FACEBOOK("facebook"), TWITTER("twitter"), GOOGLEPLUS("googleplus");

		private final String name;

		Provider(String name) {
			this.name = name;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	private final DialogListener listener;
	private final Map<Provider, Integer> providers = new LinkedHashMap<Provider, Integer>();
	private final Map<Provider, String> callbacks = new HashMap<Provider, String>();

	public SocialAuthAdapter(DialogListener listener) {
		this.listener = listener;
	}

	public void addProvider(Provider provider, int imageResource) {
		providers.put(provider, imageResource);
	}

	public void addCallBack(Provider provider, String callbackUrl) {
		callbacks.put(provider, callbackUrl);
	}

	/** Adds one image button per provider, in the order they were added. */
	public void enable(LinearLayout container) {
		for (final Map.Entry<Provider, Integer> entry : providers.entrySet()) {
			ImageButton button = new ImageButton(container.getContext());
			button.setImageResource(entry.getValue());
			button.setContentDescription(entry.getKey().toString());
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					authorize(entry.getKey());
				}
			});
			container.addView(button);
		}
	}

	private void authorize(Provider provider) {
		if (provider == Provider.EMAIL) {
			Bundle values = new Bundle();
			values.putString("provider", provider.toString());
			listener.onComplete(values);
		} else {
			listener.onError(new SocialAuthError("Nessuna connessione a " + provider, null));
		}
	}

	public void updateStatus(String message, SocialAuthListener<Integer> statusListener, boolean shareAll) {
		statusListener.onError(new SocialAuthError("Nessun provider connesso", null));
	}
}

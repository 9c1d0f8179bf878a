/*
 * A no-op RxJava Subscriber base; errors are dropped unless a subclass overrides onError.
 */
package com.cylelio.android.libued.util;

import rx.Subscriber;

/**
 * A Subscriber that ignores every signal; callers override what they need.
 */
public class SubscriberAdapter<T> extends Subscriber<T> {

	@Override
	public void onCompleted() {
	}

	@Override
	public void onError(Throwable e) {
	}

	@Override
	public void onNext(T t) {
	}
}

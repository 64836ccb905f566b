// Stands in for Scoreloop's RequestController: the base of the controllers. Requests run at once
// on the in-memory GameServer; the answer reaches the observer through the main looper.
package com.scoreloop.client.android.core.controller;

import android.os.Handler;
import android.os.Looper;

import com.scoreloop.client.android.core.model.Session;

public abstract class RequestController
{
	protected final Session session;
	private final RequestControllerObserver observer;
	private final Handler handler = new Handler(Looper.getMainLooper());

	RequestController(Session session, RequestControllerObserver observer)
	{
		this.session = session;
		this.observer = observer;
	}

	void answer()
	{
		handler.post(new Runnable()
		{
			public void run()
			{
				observer.requestControllerDidReceiveResponse(RequestController.this);
			}
		});
	}

	void fail(final Exception e)
	{
		handler.post(new Runnable()
		{
			public void run()
			{
				observer.requestControllerDidFail(RequestController.this, e);
			}
		});
	}
}

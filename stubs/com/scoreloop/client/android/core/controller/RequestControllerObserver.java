// Stands in for Scoreloop's RequestControllerObserver: told on the main looper how a request ended.
package com.scoreloop.client.android.core.controller;

public interface RequestControllerObserver
{
	void requestControllerDidFail(RequestController aRequestController, Exception anException);

	void requestControllerDidReceiveResponse(RequestController aRequestController);
}
